/*
 * Holds one tag of a tag group: its display text, a state, an arbitrary tag object and a checked
 * flag. The state defaults to STATE_NORMAL, but the only constructor sets all four fields. text()
 * and getText() return the same field.
 */
package com.android.live.model.bean;

public class TagGroupItem {

    /**
     * Default state; STATE_DISABLE is the only other state constant defined here.
     */
    public static final int STATE_NORMAL = 1;
    public static final int STATE_DISABLE = 2;

    String text;
    int state = STATE_NORMAL;
    public Object tag;
    public boolean checked = false;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public TagGroupItem(int state, String text, Object tag, boolean checked) {
        this.state = state;
        this.text = text;
        this.tag = tag;
        this.checked = checked;
    }

    /**
     * state has no setter, so outside its package it stays at the value given to the constructor.
     */
    public int tagState() {
        return state;
    }

    public String text() {
        return text;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
