/*
 * Mutable holder for a word, the greenDAO Property giving its column, and an isPrev flag; isDataOK
 * decides whether it can take part in equality.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class TmpWord {
    private String word;
    private boolean isPrev;
    private Property property;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isPrev() {
        return isPrev;
    }

    public void setPrev(boolean prev) {
        isPrev = prev;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[Word:");
        sb.append(" word=").append(word);
        sb.append(" isPrev=").append(isPrev);
        sb.append(" property=").append(property == null ? "" : property.columnName);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Equal only when both sides are valid and share word text and column name. isPrev is ignored,
     * so the same word marked prev and not prev compares equal; other types fall back to Object
     * identity.
     */
    public boolean equals(Object o) {
        if(o instanceof TmpWord){
            TmpWord tmpWord = (TmpWord) o;
            return this.isDataOK() && tmpWord.isDataOK() && this.word.equals(tmpWord.getWord())
                    && this.property.columnName.equals(tmpWord.getProperty().columnName);
        }

        return super.equals(o);
    }

    /**
     * Requires a non-empty word and a non-null property; isPrev is not checked.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(word) && this.property != null;
    }
}
