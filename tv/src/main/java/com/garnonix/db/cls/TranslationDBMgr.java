/*
 * Keeps a process-wide store of translations and language-code parameters in the
 * "google_translation.db" greenDAO database, reached through a lazily created singleton. A caller
 * must run init first; until then, and after release, every method returns early, doing nothing or
 * returning null. All reads and writes go through the writable session's two DAOs. Update and
 * delete first look up the stored row by its natural key (source text plus target language, or
 * code) instead of using the passed entity's id.
 */
package com.garnonix.db.cls;

import android.content.Context;
import android.util.Log;

import com.garnonix.db.dao.GLangParamDao;
import com.garnonix.db.dao.TranslationEntryDao;
import com.garnonix.db.datas.GLangParam;
import com.garnonix.db.datas.TranslationEntry;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class TranslationDBMgr
{
    private static final String TAG = TranslationDBMgr.class.getSimpleName();

    private static TranslationDBMgr ins = null;
    private GeenDaoMovieOpCls dataDB;

    private TranslationDBMgr() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so later calls
     * return the shared instance without synchronizing.
     */
    public static TranslationDBMgr Ins() {
        if (TranslationDBMgr.ins == null) {
            synchronized (TranslationDBMgr.class) {
                if (TranslationDBMgr.ins == null) {
                    TranslationDBMgr.ins = new TranslationDBMgr();
                }
            }
        }
        return TranslationDBMgr.ins;
    }

    /**
     * Once a database is open, further calls return at once, even when passed a different Context.
     */
    public synchronized void init(Context context) {
        if (this.dataDB != null) {
            return;
        }
        this.dataDB = new GeenDaoDB(context, "google_translation.db");
    }

    public void release() {
        if (this.dataDB != null) {
            this.dataDB.release();
            this.dataDB = null;
        }
        // Clearing the singleton means the next Ins call builds a fresh manager, which needs init
        // again.
        TranslationDBMgr.ins = null;
    }


    public void insertTranslationEntrys(List<TranslationEntry> entrys) {
        if (this.dataDB == null) {
            return;
        }
        if (entrys == null) {
            return;
        }
        // insertInTx writes the whole list in one transaction, so one bad row fails the batch, for
        // example a repeated srcText and dstLang pair hitting the unique index. The catch then
        // inserts the entries one at a time, so every valid entry is still stored and each failing
        // one is only logged.
        try {
            this.dataDB.getWDaoSession().getTranslationEntryDao().insertInTx(entrys);
        } catch(Exception e) {
            e.printStackTrace();
            int count = entrys.size();
            for (int i = 0; i < count; i++) {
                this.insertTranslationEntry(entrys.get(i));
            }
        }
    }

    public void insertTranslationEntry(TranslationEntry entry) {
        if (this.dataDB == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        try {
            this.dataDB.getWDaoSession().getTranslationEntryDao().insert(entry);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "insertTranslationEntry err: " + entry.getSrcText());
        }
    }

    /**
     * Only builds the query for a source text and target language; the caller runs it.
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String srcText, String lang) {
        if (this.dataDB == null) {
            return null;
        }
        return this.dataDB.getWDaoSession().getTranslationEntryDao().queryBuilder()
                .where(
                        TranslationEntryDao.Properties.SrcText.eq(srcText),
                        TranslationEntryDao.Properties.DstLang.eq(lang)
                ).build();
    }

    public TranslationEntry queryTranslationEntry(String srcText, String lang) {
        if (this.dataDB == null) {
            return null;
        }

        List<TranslationEntry> list = this.dataDB.getWDaoSession().getTranslationEntryDao().queryBuilder()
                .where(
                        TranslationEntryDao.Properties.SrcText.eq(srcText),
                        TranslationEntryDao.Properties.DstLang.eq(lang)
                ).list();

        // The unique index on srcText and dstLang allows at most one match, so the first element
        // is the entry; an empty result gives null.
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * Reverse lookup by translated text. translationText has no unique index, so several rows can
     * match, and the first one in the returned list wins because no ordering is requested.
     */
    public Query<TranslationEntry> getTranslationEntryQueryTrans(String tranText, String lang) {
        if (this.dataDB == null) {
            return null;
        }
        return this.dataDB.getWDaoSession().getTranslationEntryDao().queryBuilder()
                .where(
                        TranslationEntryDao.Properties.TranslationText.eq(tranText),
                        TranslationEntryDao.Properties.DstLang.eq(lang)
                ).build();
    }

    public TranslationEntry queryTranslationEntryTrans(String tranText, String lang) {
        if (this.dataDB == null) {
            return null;
        }

        List<TranslationEntry> list = this.dataDB.getWDaoSession().getTranslationEntryDao().queryBuilder()
                .where(
                        TranslationEntryDao.Properties.TranslationText.eq(tranText),
                        TranslationEntryDao.Properties.DstLang.eq(lang)
                ).list();

        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    public void delTranslationEntry(TranslationEntry entry) {
        if (this.dataDB == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        // The row is found by srcText and dstLang, so an entry with no id, or a stale one, still
        // removes the stored row; a missing row is ignored.
        TranslationEntry stored = queryTranslationEntry(entry.getSrcText(), entry.getDstLang());
        if (stored == null) {
            return;
        } else {
            this.dataDB.getWDaoSession().getTranslationEntryDao().delete(stored);
        }
    }

    public void updateTranslationEntry(TranslationEntry entry) {
        if (this.dataDB == null) {
            return;
        }
        if (entry == null) {
            return;
        }
        // With no stored row, the entry is inserted. Otherwise its fields are copied onto the
        // stored entity, which is saved under its own id. srcText and dstLang already equal the
        // lookup values, so only srcLang and translationText really change. For example, a stored
        // "hi"/fr row with "salut", updated with "bonjour", keeps its id and swaps only the text.
        TranslationEntry stored = queryTranslationEntry(entry.getSrcText(), entry.getDstLang());
        if (stored == null) {
            this.insertTranslationEntry(entry);
        } else {
            stored.setSrcLang(entry.getSrcLang());
            stored.setSrcText(entry.getSrcText());
            stored.setDstLang(entry.getDstLang());
            stored.setTranslationText(entry.getTranslationText());
            this.dataDB.getWDaoSession().getTranslationEntryDao().update(stored);
        }
    }

    public void clearTranslationEntrysCache() {
        if (this.dataDB == null) {
            return;
        }
        // detachAll only empties this DAO's identity-scope cache of loaded entities; the rows stay
        // in the table.
        this.dataDB.getWDaoSession().getTranslationEntryDao().detachAll();
    }

    public void clearTranslationEntrysData() {
        if (this.dataDB == null) {
            return;
        }
        // Same call as clearTranslationEntrysCache: cached entities are detached and no rows are
        // removed.
        this.dataDB.getWDaoSession().getTranslationEntryDao().detachAll();
    }



    public void insertGLangParams(List<GLangParam> params) {
        if (this.dataDB == null) {
            return;
        }
        if (params == null) {
            return;
        }
        // Same batch-then-fallback scheme as insertTranslationEntrys, but failures are not logged.
        try {
            this.dataDB.getWDaoSession().getGLangParamDao().insertInTx(params);
        } catch(Exception e) {
            int count = params.size();
            for (int i = 0; i < count; i++) {
                this.insertGLangParam(params.get(i));
            }

        }
    }

    public void insertGLangParam(GLangParam param) {
        if (this.dataDB == null) {
            return;
        }
        if (param == null) {
            return;
        }
        // Any insert failure is swallowed without logging, such as a second row with an existing
        // code under the unique index.
        try {
            this.dataDB.getWDaoSession().getGLangParamDao().insert(param);
        } catch(Exception e) {
        }
    }

    public Query<GLangParam> getGLangParamQuery(String code) {
        if (this.dataDB == null) {
            return null;
        }
        return this.dataDB.getWDaoSession().getGLangParamDao().queryBuilder()
                .where(
                        GLangParamDao.Properties.Code.eq(code)
                ).build();
    }

    public GLangParam queryGLangParam(String code) {
        if (this.dataDB == null) {
            return null;
        }


        // unique() returns null when nothing matches and throws when more than one row matches;
        // the unique index on CODE keeps matches to at most one.
        return  this.dataDB.getWDaoSession().getGLangParamDao().queryBuilder()
                .where(
                        GLangParamDao.Properties.Code.eq(code)
                )
                .unique();
    }

    public void delGLangParam(GLangParam param) {
        if (this.dataDB == null) {
            return;
        }
        if (param == null) {
            return;
        }
        // The stored row is found by code, so the passed param needs no id.
        GLangParam stored = queryGLangParam(param.getCode());
        if (stored == null) {
            return;
        } else {
            this.dataDB.getWDaoSession().getGLangParamDao().delete(stored);
        }
    }

    public void updateGLangParam(GLangParam param) {
        if (this.dataDB == null) {
            return;
        }
        if (param == null) {
            return;
        }
        // Only lang is copied onto the stored row, since code is the lookup key and is already
        // equal.
        GLangParam stored = queryGLangParam(param.getCode());
        if (stored == null) {
            this.insertGLangParam(param);
        } else {
            stored.setLang(param.getLang());
            this.dataDB.getWDaoSession().getGLangParamDao().update(stored);
        }
    }

    public void clearGLangParamsCache() {
        if (this.dataDB == null) {
            return;
        }
        this.dataDB.getWDaoSession().getGLangParamDao().detachAll();
    }

    public void clearGLangParamsData() {
        if (this.dataDB == null) {
            return;
        }
        this.dataDB.getWDaoSession().getGLangParamDao().detachAll();
    }

}
