/*
 * Keeps one process-wide manager that opens a separate greenDAO-backed store for each DB_TYPE plus
 * an extra one, and runs TitleData inserts, counts, queries and deletes against whichever store a
 * DBQueryHelper names. Reads and conditional deletes all go through genQueryBuilder, which layers
 * the helper's LIKE conditions, equality conditions, ordering and paging onto one QueryBuilder.
 * Callers must get the instance from Ins() and call initDBs before any data call, because every
 * operation indexes dbArr by the type's ordinal. release() closes all stores and drops the
 * instance, so the next Ins() needs initDBs again. Most data methods catch and log failures
 * instead of throwing, returning 0, null or an empty list.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SpeechDBMgr {
    private static final String TAG = "SpeechDBMgr";
    /**
     * Each constant's ordinal is its slot in dbArr and its name is the store name handed to
     * GeenDaoDB, so adding a constant adds a store.
     */
    public enum DB_TYPE{
        SEARCH_DB,
        RESULT_DB,
    }
    /**
     * Created lazily by Ins() and set back to null by release().
     */
    private static SpeechDBMgr ins;
    private GreenDBContext dbContext;
    /**
     * One store per DB_TYPE, in ordinal order; null before initDBs and after release, when any
     * data call would fail on the array lookup.
     */
    private GeenDaoMovieOpCls[] dbArr;
    private GeenDaoMovieOpCls extraDB;
    private SpeechDBMgr(){}

    /**
     * Runs once. A second call is a no-op even with a different root path, until release() clears
     * the fields.
     */
    public void initDBs(Context context, String dbRootPath){
        // All three fields must be set for the early return; release() nulls each of them, which
        // re-arms initialisation.
        if(dbArr != null && extraDB != null && dbContext != null){
            return;
        }
        // Every store, including extraDB, is built on this one shared context.
        dbContext = new GreenDBContext(context, dbRootPath);
        DB_TYPE[] dbTypeArr = DB_TYPE.values();
        dbArr = new GeenDaoMovieOpCls[dbTypeArr.length];
        for(int i = 0; i < dbTypeArr.length; ++i){
            dbArr[i] = new GeenDaoDB(dbContext, dbTypeArr[i].name());
        }
        extraDB = new GeenDaoDB(dbContext, "extra.db");
    }

    /**
     * Lazily creates the single instance, re-checking inside a class-wide lock so that concurrent
     * first callers get the same object. The returned manager has no stores until initDBs runs.
     */
    public static SpeechDBMgr Ins(){
        if(ins == null){
            synchronized (SpeechDBMgr.class){
                if(ins == null){
                    ins = new SpeechDBMgr();
                }
            }
        }
        return ins;
    }

    /**
     * The helper's data must be a List of TitleData; the store comes from its DB_TYPE. All rows
     * are inserted in one transaction. If that throws, for example because one row repeats the
     * eight columns of the unique index on TITLE_DATA, the transaction is rolled back and the rows
     * are retried one by one. That way the rows that can be stored still land, and each rejected
     * row is logged with its content.
     */
    public void insertTitleDatas(DBQueryHelper dbQueryHelper) {
        List<TitleData> insertList = (List<TitleData>) dbQueryHelper.getData();
        TitleDataDao dao = dbArr[dbQueryHelper.getDbType().ordinal()].getWDaoSession().getTitleDataDao();
        try {
            dao.insertInTx(insertList);
        } catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "insertTitleDatas err:" + e.getMessage());
            // A null list cannot be retried row by row, so the method stops after logging.
            if(insertList == null){
                return;
            }
            for(TitleData v : insertList){
                try {
                    dao.insert(v);
                } catch (Exception e2){
                    e2.printStackTrace();
                    Log.e(TAG, "insertTitleData err:" + e2.getMessage() + ", " + v.toString());
                }
            }
        }
    }

    /**
     * Inserts the single TitleData held by the helper. A failure, such as a duplicate under the
     * table's unique index, is logged with the row's content and not rethrown.
     */
    public void insertTitleData(DBQueryHelper dbQueryHelper) {
        DB_TYPE dbType = dbQueryHelper.getDbType();
        TitleData titleData = (TitleData) dbQueryHelper.getData();
        try {
            dbArr[dbType.ordinal()].getWDaoSession().getTitleDataDao().insert(titleData);
        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "insertTitleData err:" + e.getMessage() + ", " + titleData.toString());
        }
    }


    /**
     * Each map entry becomes one LIKE condition: the key is the pattern and the value is the
     * column Property. The pattern is passed to the query as given, so any wildcards must already
     * be in the key.
     */
    private void appendLikeConQueryBuilder(@NonNull DBQueryHelper queryHelper, QueryBuilder queryBuilder) {
        ArrayMap<String, Property> likeMap = queryHelper.getLikeMap();
        int sz = likeMap == null ? 0 : likeMap.size();
        if(sz == 0){
            return;
        }
        // whereOr takes two fixed conditions plus an optional array, so the first two entries are
        // held apart. For example, 4 entries give firstCon, secondCon and an array of 2, and 1 entry
        // falls back to a plain where.
        if(queryHelper.isConOr()){
            --sz;
            --sz;
            // With exactly two entries sz drops to 0, so no array is made and the two-argument
            // whereOr below is used.
            WhereCondition[] whereCons = (sz <= 0? null : new WhereCondition[sz]);
            WhereCondition firstCon = null;
            WhereCondition secondCon = null;
            int k = 0;
            Set<String> keys = likeMap.keySet();
            for(String value : keys){
                if(firstCon == null){
                    firstCon = likeMap.get(value).like(value);
                }else if(secondCon == null){
                    secondCon = likeMap.get(value).like(value);
                }else{
                    if(whereCons != null){
                        whereCons[k++] = likeMap.get(value).like(value);
                    }
                }
            }
            // When the map had a single entry secondCon stays null; a plain where is used because
            // whereOr needs at least two conditions.
            if(firstCon != null){
                if(secondCon != null){
                    if(whereCons != null){
                        queryBuilder.whereOr(firstCon, secondCon, whereCons);
                    }else{
                        queryBuilder.whereOr(firstCon, secondCon);
                    }
                }else{
                    queryBuilder.where(firstCon);
                }
            }
        }else{
            // In AND mode the first entry is held apart and the rest fill the array. For example,
            // 3 entries give firstCon and an array of 2.
            --sz;
            WhereCondition[] whereCons = (sz <= 0? null : new WhereCondition[sz]);
            int k = 0;
            WhereCondition firstCon = null;
            Set<String> keys = likeMap.keySet();
            for(String value : keys){
                if(firstCon == null){
                    firstCon = likeMap.get(value).like(value);
                }else{
                    if(whereCons != null){
                        whereCons[k++] = likeMap.get(value).like(value);
                    }
                }
            }
            if(firstCon != null){
                if(whereCons != null){
                    queryBuilder.where(firstCon, whereCons);
                }else{
                    queryBuilder.where(firstCon);
                }
            }

        }
    }

    /**
     * Works like appendLikeConQueryBuilder, but each entry becomes an equality test: the key is
     * the value compared and the Property is the column. For example, two entries in AND mode
     * leave sz at 1, giving firstCon plus an array of one, and both tests must hold.
     */
    private void appendEqConQueryBuilder(@NonNull DBQueryHelper queryHelper, QueryBuilder queryBuilder) {
        ArrayMap<String, Property> eqMap = queryHelper.getEqMap();
        int sz = eqMap == null ? 0 : eqMap.size();
        if(sz == 0){
            return;
        }
        if(queryHelper.isConOr()){
            // The first two conditions are held apart for whereOr. For example, 3 entries leave sz
            // at 1, giving an array of one, and 1 entry leaves it at -1, which falls through to a
            // plain where.
            sz -= 2;
            WhereCondition[] whereCons = (sz <= 0? null : new WhereCondition[sz]);
            WhereCondition firstCon = null;
            WhereCondition secondCon = null;
            int k = 0;
            Set<String> keys = eqMap.keySet();
            for(String value : keys){
                if(firstCon == null){
                    firstCon = eqMap.get(value).eq(value);
                }else if(secondCon == null){
                    secondCon = eqMap.get(value).eq(value);
                }else{
                    if(whereCons != null){
                        whereCons[k++] = eqMap.get(value).eq(value);
                    }
                }
            }
            if(firstCon != null){
                if(secondCon != null){
                    if(whereCons != null){
                        queryBuilder.whereOr(firstCon, secondCon, whereCons);
                    }else{
                        queryBuilder.whereOr(firstCon, secondCon);
                    }
                }else{
                    queryBuilder.where(firstCon);
                }
            }
        }else{
            // In AND mode only the first condition is held apart. For example, 1 entry leaves sz
            // at 0, so there is no array and a plain where is used.
            sz -= 1;
            Log.d(TAG, String.format("appendEqConQueryBuilder freeNum=%d", sz));
            WhereCondition[] whereCons = (sz <= 0? null : new WhereCondition[sz]);
            int k = 0;
            WhereCondition firstCon = null;
            Set<String> keys = eqMap.keySet();
            for(String value : keys){
                Log.d(TAG, String.format("appendEqConQueryBuilder propertyVal=%s", value));
                if(firstCon == null){
                    firstCon = eqMap.get(value).eq(value);
                }else{
                    if(whereCons != null){
                        whereCons[k++] = eqMap.get(value).eq(value);
                    }
                }
            }
            if(firstCon != null){
                if(whereCons != null){
                    queryBuilder.where(firstCon, whereCons);
                }else{
                    queryBuilder.where(firstCon);
                }
            }
        }
    }

    /**
     * Sorts only when the helper names an order property, and isDesc picks the direction. With no
     * property the database's own row order is kept.
     */
    private void appendOrderQueryBuilder(@NonNull DBQueryHelper queryHelper, QueryBuilder queryBuilder) {
        Property orderProperty = queryHelper.getOrderProperty();
        if(orderProperty == null){
            return;
        }
        if(queryHelper.isDesc()){
            queryBuilder.orderDesc(orderProperty);
        }else{
            queryBuilder.orderAsc(orderProperty);
        }
    }
    /**
     * The limit is applied only when positive. An explicit positive offset wins over the page
     * index. Otherwise the offset is derived from the zero-based page: limit 20 with pageIndex 3
     * gives offset 60, which skips pages 0 to 2. With a zero limit or a zero page index no offset
     * is set.
     */
    public void appendLimitAndOffst(@NonNull DBQueryHelper queryHelper, QueryBuilder queryBuilder){
        int limit = queryHelper.getLimit();
        int offset = queryHelper.getOffset();
        int pageIndex = queryHelper.getPageIndex();
        if(limit > 0){
            queryBuilder.limit(limit);
        }
        if(offset > 0){
            queryBuilder.offset(offset);
        }else{
            if(limit > 0 && pageIndex > 0){
                offset = limit * pageIndex;
                queryBuilder.offset(offset);
            }
        }
    }
    /**
     * Returns null when the helper has no DB_TYPE; the public callers run inside try blocks, so
     * the resulting exception is caught there.
     */
    private QueryBuilder<TitleData> genQueryBuilder(@NonNull DBQueryHelper queryHelper){
        DB_TYPE dbType = queryHelper.getDbType();
        if(dbType == null){
            return null;
        }
        if(dbType.ordinal() >= DB_TYPE.values().length){
            return null;
        }
        QueryBuilder<TitleData> queryBuilder=
                dbArr[queryHelper.getDbType().ordinal()].getWDaoSession().getTitleDataDao().queryBuilder();
        // Conditions are added in this order. The LIKE group and the equality group come from
        // separate where calls, which greenDAO joins with AND, so in OR mode a row must match at
        // least one LIKE condition and at least one equality condition.
        appendLikeConQueryBuilder(queryHelper, queryBuilder);
        appendEqConQueryBuilder(queryHelper, queryBuilder);
        appendOrderQueryBuilder(queryHelper, queryBuilder);
        appendLimitAndOffst(queryHelper, queryBuilder);
        return queryBuilder;
    }

    /**
     * Counts the rows the helper's query matches; paging settings are part of that query. A null
     * builder or a failing query leaves ret at 0.
     */
    public int countTitleData(@NonNull DBQueryHelper queryHelper) {
        int ret = 0;
        try {
            QueryBuilder<TitleData> queryBuilder = genQueryBuilder(queryHelper);
            ret = (int) queryBuilder.count();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null, not an empty list, when the builder is null or the query throws.
     */
    public List<TitleData> queryTitleDataList(@NonNull DBQueryHelper queryHelper){
        List<TitleData> result = null;
        try {
            QueryBuilder<TitleData> queryBuilder = genQueryBuilder(queryHelper);
            result = queryBuilder.list();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first row of the full query result. An empty list makes get(0) throw and a null
     * list fails on the call; both are caught, so the method returns null when nothing matched.
     */
    public TitleData queryTitleData(@NonNull DBQueryHelper dbQueryHelper) {
        TitleData result = null;
        try {
            result = queryTitleDataList(dbQueryHelper).get(0);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Collects the distinct non-empty TEXT_TYPE values among rows whose TIMESTAMP equals the given
     * value, which is passed as a bound argument. Rows with a NULL TIMESTAMP never match the
     * equality test. On error the list gathered so far is returned, so the result is never null.
     */
    public List<String> queryTextTypeList(DB_TYPE db_type, String timestamp){
        List<String> result = new ArrayList<>();
        Cursor cursor = null;
        try{
            String sql = "SELECT DISTINCT " + TitleDataDao.Properties.TextType.columnName
                    + " FROM " + TitleDataDao.TABLENAME
                    + " WHERE " +TitleDataDao.Properties.Timestamp.columnName + "=?";
            cursor = dbArr[db_type.ordinal()].getWDaoSession().getDatabase().rawQuery(sql, new String[]{timestamp});
            if(cursor.moveToFirst()){
                do{
                    String textType = cursor.getString(0);
                    if(!TextUtils.isEmpty(textType)){
                        result.add(textType);
                    }
                }while(cursor.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "queryTextTypeList err:" + e.getMessage());
        }finally {
            // The cursor is closed on both the normal and the error path.
            if(cursor != null) cursor.close();
        }
        return result;
    }
    /**
     * Loads every row the helper's query matches, then deletes them in one transaction. Because
     * paging is part of that query, a limit or offset deletes only that page.
     */
    public void emptyList(DBQueryHelper queryHelper){
        try {
            List<TitleData> titleDataList = queryTitleDataList(queryHelper);
            dbArr[queryHelper.getDbType().ordinal()].getWDaoSession().getTitleDataDao().deleteInTx(titleDataList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * detachAll empties the DAO's identity scope, so later reads load rows from the database
     * instead of returning cached entities for rows that were just deleted.
     */
    public void clearTitleDataCache(DBQueryHelper queryHelper){
        try{
            GeenDaoMovieOpCls db = dbArr[queryHelper.getDbType().ordinal()];
            db.getWDaoSession().getTitleDataDao().detachAll();

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "clearTitleDataCache err:" + e.getMessage());
        }
    }

    public void clearTitleDatas(DBQueryHelper queryHelper){
        try{
            TitleDataDao titleDataDao = dbArr[queryHelper.getDbType().ordinal()].getWDaoSession().getTitleDataDao();
            // With no conditions the whole table is wiped in one statement; otherwise only the
            // rows matching the helper's query are removed.
            if(queryHelper.noCon()) {
                titleDataDao.deleteAll();
            }else{
                emptyList(queryHelper);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "clearTitleDatas err:" + e.getMessage());
        }
        // Runs after the try, so the cache is cleared even when the delete failed.
        clearTitleDataCache(queryHelper);
    }

    /**
     * Releases every per-type store, the shared context and the extra store, and nulls each field
     * so that initDBs will run again.
     */
    public void release(){
        if(dbArr != null){
            for (GeenDaoMovieOpCls geenDaoMovieOpCls : dbArr) {
                if(geenDaoMovieOpCls != null){
                    geenDaoMovieOpCls.release();
                }
            }
            dbArr = null;
        }
        if(dbContext != null){
            dbContext.release();
            dbContext = null;
        }
        if(extraDB != null){
            extraDB.release();
            extraDB = null;
        }
        // Dropping the instance makes the next Ins() build a new manager, which has no stores
        // until initDBs is called.
        ins = null;
    }
}
