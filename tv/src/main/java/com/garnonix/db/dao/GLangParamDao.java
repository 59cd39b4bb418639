/*
 * Maps GLangParam entities to the GLANG_PARAM table for greenDAO. It creates and drops the table,
 * binds an entity's fields to statement parameters on insert or update, and rebuilds entities from
 * cursor rows. The Properties ordinals match the column order in createTable and the cursor
 * offsets in readEntity, so all three must change together. The id column is the key the base DAO
 * uses for caching, updates and deletes.
 */
package com.garnonix.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.garnonix.db.datas.GLangParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "GLANG_PARAM".
*/
public class GLangParamDao extends AbstractDao<GLangParam, Long> {

    public static final String TABLENAME = "GLANG_PARAM";

    /**
     * Properties of entity GLangParam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Lang = new Property(2, String.class, "lang", false, "LANG");
    }


    public GLangParamDao(DaoConfig config) {
        super(config);
    }
    
    public GLangParamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix serves both statements, so with ifNotExists the index creation is also
        // skipped when the index already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on CODE lets each code appear once, so a second insert with an existing
        // code fails.
        db.execSQL("CREATE TABLE " + constraint + "\"GLANG_PARAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODE\" TEXT NOT NULL ," + // 1: code
                "\"LANG\" TEXT NOT NULL );"); // 2: lang
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GLANG_PARAM_CODE ON \"GLANG_PARAM\"" +
                " (\"CODE\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GLANG_PARAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GLangParam entity) {
        // Bindings are cleared first because the statement is reused. A null id is then left
        // unbound, so SQLite fills _id through AUTOINCREMENT.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so a null code or lang fails here, before the NOT
        // NULL columns are reached.
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getLang());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; the two must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GLangParam entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCode());
        stmt.bindString(3, entity.getLang());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so a row can be read out of a
        // wider result; column 0 is _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GLangParam readEntity(Cursor cursor, int offset) {
        GLangParam entity = new GLangParam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // code
            cursor.getString(offset + 2) // lang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GLangParam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.getString(offset + 1));
        entity.setLang(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GLangParam entity, long rowId) {
        // The new row id is written back into the entity, so later update and delete calls can
        // find it by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GLangParam entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GLangParam entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
