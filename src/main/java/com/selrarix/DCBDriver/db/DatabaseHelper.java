/*
 * ORMLite SQLite helper for one database holding the MessageBean and LocationBean tables.
 * getHelper hands out a single shared instance built on the application context. onCreate creates
 * both tables, and onUpgrade drops both and recreates them, so any version change loses stored
 * messages and locations.
 */
package com.selrarix.DCBDriver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.selrarix.DCBDriver.location.LocationBean;
import com.selrarix.DCBDriver.message.bean.MessageBean;
import com.selrarix.DCBDriver.utils.LogUtils;

import java.sql.SQLException;

/**
 * 数据库:推送消息和定位点两张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "dcb_driver.db";
    /**
     * Raising this makes onUpgrade run, which empties both tables.
     */
    private static final int DB_VERSION = 1;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding the first caller's
            // activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // A failure is only logged, and if the first table throws, the second is not created.
        try {
            TableUtils.createTable(connectionSource, MessageBean.class);
            TableUtils.createTable(connectionSource, LocationBean.class);
        } catch (SQLException e) {
            LogUtils.e("建表失败:" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // true makes dropTable ignore errors such as a missing table, so the drop also works
            // on a partial schema.
            TableUtils.dropTable(connectionSource, MessageBean.class, true);
            TableUtils.dropTable(connectionSource, LocationBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            LogUtils.e("升级数据库失败:" + e);
        }
    }
}
