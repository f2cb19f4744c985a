/*
 * Opens the app database through one shared helper; getInstance builds it on the first call from
 * the application context, so no activity is held. onCreate runs only when the database file does
 * not exist yet and creates the User table.
 */
package com.fenravan.an.gold.sq;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 头像数据库：表 User (_id, avatar)
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static SQLiteHelper instance;

    private SQLiteHelper(Context context) {
        super(context, "gold.db", null, 1);
    }

    public static synchronized SQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE User (_id INTEGER PRIMARY KEY, avatar BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
