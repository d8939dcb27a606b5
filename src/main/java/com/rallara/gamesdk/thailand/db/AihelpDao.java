package com.rallara.gamesdk.thailand.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 客服消息: the latest support message body per user id.
 */
public class AihelpDao {

    private AihelpDBOpenHelper helper;

    public AihelpDao(Context context) {
        helper = new AihelpDBOpenHelper(context);
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long add(String uid, String body) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("body", body);
        long result = db.insert("aihelp", null, values);
        db.close();
        return result;
    }

    /**
     * Returns how many rows were changed, 0 when the uid is not stored.
     */
    public int updateByUserId(String uid, String body) {
        if (uid == null) {
            return 0;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("body", body);
        int result = db.update("aihelp", values, "uid=?", new String[]{uid});
        db.close();
        return result;
    }

    public boolean containsMe(String uid) {
        if (uid == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("aihelp", new String[]{"_id"}, "uid=?", new String[]{uid}, null, null, null);
        boolean result = cursor.moveToNext();
        cursor.close();
        db.close();
        return result;
    }

    /**
     * The stored body for uid, or "" when there is none.
     */
    public String find(String uid) {
        String body = "";
        if (uid == null) {
            return body;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("aihelp", new String[]{"body"}, "uid=?", new String[]{uid}, null, null, null);
        if (cursor.moveToNext() && cursor.getString(0) != null) {
            body = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return body;
    }
}
