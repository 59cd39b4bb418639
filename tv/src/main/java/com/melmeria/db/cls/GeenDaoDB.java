/*
 * Opens a named greenDAO database and exposes write and read masters and sessions, both taken from
 * the same open helper. With needUpdate the helper is DatabaseUpgradeHelper, which keeps
 * TITLE_DATA rows on upgrade. Otherwise it is greenDAO's DevOpenHelper, which drops and recreates
 * all tables on upgrade. release closes the databases and sets every master and session to null,
 * so the getters return null afterwards.
 */
package com.melmeria.db.cls;

import android.content.Context;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls{
    private static final String TAG = GeenDaoDB.class.getSimpleName();
    private DaoMaster mRDaoMaster, mWDaoMaster;
    private DaoSession mRDaoSession, mWDaoSession;
    /**数据库名称*/
    private String dbName;

    /**
     * 初始化GreenDao DaoMaster
     *
     * @param context .
     * @param dbName .
     */
    public GeenDaoDB(Context context, String dbName) {
        this(context, dbName, false);
    }

    public GeenDaoDB(Context context, String dbName, boolean needUpdate) {
        this.dbName = dbName;

        DaoMaster.OpenHelper openHelper = null;
        if(needUpdate){
            openHelper = new DatabaseUpgradeHelper(context, dbName);
        }else{
            openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
        }

        // Opening the writable database is what makes the helper run onCreate or onUpgrade, so the
        // schema is settled before either master is built.
        this.mWDaoMaster = new DaoMaster(openHelper.getWritableDatabase());
        this.mRDaoMaster = new DaoMaster(openHelper.getReadableDatabase());
        this.mWDaoSession = this.mWDaoMaster.newSession();
        this.mRDaoSession = this.mRDaoMaster.newSession();
    }

    @Override
    public DaoMaster getWDaoMaster() {
        return this.mWDaoMaster;
    }

    @Override
    public DaoMaster getRDaoMaster() {
        return this.mRDaoMaster;
    }

    @Override
    public DaoSession getWDaoSession() {
        return this.mWDaoSession;
    }

    @Override
    public DaoSession getRDaoSession() {
        return this.mRDaoSession;
    }

    @Override
    public void release(){
        // The null checks make a second release call do nothing, since the first one sets the
        // masters to null.
        if (mRDaoMaster != null) {
            mRDaoMaster.getDatabase().close();
        }
        if (mWDaoMaster != null) {
            mWDaoMaster.getDatabase().close();
        }


        mWDaoMaster = null;
        mRDaoMaster = null;

        mWDaoSession = null;
        mRDaoSession = null;
    }

    public String toString(){
        return String.format("GeenDaoDB[%s]", this.dbName);
    }
}
