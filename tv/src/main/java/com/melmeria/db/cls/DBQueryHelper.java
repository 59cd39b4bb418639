/*
 * Reusable description of one query: a database type, an opaque data object, equality and LIKE
 * conditions keyed by object property name, paging values, and an ordering property with its
 * direction. Callers fill it through setters and the add methods and read it back through getters.
 * reset prepares it for another query with the same maps, while release clears everything and sets
 * both maps to null, which ends its use. A value of -1 marks offset, limit and page index as
 * unset.
 */
package com.melmeria.db.cls;

import androidx.collection.ArrayMap;

import org.greenrobot.greendao.Property;

public class DBQueryHelper {
    private SpeechDBMgr.DB_TYPE dbType;
    private Object data;

    /**
     * This ArrayMap contains the condition to search with keys and values of the equal method
     * format: key,value
     */
    private ArrayMap<String, Property> eqMap;

    /**
     * This ArrayMap contains the condition to search with keys and values of the LIKE method
     * format: key,value
     */
    private ArrayMap<String, Property> likeMap;

    /** offset */
    private int offset = -1;

    /** limit */
    private int limit = -1;

    /** pageIndex */
    private int pageIndex = -1;

    private boolean isConOr = false;

    /** Is desc order */
    private boolean isDesc = false;

    /** order property */
    private Property orderProperty;

    /**
     * Runs the no-argument constructor first so both condition maps exist before the type is
     * stored.
     */
    public DBQueryHelper(SpeechDBMgr.DB_TYPE dbType) {
        this();
        this.dbType = dbType;
    }

    public DBQueryHelper() {
        this.eqMap = new ArrayMap<>();
        this.likeMap = new ArrayMap<>();
    }

    /**
     * Clears conditions, paging, ordering and data but keeps the two map objects, then stores the
     * new type. The null checks let it run even after release has dropped the maps.
     */
    public void reset(SpeechDBMgr.DB_TYPE mDbType) {
        if(this.eqMap != null){
            this.eqMap.clear();
        }

        if(this.likeMap != null){
            this.likeMap.clear();
        }

        this.offset = -1;
        this.limit = -1;
        this.pageIndex = -1;
        this.isConOr = false;
        this.isDesc = false;
        this.orderProperty = null;

        this.data = null;

        this.dbType = mDbType;
    }

    /**
     * Passing null to reset clears the database type too, before both maps are dropped.
     */
    public void release(){
        reset(null);
        this.likeMap = null;
        this.eqMap = null;
    }

    public SpeechDBMgr.DB_TYPE getDbType() {
        return dbType;
    }

    public void setDbType(SpeechDBMgr.DB_TYPE dbType) {
        this.dbType = dbType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public ArrayMap<String, Property> getEqMap() {
        return this.eqMap;
    }

    /**
     * Keyed by objPropName, so adding a second Property under a name already present replaces the
     * first one instead of adding another condition.
     */
    public void addToEqMap(Property property, String objPropName) {
        eqMap.put(objPropName, property);
    }

    public void delItemEqMap(String objPropName) {
        eqMap.remove(objPropName);
    }

    public void emptyEqMap(){
        eqMap.clear();
    }

    public ArrayMap<String, Property> getLikeMap() {
        return likeMap;
    }

    /**
     * Same keying as the equality map: one LIKE condition per object property name, with the last
     * add winning.
     */
    public void addToLikeMap(Property property, String objPropName) {
        likeMap.put(objPropName, property);
    }

    public void delItemLikeMap(String objPropName) {
        likeMap.remove(objPropName);
    }

    public void emptyLikeMap(){
        likeMap.clear();
    }

    public Property getOrderProperty() {
        return orderProperty;
    }

    public void setOrderProperty(Property orderProperty) {
        this.orderProperty = orderProperty;
    }

    public boolean isDesc() {
        return isDesc;
    }

    public void setDesc(boolean desc) {
        isDesc = desc;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isConOr() {
        return isConOr;
    }

    public void setConOr(boolean conOr) {
        isConOr = conOr;
    }

    /**
     * True when neither map holds a condition; a map set to null by release counts as empty.
     */
    public boolean noCon(){
        return (eqMap == null || eqMap.isEmpty())
                && (likeMap == null || likeMap.isEmpty());
    }
}
