/*
 * Maps TranslationEntry entities to the TRANSLATION_ENTRY table for greenDAO. It creates and drops
 * the table, binds the four text fields plus the optional id into statements, and rebuilds
 * entities from cursor rows. Properties ordinals 0 to 4 follow the createTable column order and
 * the readEntity offsets, so reordering one means reordering all three.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.TranslationEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "TRANSLATION_ENTRY".
*/
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {

    public static final String TABLENAME = "TRANSLATION_ENTRY";

    /**
     * Properties of entity TranslationEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property TranslationText = new Property(2, String.class, "translationText", false, "TRANSLATION_TEXT");
        public final static Property SrcLang = new Property(3, String.class, "srcLang", false, "SRC_LANG");
        public final static Property DstLang = new Property(4, String.class, "dstLang", false, "DST_LANG");
    }


    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }
    
    public TranslationEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The composite unique index on SRC_TEXT and DST_LANG allows one row per source text and
        // target language. ("hello","fr") and ("hello","de") can coexist, but a second
        // ("hello","fr") insert fails. The same prefix also guards index creation.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All four text columns are NOT NULL; only _id may be left for the database to assign.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_TEXT\" TEXT NOT NULL ," + // 1: srcText
                "\"TRANSLATION_TEXT\" TEXT NOT NULL ," + // 2: translationText
                "\"SRC_LANG\" TEXT NOT NULL ," + // 3: srcLang
                "\"DST_LANG\" TEXT NOT NULL );"); // 4: dstLang
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TRANSLATION_ENTRY_SRC_TEXT_DST_LANG ON \"TRANSLATION_ENTRY\"" +
                " (\"SRC_TEXT\" ASC,\"DST_LANG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops its index.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRANSLATION_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        // Clearing first removes bindings left from the statement's previous use. A null id stays
        // unbound, so _id comes from AUTOINCREMENT.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter positions 2 to 5 follow the column order. bindString rejects null, so all four
        // fields must be set before insert or update.
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getTranslationText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    /**
     * This overload must bind in exactly the same order as the DatabaseStatement one above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getTranslationText());
        stmt.bindString(4, entity.getSrcLang());
        stmt.bindString(5, entity.getDstLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null _id in the cursor gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        // Reads from offset onward, so the entity can come from a result whose columns do not
        // start at 0.
        TranslationEntry entity = new TranslationEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // srcText
            cursor.getString(offset + 2), // translationText
            cursor.getString(offset + 3), // srcLang
            cursor.getString(offset + 4) // dstLang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        // Fills an existing instance in place instead of creating a new one, as when an already
        // loaded entity is reloaded.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.getString(offset + 1));
        entity.setTranslationText(cursor.getString(offset + 2));
        entity.setSrcLang(cursor.getString(offset + 3));
        entity.setDstLang(cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // Writes the assigned row id back, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TranslationEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TranslationEntry entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
