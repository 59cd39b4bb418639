package com.melmeria.datas;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.melmeria.utils.DataHandler;
import com.melmeria.utils.VoiceUtils;

import java.util.List;

/**
 * Data class for Obtaining the pinYin & letter values of original text
 */
public class SearchTextObj {
    /**
     * The Speech text, like OK/open the wi-fi
     */
    private String searchText;

    /**
     * Key: original text, such as "wifi" "open the wifi"
     * Value: the corresponding pinYin for the key
     */
    private ArrayMap<String, String> variantPinYinMap = new ArrayMap<>();

    /**
     * same as {@link #variantPinYinMap} but there is no space between of the item of Value
     */
    private ArrayMap<String, String> variantPinYinNoSpaceMap = new ArrayMap<>();

    /**
     * Key: original text, such as "wifi" "open the wifi"
     * Value: the corresponding letter for the key
     */
    private ArrayMap<String, String> variantLetterMap = new ArrayMap<>();

    private List<String> searchTextVariants;

    /** To indicate the data is OK or not */
    private boolean isDataOK;

    private long costT;

    public SearchTextObj(Context mContext, DataHandler mDataHandler, String speechText) {
        // A null context or handler, or empty text, returns here, leaving searchText and the
        // variant list null, the maps empty and isDataOK false.
        if(mContext == null || mDataHandler == null || TextUtils.isEmpty(speechText)){
            isDataOK = false;
            return;
        }

        this.searchText = speechText;
        this.variantPinYinMap = new ArrayMap<>();
        this.variantPinYinNoSpaceMap = new ArrayMap<>();
        this.variantLetterMap = new ArrayMap<>();
        // Each variant produced here becomes a key in all three maps, so the maps share one key
        // set.
        searchTextVariants = mDataHandler.reHandleAndGenTextList(speechText);

        String variant;
        String[] pinYinAndLetter;
        int size = searchTextVariants.size();
        for( int i=0; i<size; i++ ){
            variant = searchTextVariants.get(i);
            // var = 0:pinYin 1:letter 2:pinYinNoSpace
            pinYinAndLetter = VoiceUtils.genPinYinAndLetter(mContext, variant, true);
            // A variant that appears twice overwrites its earlier entry, so each map holds one
            // value per distinct variant.
            variantPinYinMap.put(variant, pinYinAndLetter[0]);
            variantLetterMap.put(variant, pinYinAndLetter[1]);
            variantPinYinNoSpaceMap.put(variant, pinYinAndLetter[2]);
        }
        isDataOK = true;
    }

    public ArrayMap<String, String> getVariantLetterMap() {
        return variantLetterMap;
    }

    public ArrayMap<String, String> getVariantPinYinMap() {
        return variantPinYinMap;
    }

    public ArrayMap<String, String> getVariantPinYinNoSpaceMap() {
        return variantPinYinNoSpaceMap;
    }

    public boolean isDataOK() {
        return isDataOK;
    }

    public List<String> getSearchTextVariants() {
        return searchTextVariants;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Log print
     */
    public String toString() {
        return "[SearchTextObj: searchText="+searchText + " isDataOK=" + isDataOK +"]";
    }
}
