/*
 * Builds one greenDAO session over a shared Database, holding one DAO for GLangParam and one for
 * TranslationEntry. Each DAO config is cloned from the master's map before its identity scope is
 * set, so each session gets its own entity cache of the requested type. registerDao lets the base
 * session route generic entity calls to the right DAO. clear empties both caches without touching
 * stored rows.
 */
package com.garnonix.db.dao;

import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gLangParamDaoConfig;
    private final DaoConfig translationEntryDaoConfig;

    private final GLangParamDao gLangParamDao;
    private final TranslationEntryDao translationEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone leaves the map's shared config unchanged, so the identity scope set up next
        // belongs to this session alone.
        gLangParamDaoConfig = daoConfigMap.get(GLangParamDao.class).clone();
        gLangParamDaoConfig.initIdentityScope(type);

        translationEntryDaoConfig = daoConfigMap.get(TranslationEntryDao.class).clone();
        translationEntryDaoConfig.initIdentityScope(type);

        gLangParamDao = new GLangParamDao(gLangParamDaoConfig, this);
        translationEntryDao = new TranslationEntryDao(translationEntryDaoConfig, this);

        registerDao(GLangParam.class, gLangParamDao);
        registerDao(TranslationEntry.class, translationEntryDao);
    }
    
    public void clear() {
        gLangParamDaoConfig.clearIdentityScope();
        translationEntryDaoConfig.clearIdentityScope();
    }

    public GLangParamDao getGLangParamDao() {
        return gLangParamDao;
    }

    public TranslationEntryDao getTranslationEntryDao() {
        return translationEntryDao;
    }

}
