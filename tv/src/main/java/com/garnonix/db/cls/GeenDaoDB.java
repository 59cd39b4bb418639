/*
 * Opens a named greenDAO SQLite database through the generated DevOpenHelper. It builds two
 * DaoMaster and DaoSession pairs, one on the writable handle and one on the readable handle, and
 * serves them through the GeenDaoMovieOpCls interface. Everything is opened in the constructor, so
 * the getters work right after construction. After release, every getter returns null.
 */
package com.garnonix.db.cls;

import android.content.Context;

import com.garnonix.db.dao.DaoMaster;
import com.garnonix.db.dao.DaoSession;

public class GeenDaoDB implements GeenDaoMovieOpCls
{
    private static final String TAG = "GeenDaoDB";
    private DaoMaster mRDaoMaster;
    private DaoMaster mWDaoMaster;
    private DaoSession mRDaoSession;
    private DaoSession mWDaoSession;
    private String dbName;

    public GeenDaoDB(Context ctx, String dbName) {
        this.dbName = dbName;
        DaoMaster.DevOpenHelper helper =
                new DaoMaster.DevOpenHelper(ctx, dbName, null);
        mWDaoMaster = new DaoMaster(helper.getWritableDatabase());
        mRDaoMaster = new DaoMaster(helper.getReadableDatabase());
        mWDaoSession = mWDaoMaster.newSession();
        mRDaoSession = mRDaoMaster.newSession();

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
    public DaoSession getWDaoSession()
    {
        return this.mWDaoSession;
    }

    @Override
    public DaoSession getRDaoSession() {
        return this.mRDaoSession;
    }

    @Override
    public void release() {
        // Both databases are closed before the fields are cleared, because closing needs the
        // master references. The null checks make a second release call do nothing.
        if (null != mRDaoMaster) {
            mRDaoMaster.getDatabase().close();
        }

        if (null != mWDaoMaster) {
            mWDaoMaster.getDatabase().close();
        }
        mWDaoMaster = null;
        mRDaoMaster = null;
        mWDaoSession = null;
        mRDaoSession = null;
    }

    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }

}
