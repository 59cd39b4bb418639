/*
 * Records where a piece of data came from: a text type, a source file path and the isCR flag. The
 * fields are filled through setters and checked with dataIsErr before use.
 */
package com.melmeria.datas;

import android.text.TextUtils;

import com.melmeria.utils.TextType;

public class SrcDataObj {
    /** The data is from which text */
    private TextType textType;
    private boolean isCR;
    /** The src file path for the data */
    private String srcPath;

    public boolean isCR() {
        return isCR;
    }

    public void setCR(boolean CR) {
        isCR = CR;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public TextType getTextType() {
        return textType;
    }

    public void setTextType(TextType textType) {
        this.textType = textType;
    }

    /**
     * Counts as an error when the text type is unset or the path is null or empty; isCR plays no
     * part in the check.
     */
    public boolean dataIsErr(){
        return this.textType == null || TextUtils.isEmpty(this.srcPath);

    }
}
