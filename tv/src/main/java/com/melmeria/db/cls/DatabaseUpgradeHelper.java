/*
 * Schema upgrade that keeps TITLE_DATA rows by moving them into a freshly created table. For each
 * listed table it drops any leftover backup and renames the live table to a backup ending in
 * "_old". It then creates the new table and copies the listed columns across with INSERT ...
 * SELECT. If any step throws, every table is dropped and recreated empty, and in all cases the
 * backups are dropped at the end; oldVersion and newVersion are not consulted.
 */
package com.melmeria.db.cls;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.melmeria.db.gens.DaoMaster;
import com.melmeria.db.gens.TitleDataDao;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {
    private static final String TAG = DatabaseUpgradeHelper.class.getSimpleName();

    public DatabaseUpgradeHelper(Context context, String name) {
        this(context, name, null);
    }

    public DatabaseUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // One builder serves every statement, so each new statement starts with setLength(0).
        StringBuilder sb = new StringBuilder();
        // 更新表名
        String tableArray[] = {
                "TITLE_DATA",
        };
        try {
            // 存储要转移的表名和属性
            ArrayMap<String, String> propertiesMap = new ArrayMap<>();

            //保存 TitleData 表数据
            sb.append(TitleDataDao.Properties.Id.columnName).append(",")
                    .append(TitleDataDao.Properties.ChsText.columnName).append(",")
                    .append(TitleDataDao.Properties.SrcText.columnName).append(",")
                    .append(TitleDataDao.Properties.Letter.columnName).append(",")
                    .append(TitleDataDao.Properties.PinYin.columnName);
            propertiesMap.put("TITLE_DATA", sb.toString());

            // 临时重命名表名，并创建新表
            for (int i = 0; i < tableArray.length; i++) {
                String tableName = tableArray[i];

                sb.setLength(0);
                sb.append("DROP TABLE IF EXISTS ").append(tableName).append("_old");
                sb.append(";");
                String sql = sb.toString();
                db.execSQL(sql);
                Log.d(TAG, "sql=" + sql);

                sb.setLength(0);
                sb.append("ALTER TABLE ").append(tableName).append(" RENAME TO ").append(tableName).append("_old")
                        .append(";");
                db.execSQL(sb.toString());
            }
            // Must follow the rename loop, because the new table takes the original name; passing
            // true asks for creation only if the table is absent.
            TitleDataDao.createTable(db, true);

            for (int i = 0; i < tableArray.length; i++) {
                String tableName = tableArray[i];
                String properties = propertiesMap.get(tableName);
                sb.setLength(0);
                sb.append("INSERT INTO ").append(tableName).append(" (").append(properties).append(")")
                        .append(" SELECT ").append(properties).append(" FROM ").append(tableName).append("_old")
                        .append(";");
                db.execSQL(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            /**
             * Drop all and recreate a table.
             */
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        } finally {
            // Each drop runs in its own try so that one failed cleanup does not stop the others;
            // errors here are ignored.
            for (int i = 0; i < tableArray.length; i++) {
                String tableName = tableArray[i];
                try {
                    sb.setLength(0);
                    sb.append("DROP TABLE IF EXISTS ").append(tableName).append("_old");
                    sb.append(";");
                    db.execSQL(sb.toString());
                } catch (Exception e2) {

                }
            }
        }
    }
}
