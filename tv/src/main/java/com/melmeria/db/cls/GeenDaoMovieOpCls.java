package com.melmeria.db.cls;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.DaoSession;

/**
 * One database's writable and readable masters and sessions.
 */
public interface GeenDaoMovieOpCls {
    DaoMaster getWDaoMaster();

    DaoMaster getRDaoMaster();

    DaoSession getWDaoSession();

    DaoSession getRDaoSession();

    void release();
}
