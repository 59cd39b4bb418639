/*
 * Mutable holder that pairs a word with its source word, the greenDAO Property naming its column,
 * and a pinyin count. isDataOK decides whether the holder can take part in equality, and reset
 * lets one instance be reused.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import org.greenrobot.greendao.Property;

public class TmpNSWord {
    private String word;
    private String srcWord;
    private Property property;
    private int pinYinNum;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Property getProperty() {
        return property;
    }

    public void setProperty(Property property) {
        this.property = property;
    }

    public void setPinYinNum(int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public int getPinYinNum() {
        return pinYinNum;
    }

    public String getSrcWord() {
        return srcWord;
    }

    public void setSrcWord(String srcWord) {
        this.srcWord = srcWord;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("[TmpNSWord:");
        sb.append(" word=").append(word);
        sb.append(" srcWord=").append(srcWord);
        sb.append(" pinYinNum=").append(pinYinNum);
        // Only the Property's column name is printed, and a null property prints as nothing.
        sb.append(" property=").append(property == null ? "" : property.columnName);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Two instances are equal only when both pass isDataOK and share pinyin count, source word and
     * column name. The word field itself is not compared, so two entries with different words but
     * the same srcWord, count and column are equal. Any other type falls back to Object identity.
     */
    public boolean equals(Object o) {
        if(o instanceof TmpNSWord){
            TmpNSWord nsWord = (TmpNSWord) o;
            return this.isDataOK() && nsWord.isDataOK() && this.pinYinNum == nsWord.getPinYinNum()
                    && this.srcWord.equals(nsWord.getSrcWord())
                    && this.property.columnName.equals(nsWord.getProperty().columnName);
        }

        return super.equals(o);
    }

    /**
     * Valid means word and srcWord are non-empty, a property is set and pinYinNum is at least 1.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(word) && !TextUtils.isEmpty(srcWord)
                && this.property != null && this.pinYinNum > 0;
    }

    /**
     * Empty strings rather than null are stored, so toString prints blanks; pinYinNum 0 alone is
     * enough to make a reset instance fail isDataOK.
     */
    public void reset(){
        this.srcWord = "";
        this.word = "";
        this.property = null;
        this.pinYinNum = 0;
    }
}
