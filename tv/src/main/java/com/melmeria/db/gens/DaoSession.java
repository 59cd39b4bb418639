/*
 * Builds the session greenDAO uses for TitleData. The constructor takes its own copy of the
 * table's DaoConfig, gives it an identity scope of the requested type and registers one
 * TitleDataDao.
 */
package com.melmeria.db.gens;

import com.melmeria.db.datas.TitleData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig titleDataDaoConfig;
    private final TitleDataDao titleDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> connectedDaoConfigs) {
        super(db);
        // Each session clones the shared config, so its identity scope is separate from any other
        // session's.
        titleDataDaoConfig = connectedDaoConfigs.get(TitleDataDao.class).clone();
        titleDataDaoConfig.initIdentityScope(type);
        titleDataDao = new TitleDataDao(this.titleDataDaoConfig, this);
        registerDao(TitleData.class, titleDataDao);
    }

    /**
     * Empties the identity scope, so cached TitleData entities are dropped and later reads load
     * rows from the database again.
     */
    public void clear() {
        titleDataDaoConfig.clearIdentityScope();
    }

    public TitleDataDao getTitleDataDao() {
        return titleDataDao;
    }
}
