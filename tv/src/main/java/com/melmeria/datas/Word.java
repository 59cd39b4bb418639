/*
 * Mutable result item that holds a word, an integer secore and the greenDAO Property for its
 * column; it is built with the no-argument constructor and the setters.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class Word {
    private String word;
    private int secore;
    
    private Property property;
    public Word(){}

    public String getWord() {
        return word;
    }

    public int getSecore() {
        return secore;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setSecore(int secore) {
        this.secore = secore;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[Word:");
        sb.append(" word=").append(word);
        sb.append(" secore=").append(secore);
        sb.append(" property=").append(property == null ? "" : property.columnName);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Both sides must be valid and match on word text and column name; secore is left out, so the
     * same word with secores 3 and 7 compares equal.
     */
    public boolean equals(Object o) {
        if(o instanceof Word){
            // This local shadows the field: below, this.word is the field and word is the other
            // object.
            Word word = (Word) o;
            return this.isDataOK() && word.isDataOK() && this.word.equals(word.getWord())
                    && this.property.columnName.equals(word.getProperty().columnName);
        }

        return super.equals(o);
    }

    /**
     * Valid means a non-empty word and a non-null property, whatever secore holds.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(word) && this.property != null;
    }
}
