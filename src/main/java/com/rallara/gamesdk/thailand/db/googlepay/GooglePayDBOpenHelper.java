/*
 * Opens the local SQLite file that stores pending purchase records for the data access class.
 * Version 1 creates one table. Every order id and payment payload is stored as text.
 */
package com.rallara.gamesdk.thailand.db.googlepay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 谷歌支付的游戏充值到飞流购买机制
 * GooglePayDao
 */
public class GooglePayDBOpenHelper extends SQLiteOpenHelper {


    public GooglePayDBOpenHelper(Context context) {
        // Each helper with this file name and version opens the same on-disk database whatever
        // context it was given.
        super(context, "flgooglepay_thailand.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar(20) lengths, so longer JSON payloads are stored in
        // full.
        db.execSQL("create table googlepay (_id integer primary key autoincrement,flOrderId varchar(20),cpOrderId varchar(20),flPayInfo varchar(20),googlePayInfo varchar(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
