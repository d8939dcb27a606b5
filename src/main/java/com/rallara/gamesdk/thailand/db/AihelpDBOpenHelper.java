package com.rallara.gamesdk.thailand.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客服消息
 * AihelpDao
 */
public class AihelpDBOpenHelper extends SQLiteOpenHelper {

    public AihelpDBOpenHelper(Context context) {
        super(context, "flaihelp_thailand.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per uid is kept by AihelpDao (update when present, else add).
        db.execSQL("create table aihelp (_id integer primary key autoincrement,uid varchar(20),body text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
