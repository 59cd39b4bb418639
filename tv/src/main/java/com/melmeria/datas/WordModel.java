/*
 * Pairs a model string with an item count; the two-argument constructor goes through the setters,
 * and isDataOK guards equality.
 */
package com.melmeria.datas;

import android.text.TextUtils;

public class WordModel {
    private String wordModel;
    private int itemCount;

    public WordModel(){
    }

    public WordModel(String wordModel, int itemCount){
        setWordModel(wordModel);
        setItemCount(itemCount);
    }

    public String getWordModel() {
        return wordModel;
    }

    public void setWordModel(String wordModel) {
        this.wordModel = wordModel;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Log print
     */
    public String toString() {
        return "[WordModel: wordModel="+ wordModel + " itemCount=" + itemCount +"]";
    }

    /**
     * The result is true only when both sides are valid, their model strings are equal and their
     * counts match. If either side fails isDataOK, the result is false.
     */
    public boolean equals(Object o) {
        if(o instanceof WordModel){
            WordModel model = (WordModel) o;
            return model.isDataOK() && this.isDataOK() && this.wordModel.equals(model.getWordModel())
                    && this.itemCount == model.getItemCount();
        }

        return super.equals(o);
    }

    /**
     * Valid means a non-empty model string and a count of at least 1, so an instance from the
     * default constructor stays invalid until both are set.
     */
    public boolean isDataOK(){
        return !TextUtils.isEmpty(wordModel) && this.itemCount > 0;
    }
}
