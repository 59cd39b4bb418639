/*
 * Holds one chip entry. It is either a search-history text or a hot word (an id plus a name), and
 * it also carries a jump type and a jump address. The setters return the bean so calls can be
 * chained. The two predicates classify the entry, and getContext uses that classification to pick
 * the text to display, checking search text first. equals and hashCode both cover all five fields,
 * so duplicate entries can be found in collections.
 */
package com.android.live.model.bean;

import android.text.TextUtils;

public class FlexBoxBean {
    /**
     * The jumpType value that isHotTag treats as a jump entry; the default "1" is not a jump
     * entry.
     */
    private final static String JUMPTYPE = "2";
    /**
     * -1 means no hot-word id, and isHotWord needs any other value.
     */
    private int Id = -1;
    private String jumpType = "1";//1.热词操作，2做跳转操作
    private String jumpAddress;
    private String HotWordName;
    private String searchText;

    public int getId() {
        return Id;
    }

    public FlexBoxBean setId(int id) {
        Id = id;
        return this;
    }

    public FlexBoxBean setJumpType(String jumpType) {
        this.jumpType = jumpType;
        return this;
    }

    public FlexBoxBean setJumpAddress(String jumpAddress) {
        this.jumpAddress = jumpAddress;
        return this;
    }

    public String getJumpAddress() {
        return jumpAddress;
    }

    public String getHotWordName() {
        return HotWordName;
    }

    public FlexBoxBean setHotWordName(String hotWordName) {
        HotWordName = hotWordName;
        return this;
    }

    public String getSearchText() {
        return searchText;
    }

    public FlexBoxBean setSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    /**
     * True only when an id is set and the name is non-empty. The searchText branch returns false,
     * the same as the fall-through, so searchText never changes the result.
     */
    public boolean isHotWord() {
        if (Id != -1 && !TextUtils.isEmpty(HotWordName)) {
            return true;
        }
        if (!TextUtils.isEmpty(searchText)) {
            return false;
        }
        return false;
    }

    /**
     * Any non-empty searchText makes this true, whatever the id and name are. For example, a bean
     * with searchText "milk", Id 5 and name "tea" counts as history, so getContext shows "milk".
     */
    public boolean isSearchHistroy() {
        if (!TextUtils.isEmpty(searchText)) {
            return true;
        }
        if (Id != -1 && !TextUtils.isEmpty(HotWordName)) {
            return false;
        }
        return false;
    }

    public boolean isHotTag() {
        return TextUtils.equals(jumpType, JUMPTYPE);
    }

    /**
     * Returns "" rather than null when neither case holds, for example on a bare new bean.
     */
    public String getContext() {
        if (isSearchHistroy()) {
            return searchText;
        } else if (isHotWord()) {
            return HotWordName;
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FlexBoxBean) {
            FlexBoxBean compareFbb = (FlexBoxBean) obj;
            return TextUtils.equals(searchText, compareFbb.searchText)
                    && TextUtils.equals(HotWordName, compareFbb.HotWordName)
                    && Id == compareFbb.getId()
                    && TextUtils.equals(jumpType, compareFbb.jumpType)
                    && TextUtils.equals(jumpAddress, compareFbb.jumpAddress);
        }
        // An argument that is not a FlexBoxBean goes to Object.equals, which compares identity, so
        // it returns false for any non-bean, null included.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // From the same five fields as equals, so equal beans hash alike.
        return java.util.Objects.hash(searchText, HotWordName, Id, jumpType, jumpAddress);
    }

    /**
     * Builds a history entry with Id left at -1 and jumpType at "1", so isSearchHistroy is true
     * whenever the text is non-empty.
     */
    public static FlexBoxBean createSearchFlexBean(String searchText) {
        return new FlexBoxBean().setSearchText(searchText);
    }
}
