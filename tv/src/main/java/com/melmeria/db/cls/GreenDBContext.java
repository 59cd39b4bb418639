/*
 * Context wrapper that keeps SQLite database files in a "databases" folder under a given root
 * path. The constructor stores that folder's absolute path only if the folder exists or could be
 * made. An empty root or a failed mkdirs sends every lookup to the wrapped context instead.
 * getDatabasePath creates the file when it is missing, and both openOrCreateDatabase overloads
 * open whatever path it returns.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Context that keeps the databases under a custom root directory
 */
public class GreenDBContext extends ContextWrapper {
    private static final String TAG = GreenDBContext.class.getSimpleName();
    private String dbRootPath;

    public GreenDBContext(Context base, String dbRootPath) {
        super(base);
        // For a root "R" the folder becomes "R/databases"; a null or empty root leaves dbRootPath
        // null.
        if(!TextUtils.isEmpty(dbRootPath)){
            File f = new File(dbRootPath, "databases");
            boolean ret = true;
            if(!f.exists()){
                ret = f.mkdirs();
            }

            this.dbRootPath = ret ? f.getAbsolutePath() : "";
        }
    }

    @Override
    public File getDatabasePath(String name) {
        if(TextUtils.isEmpty(this.dbRootPath)){
            return super.getDatabasePath(name);
        }

        File f = new File(this.dbRootPath);
        // Re-creates the folder in case it was removed after construction. Its result is not
        // checked; createNewFile below is what shows whether the file can exist.
        if(!f.exists()){
            f.mkdirs();
        }

        File fDB = new File(this.dbRootPath, name);
        boolean ret = fDB.exists();
        if(!ret){
            try{
                ret = fDB.createNewFile();
            }catch (IOException e){
            }
        }

        // If the file neither existed nor could be created, including when createNewFile threw,
        // the wrapped context's default path is returned.
        return !ret ? super.getDatabasePath(name) : fDB;
    }
    /**
     * 重载这个方法，用来打开自定义目录下的数据库。
     * @param name .
     * @param mode .
     * @param factory .
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is ignored; only the resolved path and the factory reach SQLiteDatabase.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
    /**
     * 打开自定义目录下的数据库。
     * @see android.content.ContextWrapper#openOrCreateDatabase(java.lang.String,
     *      int, android.database.sqlite.SQLiteDatabase.CursorFactory,
     *      android.database.DatabaseErrorHandler)
     * @param name .
     * @param mode .
     * @param factory .
     * @param errorHandler .
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // mode and errorHandler are both ignored, so this overload behaves exactly like the
        // three-argument one.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    /**
     * Clearing the path makes later getDatabasePath calls fall back to the wrapped context's
     * default location.
     */
    public void release(){
        this.dbRootPath = null;
    }
}
