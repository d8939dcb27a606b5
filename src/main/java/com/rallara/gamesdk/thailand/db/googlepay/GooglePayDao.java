/*
 * Stores, removes and lists purchase records in the local table. Each record pairs two order ids
 * with two JSON payloads. Every method opens a database from the helper and closes it before
 * returning. Records are written from the bean's JSON string fields and read back by parsing those
 * strings with Gson. Callers typically add a record, list all of them later, and delete each one
 * by its order ids once it has been handled.
 */
package com.rallara.gamesdk.thailand.db.googlepay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.pay.util.Purchase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌支付的游戏充值到飞流购买机制
 */
public class GooglePayDao {

    private GooglePayDBOpenHelper helper;

    public GooglePayDao(Context context) {
        helper = new GooglePayDBOpenHelper(context);
    }

    /**
     * Writes the bean's string fields, not its objects, so setPayInfo and setPurchase must have
     * been called first. Returns the new row id, or -1 if SQLite rejects the insert.
     */
    public long add(GooglePayNotifyFLDBBean googlePayNotifyFLDBBean) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("flOrderId", googlePayNotifyFLDBBean.getFlOrderId());
        values.put("cpOrderId", googlePayNotifyFLDBBean.getCpOrderId());
        values.put("flPayInfo", googlePayNotifyFLDBBean.getFlPayInfoStr());
        values.put("googlePayInfo", googlePayNotifyFLDBBean.getGooglePayInfoStr());
        long result = db.insert("googlepay", null, values);
        db.close();
        return result;
    }

    public int delete(String flOrderId, String cpOrderId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A row is removed only when both ids match. The return value counts the removed rows, so
        // 0 means no such pair was stored.
        int result = db.delete("googlepay", "flOrderId=? and cpOrderId=?", new String[]{flOrderId, cpOrderId});
        db.close();
        return result;
    }

    /**
     * Any exception is printed and swallowed, so the caller gets the records read so far; an empty
     * list can mean either no rows or an early failure.
     */
    public List<GooglePayNotifyFLDBBean> findAll() {
        List<GooglePayNotifyFLDBBean> list = new ArrayList<GooglePayNotifyFLDBBean>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("googlepay", new String[]{"flOrderId", "cpOrderId", "flPayInfo", "googlePayInfo"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                // Column indexes 0 to 3 follow the order of the projection in the query above.
                String flOrderId = cursor.getString(0);
                String cpOrderId = cursor.getString(1);
                String flPayInfo = cursor.getString(2);
                String googlePayInfo = cursor.getString(3);

                GooglePayNotifyFLDBBean googlePayNotifyFLDBBean = new GooglePayNotifyFLDBBean();
                Gson gson = new Gson();
                // A null column makes toString throw. That stops the loop and drops that row and
                // all later ones.
                PayInfo payInfo = gson.fromJson(flPayInfo.toString(), PayInfo.class);
                Purchase purchase = gson.fromJson(googlePayInfo.toString(), Purchase.class);
                googlePayNotifyFLDBBean.setFlOrderId(flOrderId);
                googlePayNotifyFLDBBean.setCpOrderId(cpOrderId);
                // These setters re-serialise the parsed objects, so the bean's string fields are
                // filled again and it can be passed straight back to add.
                googlePayNotifyFLDBBean.setPayInfo(payInfo);
                googlePayNotifyFLDBBean.setPurchase(purchase);

                list.add(googlePayNotifyFLDBBean);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
