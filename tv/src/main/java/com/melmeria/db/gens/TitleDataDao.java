/*
 * Maps TitleData objects to rows of the TITLE_DATA table for greenDAO: it creates and drops the
 * table, binds an entity's 21 fields to statement parameters for writes, and builds or refills
 * entities from cursor rows for reads. The Properties ordinals, the column order in createTable,
 * the bind indexes (ordinal plus one) and the cursor offsets (offset plus ordinal) all describe
 * the same layout, so a column change must be made in all four places. The row id is the key; it
 * stays null until an insert, when updateKeyAfterInsert copies the new row id into the entity.
 * Eight text columns are nullable, and the other text, number and flag columns are NOT NULL.
 */
package com.melmeria.db.gens;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melmeria.db.datas.TitleData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TitleDataDao extends AbstractDao<TitleData, Long> {
    /**
     * Used by dropTable here and by the raw DISTINCT query in SpeechDBMgr.
     */
    public static final String TABLENAME = "TITLE_DATA";

    /**
     * Each Property holds its column position (the ordinal), its Java type, the entity field name,
     * whether it is the primary key, and its SQL column name. Query builders use these both as
     * columns and to build LIKE and equality conditions.
     */
    public static class Properties {
        /**
         * The key maps to the "_id" column and is the only property marked as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcText = new Property(1, String.class, "srcText", false, "SRC_TEXT");
        public final static Property ChsText = new Property(2, String.class, "chsText", false, "CHS_TEXT");
        public final static Property PinYin = new Property(3, String.class, "pinYin", false, "PIN_YIN");
        public final static Property PinYinNoSpace = new Property(4, String.class, "pinYinNoSpace", false, "PIN_YIN_NO_SPACE");
        public final static Property Letter = new Property(5, String.class, "letter", false, "LETTER");
        public final static Property TextType = new Property(6, String.class, "textType", false, "TEXT_TYPE");

        public final static Property Pid = new Property(7, String.class, "pid", false, "PID");
        public final static Property Cid = new Property(8, String.class, "cid", false, "CID");
        public final static Property Year = new Property(9, String.class, "year", false, "YEAR");
        public final static Property Language = new Property(10, String.class, "language", false, "LANGUAGE");
        public final static Property Director = new Property(11, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(12, String.class, "actor", false, "ACTOR");
        public final static Property Area = new Property(13, String.class, "area", false, "AREA");

        public final static Property Img = new Property(14, String.class, "img", false, "IMG");
        public final static Property Timestamp = new Property(15, String.class, "timestamp", false, "TIMESTAMP");
        public final static Property ShowName = new Property(16, String.class, "showName", false, "SHOW_NAME");

        /**
         * These four primitive-typed fields map to NOT NULL columns and are read back without null
         * checks.
         */
        public final static Property PinYinNum = new Property(17, int.class, "pinYinNum", false, "PIN_YIN_NUM");
        public final static Property Mid = new Property(18, int.class, "mid", false, "MID");
        public final static Property Secore = new Property(19, float.class, "secore", false, "SECORE");
        /**
         * Stored as INTEGER, 1 for true and 0 for false.
         */
        public final static Property IsCategory = new Property(20, boolean.class, "isCategory", false, "IS_CATEGORY");

    }

    public TitleDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * This is the constructor DaoSession uses, which ties the DAO to its session.
     */
    public TitleDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the create statements become no-ops on a database that already has the
        // table and index.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + //
                "\"TITLE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SRC_TEXT\" TEXT NOT NULL ," + // 1: srcText
                "\"CHS_TEXT\" TEXT NOT NULL ," + // 2: chsText
                "\"PIN_YIN\" TEXT NOT NULL ," + // 3: pinYin
                "\"PIN_YIN_NO_SPACE\" TEXT NOT NULL ," + // 4: pinYinNoSpace
                "\"LETTER\" TEXT NOT NULL ," + // 5: letter
                "\"TEXT_TYPE\" TEXT NOT NULL ," + // 6: textType
                "\"PID\" TEXT NOT NULL ," + // 7: pid
                "\"CID\" TEXT NOT NULL ," + // 8: cid
                "\"YEAR\" TEXT," + // 9: year
                "\"LANGUAGE\" TEXT," + // 10: language
                "\"DIRECTOR\" TEXT," + // 11: director
                "\"ACTOR\" TEXT," + // 12: actor
                "\"AREA\" TEXT," + // 13: area
                "\"IMG\" TEXT," + // 14: img
                "\"TIMESTAMP\" TEXT," + // 15: timestamp
                "\"SHOW_NAME\" TEXT," + // 16: showName
                "\"PIN_YIN_NUM\" INTEGER NOT NULL ," + // 17: pinYinNum
                "\"MID\" INTEGER NOT NULL ," + // 18: mid
                "\"SECORE\" REAL NOT NULL ," + // 19: secore
                "\"IS_CATEGORY\" INTEGER NOT NULL );"); // 20: isCategory
        // Makes the combination of these eight columns unique, so a second row with the same eight
        // values fails to insert; that is the failure SpeechDBMgr's per-row fallback absorbs. In
        // SQLite, NULLs count as distinct in a unique index, so rows with a NULL TIMESTAMP never
        // collide on it.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_TITLE_DATA_SRC_TEXT_CHS_TEXT_PIN_YIN_LETTER_TEXT_TYPE_PID_CID_TIMESTAMP ON \"TITLE_DATA\"" +
                " (\"SRC_TEXT\" ASC,\"CHS_TEXT\" ASC,\"PIN_YIN\" ASC,\"LETTER\" ASC," +
                "\"TEXT_TYPE\" ASC,\"PID\" ASC,\"CID\" ASC,\"TIMESTAMP\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // The table name is quoted, matching the quoted name used in createTable.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TitleData entity) {
        // Clearing first matters because a statement can be reused for the next entity: without
        // it, a skipped null field would keep the previous row's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT key assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The eight required text fields are bound without null checks; their columns are NOT
        // NULL, and Android's bindString rejects a null argument.
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getChsText());
        stmt.bindString(4, entity.getPinYin());
        stmt.bindString(5, entity.getPinYinNoSpace());
        stmt.bindString(6, entity.getLetter());
        stmt.bindString(7, entity.getTextType());
        stmt.bindString(8, entity.getPid());
        stmt.bindString(9, entity.getCid());

        // Each optional text field is bound only when present; a skipped parameter stays NULL
        // after clearBindings.
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(10, year);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(11, language);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(12, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(13, actor);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(15, img);
        }
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(17, showName);
        }

        // Primitive fields are always bound: the float score is widened for bindDouble and the
        // boolean is stored as 1 or 0.
        stmt.bindLong(18, entity.getPinYinNum());
        stmt.bindLong(19, entity.getMid());
        stmt.bindDouble(20, entity.getSecore());
        stmt.bindLong(21, entity.getIsCategory() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TitleData entity) {
        // Same binding for Android's own SQLiteStatement type; the two overloads must stay
        // identical so that both write paths store the same row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getSrcText());
        stmt.bindString(3, entity.getChsText());
        stmt.bindString(4, entity.getPinYin());
        stmt.bindString(5, entity.getPinYinNoSpace());
        stmt.bindString(6, entity.getLetter());
        stmt.bindString(7, entity.getTextType());
        stmt.bindString(8, entity.getPid());
        stmt.bindString(9, entity.getCid());

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(10, year);
        }
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(11, language);
        }
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(12, director);
        }
        String actor = entity.getActor();
        if (actor != null) {
            stmt.bindString(13, actor);
        }
        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(14, area);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(15, img);
        }
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(16, timestamp);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(17, showName);
        }

        stmt.bindLong(18, entity.getPinYinNum());
        stmt.bindLong(19, entity.getMid());
        stmt.bindDouble(20, entity.getSecore());
        stmt.bindLong(21, entity.getIsCategory() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; a NULL becomes a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TitleData readEntity(Cursor cursor, int offset) {
        // Builds the entity from the row's columns, shifted by offset so the same code can read a
        // block of entity columns that starts later in the cursor. The arguments are positional,
        // so their order must match the TitleData constructor's parameter order.
        TitleData entity = new TitleData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // srcText
            cursor.getString(offset + 2), // chsText
            cursor.getString(offset + 3), // pinYin
            cursor.getString(offset + 4), // pinYinNoSpace
            cursor.getString(offset + 5), // letter
            cursor.getString(offset + 6), // textType
            cursor.getString(offset + 7), // pid
            cursor.getString(offset + 8), // cid
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // year
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // language
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // director
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // actor
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // area

            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // img
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // timestamp
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // showName

            cursor.getInt(offset + 17), // pinYinNum
            cursor.getInt(offset + 18), // mid
            cursor.getFloat(offset + 19), // secore
            cursor.getShort(offset + 20) != 0  // isCategory
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TitleData entity, int offset) {
        // Refills an existing entity from the same column layout instead of allocating a new one,
        // which lets a cached object be refreshed.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSrcText(cursor.getString(offset + 1));
        entity.setChsText(cursor.getString(offset + 2));
        entity.setPinYin(cursor.getString(offset + 3));
        entity.setPinYinNoSpace(cursor.getString(offset + 4));
        entity.setLetter(cursor.getString(offset + 5));
        entity.setTextType(cursor.getString(offset + 6));
        entity.setPid(cursor.getString(offset + 7));
        entity.setCid(cursor.getString(offset + 8));

        entity.setYear(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLanguage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDirector(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setArea(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));

        entity.setImg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTimestamp(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setShowName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));

        entity.setPinYinNum(cursor.getInt(offset + 17));
        entity.setMid(cursor.getInt(offset + 18));
        entity.setSecore(cursor.getFloat(offset + 19));
        entity.setIsCategory(cursor.getShort(offset + 20) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TitleData entity, long rowId) {
        // Copies the new row id into the entity, so later updates and deletes of that object
        // target its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TitleData entity) {
        // Unlike hasKey, this tolerates a null entity and returns null for it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TitleData entity) {
        // An entity counts as stored only once its id is set, which happens after insert or when
        // it is read from the table.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update these entities in place and refill them from the
        // database.
        return true;
    }
    
}
