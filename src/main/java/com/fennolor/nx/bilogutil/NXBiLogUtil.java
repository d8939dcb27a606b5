/*
 * Collects BI settings in static fields through bilogInit and the Notify* setters, then turns each
 * step code into a JSON body on the caller's thread and hands the network work to one shared
 * background sender. The fields are read at the moment a code is logged, so a setter called later
 * affects only codes logged after it. BiLogHelper reuses send with its own plat type, channel and
 * sub-channel in place of the stored ones. Each built record gets its deviceId from
 * UploadLog.getMacAddress.
 */
package com.fennolor.nx.bilogutil;

import android.content.Context;
import android.util.Log;

import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BI step-code log. Each code is POSTed as JSON to the BI log URL, and to the backup URL when
 * that fails (no answer or not 2xx), one at a time on a background thread, in call order:
 * <pre>
 * {"gameId":"213","module":"jz_bilogs","platType":3,"channel":68,"subChannel":1,
 *  "stepCode":"20704","deviceId":"aa:bb:cc:dd:ee:ff","param1":"","param2":"",
 *  "deviceActive":false}
 * </pre>
 * When the system property flsdk.server is set, both URLs are flsdk.server + "/clientBiLog".
 * Before bilogInit (and without that property) nothing is sent.
 */
public class NXBiLogUtil {
    private static final String TAG = NXBiLogUtil.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null until bilogInit; while serverUrl still gives null, send drops every code.
     */
    private static String sUrl = null;
    private static String sBackupUrl = null;
    private static String sGameId = "";
    private static String sModuleName = "";
    /**
     * Read only by logByCode and logByCodeWithDeviceactive; BiLogHelper passes its own values to
     * send.
     */
    private static int sPlatType = 0;
    private static int sChannel = 0;
    private static int sSubChannelID = 0;

    /**
     * Created together in sender() before the first task is queued, so post can use sClient
     * without a null check.
     */
    private static OkHttpClient sClient = null;
    private static ExecutorService sSender = null;

    /**
     * context is not used. A null url keeps sending off unless flsdk.server is set, and a null
     * backupUrl means no second attempt.
     */
    public static void bilogInit(Context context, String url, String backupUrl, String gameId) {
        sUrl = url;
        sBackupUrl = backupUrl;
        sGameId = gameId;
    }

    public static void NotifyModuleName(String moduleName) {
        sModuleName = moduleName;
    }

    public static void NotifyPlatTypeAndChannel(int platType, int channel) {
        sPlatType = platType;
        sChannel = channel;
    }

    public static void NotifySubChannelID(int subChannelID) {
        sSubChannelID = subChannelID;
    }

    public static void logByCode(String code, String param1, String param2) {
        send(code, param1, param2, sPlatType, sChannel, sSubChannelID, false);
    }

    /**
     * The device-activation log: the same record with "deviceActive" true.
     */
    public static void logByCodeWithDeviceactive(String code, String param1, String param2) {
        send(code, param1, param2, sPlatType, sChannel, sSubChannelID, true);
    }

    static void send(String code, String param1, String param2, int platType, int channel,
            int subChannelID, boolean deviceActive) {
        // Both URLs are resolved here, on the caller's thread, so a later bilogInit does not
        // change a record that is already queued.
        final String url = serverUrl(sUrl);
        final String backupUrl = serverUrl(sBackupUrl);
        if (url == null) {
            Log.d(TAG, "bilog not initialised, dropped step code " + code);
            return;
        }
        // The body is built before queuing, so the settings in force at call time go into the
        // record.
        final String body;
        try {
            JSONObject json = new JSONObject();
            json.put("gameId", sGameId);
            json.put("module", sModuleName);
            json.put("platType", platType);
            json.put("channel", channel);
            json.put("subChannel", subChannelID);
            json.put("stepCode", code);
            json.put("deviceId", UploadLog.getInstance().getMacAddress());
            // JSONObject.put drops a key whose value is null, so nulls become "" to keep both keys
            // in the body.
            json.put("param1", param1 == null ? "" : param1);
            json.put("param2", param2 == null ? "" : param2);
            json.put("deviceActive", deviceActive);
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        sender().execute(new Runnable() {
            @Override
            public void run() {
                // The backup is tried only when the first post returns false, never after a
                // success.
                if (!post(url, body) && backupUrl != null) {
                    post(backupUrl, body);
                }
            }
        });
    }

    private static String serverUrl(String url) {
        String server = System.getProperty("flsdk.server");
        if (server != null) {
            // A property value of X gives X/clientBiLog; a trailing slash in X would give a double
            // slash.
            return server + "/clientBiLog";
        }
        return url;
    }

    /**
     * Synchronized so two first calls from different threads create one client and one executor;
     * the single thread keeps posts in call order.
     */
    private static synchronized ExecutorService sender() {
        if (sSender == null) {
            sClient = new OkHttpClient();
            sSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "bilog");
                    // A daemon thread, so queued posts do not keep the process alive.
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return sSender;
    }

    /**
     * True only for a 2xx answer. An unreachable host (IOException) or a URL the builder rejects
     * (IllegalArgumentException) gives false, which makes send try the backup.
     */
    private static boolean post(String url, String body) {
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
            // try-with-resources closes the response so its connection is released.
            try (Response response = sClient.newCall(request).execute()) {
                Log.d(TAG, "bilog " + url + " " + response.code() + " " + body);
                return response.isSuccessful();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "bilog " + url + " failed: " + e);
            return false;
        }
    }
}
