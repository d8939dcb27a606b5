package com.pelvavex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.game.utils.share.ShareUtil;
import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;
import com.fennolor.unisdk.FLTHSDK;
import com.fennolor.unisdk.UnisdkInterfacePlugin;
import com.rallara.gamesdk.thailand.db.AihelpDao;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The game host's jobs: photo, share, other actions, lifecycle and role info. */
@RunWith(RobolectricTestRunner.class)
public class GameHostTest {

    /**
     * Launched in setUp; activity is its ZLPlayerActivity, kept for direct calls and shadow
     * access.
     */
    private ActivityController<ZLPlayerActivity> game;
    private ZLPlayerActivity activity;

    @Before
    public void setUp() {
        AppHarness.freshStart();
        // Both singletons are cleared before launch, so a pending photo request or already set-up
        // share platforms cannot carry over between tests.
        AppHarness.setStatic(ZLPhotoUtils.class, "instance", null);
        AppHarness.setStatic(ZLThirdParty.class, "instance", null);
        game = AppHarness.launch();
        activity = game.get();
        // Drains the for-result starts recorded during launch, so the first start a test reads is
        // one it caused.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // forget the launcher's start
        }
    }

    // ---- photo

    @Test
    public void photoFromCameraAndAlbumReachesTheGame() throws Exception {
        ZLPhotoUtils photo = ZLPhotoUtils.getInstance();
        ShadowActivity shadow = shadowOf(activity);

        // Camera: the chooser's first item starts the capture; a second request meanwhile is refused.
        photo.getImage(activity);
        // Item 0 of the chooser is the camera and item 1 the album, as the request codes checked
        // below show.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        AppHarness.idle();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ZLPhotoUtils.GETIAMGE_WITH_CAMERA, camera.requestCode);
        // While the capture is pending, an album request starts nothing.
        photo.getImageWithAlbum(activity);
        AppHarness.idle();
        assertNull(shadow.getNextStartedActivityForResult());
        // The Uri the camera was told to write to; a result with no data reports that file's path.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // receiveResult routes the result to the activity's onActivityResult with the request code
        // of the matching started intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        AppHarness.idle();
        assertImage("0", output.getPath());

        // Album: a content:// pick gives the stored file's path.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                dataValues("/sdcard/DCIM/Camera/picked.jpg"));
        photo.getImage(activity);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        AppHarness.idle();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(ZLPhotoUtils.GETIAMGE_WITH_ALBUM, album.requestCode);
        // The picked content Uri is resolved through MediaProvider.query back to the stored path.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertImage("0", "/sdcard/DCIM/Camera/picked.jpg");
    }

    @Test
    public void photoCancelFileUriAndSavingFollowTheirRules() throws Exception {
        ZLPhotoUtils photo = ZLPhotoUtils.getInstance();
        ShadowActivity shadow = shadowOf(activity);

        // A cancelled pick reports failure and frees the next request, whose file:// pick gives its path.
        for (int code : new int[] {ZLPhotoUtils.GETIAMGE_WITH_CAMERA, ZLPhotoUtils.GETIAMGE_WITH_ALBUM}) {
            if (code == ZLPhotoUtils.GETIAMGE_WITH_CAMERA) {
                photo.getImageWithCamera(activity);
            } else {
                photo.getImageWithAlbum(activity);
            }
            AppHarness.idle();
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(code, request.requestCode);
            shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            AppHarness.idle();
            assertImage("1", "failed");
            assertFalse(photo.isGetImage());
        }
        photo.getImageWithAlbum(activity);
        AppHarness.idle();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/sdcard/Pictures/a.png"))));
        assertImage("0", "/sdcard/Pictures/a.png");

        // Saving writes the image into DCIM/Camera; a missing bitmap is the params error.
        final List<String> outcome = new ArrayList<>();
        ZLPhotoUtils.ZLSaveImageCallBack callBack = new ZLPhotoUtils.ZLSaveImageCallBack() {
            @Override
            public void onSuccess() {
                outcome.add("ok");
            }

            @Override
            public void onFail(String data) {
                outcome.add(data);
            }
        };
        // The list is checked right after these calls without idling, so both callbacks must run
        // during the calls: onSuccess for the 4x4 bitmap, and onFail with SAVEIMAGE_PARAMS_ERROR
        // for null.
        photo.saveBitmaptoAlbum(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "shot", callBack);
        photo.saveBitmaptoAlbum(activity, null, "shot", callBack);
        assertEquals(Arrays.asList("ok", ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR), outcome);
        // The saved file is named after the given title with .png, inside DCIM/Camera.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/shot.png");
        assertTrue(saved.length() > 0);
    }

    private static void assertImage(String result, String path) throws Exception {
        // Reads the latest onGetImage message, then clears sent messages so the next check cannot
        // see a stale result.
        JSONObject got = new JSONObject(AppHarness.lastGameMessage("onGetImage"));
        assertEquals(result, got.getString("result"));
        assertEquals(path, got.getString("localpath"));
        UnityPlayer.clearSentMessages();
    }

    private static ContentValues dataValues(String path) {
        // The provider is registered under MediaStore.AUTHORITY before the insert; each row holds
        // only the DATA path.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        return values;
    }

    /** The device's media store: rows of file paths, read back by their id. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The path at index i belongs to row id i + 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Ids start at 1: the first insert returns .../1, the second .../2.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores selection and order and returns one row with the path for the Uri's id,
            // under whatever projection the caller asked for; id 1 reads paths.get(0).
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {paths.get((int) ContentUris.parseId(uri) - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- share

    @Test
    public void shareThroughZLUtilityReportsFailureThenSuccessOnceTheAppIsThere() throws Exception {
        // Without the target app installed, share prints onFailed and starts nothing.
        String out = captureOut(() -> ZLUtility.share(activity, shareParams(), "weibo", Arrays.asList(1)));
        assertTrue(out, out.contains("onFailed:"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Installing the package lets the share go through: success is printed, and the intent
        // targets that package with the title as subject.
        installApp("com.sina.weibo");
        out = captureOut(() -> ZLUtility.share(activity, shareParams(), "weibo", Arrays.asList(1)));
        assertTrue(out, out.contains("onSuccess:weibo"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        assertEquals("T", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareReachesEachPlatformOnceAndRefusesBadArguments() {
        final List<String> outcome = new ArrayList<>();
        ZLThirdSDKShareCallback callback = new ZLThirdSDKShareCallback() {
            @Override
            public void onSuccess(String platform) {
                outcome.add(platform);
            }

            @Override
            public void onFailed(String err) {
                outcome.add("failed");
            }

            @Override
            public void onCancel() {
                outcome.add("cancel");
            }
        };
        ShareUtil share = ShareUtil.getInstance();
        installApp("com.tencent.mobileqq");
        installApp("com.tencent.mm");
        installApp("com.sina.weibo");
        String[][] platforms = {{"qq", "1001"}, {"qzone", "1001"}, {"wechat_friend", "1002"},
                {"wechat_moment", "1002"}, {"weibo", "1003"}};
        // Each entry pairs a platform name with a ZLThirdParty id; after sharing, that id is set
        // up and one activity has started.
        for (String[] p : platforms) {
            share.shareWithType(activity, shareParams(), p[0], Arrays.asList(1), callback);
            assertTrue(ZLThirdParty.getInstance().isInitted(Integer.parseInt(p[1])));
            assertNotNull(p[0], shadowOf(activity).getNextStartedActivity());
        }
        // The callback saw every platform exactly once, in call order.
        assertEquals(Arrays.asList("qq", "qzone", "wechat_friend", "wechat_moment", "weibo"), outcome);

        // Weibo's optional urls go to their own fields next to the default text.
        HashMap<String, String> params = shareParams();
        params.put("default_text", "Hi");
        params.put("data_url", "http://d.example/v");
        // With type list 1 and 2, the text begins with default_text and a newline and also holds
        // data_url.
        share.shareWithType(activity, params, "weibo", Arrays.asList(1, 2), callback);
        String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Hi\n") && text.contains("http://d.example/v"));

        // A missing field, a missing type list or an unknown platform shares nothing.
        outcome.clear();
        params = shareParams();
        params.remove("discribe");
        // A missing "discribe", a null type list and empty params each produce no callback at all;
        // the unknown "line" platform starts no activity.
        share.shareWithType(activity, params, "qq", Arrays.asList(1), callback);
        share.shareWithType(activity, shareParams(), "qq", null, callback);
        share.shareWithType(activity, new HashMap<String, String>(), "qq", Arrays.asList(1), callback);
        assertTrue(outcome.isEmpty());
        share.shareWithType(activity, shareParams(), "line", Arrays.asList(1), callback);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static HashMap<String, String> shareParams() {
        // The fields that every platform's share call here is given; tests remove or add keys on a
        // copy.
        HashMap<String, String> params = new HashMap<>();
        params.put("picture_uri", "/sdcard/p.png");
        params.put("icon_uri", "/sdcard/i.png");
        params.put("discribe", "D");
        params.put("title", "T");
        params.put("target_url", "http://t.example/");
        return params;
    }

    private void installApp(String packageName) {
        // A bare PackageInfo is enough for the shadow package manager to report the package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Captures System.out while run executes; the old stream is restored in finally even if run
     * throws.
     */
    private static String captureOut(Runnable run) {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            run.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString();
    }

    // ---- other actions

    @Test
    public void channelActionsAnswerAndOthersGoToThePluginThenTheBase() throws Exception {
        CInterface ci = CInterface.currentCInterface;
        // The channel id is answered directly, and the sub-channel id must equal childId from the
        // config asset.
        assertEquals("683", ci.action("getChannelId", new HashMap<String, String>()));
        InputStream in = activity.getAssets().open(ConfigReader.CONFIG_FILE);
        int childId = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getInt("childId");
        in.close();
        assertEquals(String.valueOf(childId), ci.action("getSubChannelID", new HashMap<String, String>()));
        // The BI log after these actions carries the sub-channel alongside the platform and
        // channel fields.
        AppHarness.waitFor(() -> StandInServer.biCount("20704") > 0);
        String bi = StandInServer.biLogs().get(StandInServer.biLogs().size() - 1);
        assertTrue(bi, bi.contains("\"platType\":3") && bi.contains("\"channel\":68")
                && bi.contains("\"subChannel\":" + childId));

        // The log is reset so only openForum's lines are collected.
        ShadowLog.reset();
        // An unknown action returns "" after the plugin, then the base, each log that they do not
        // handle it, in that order.
        assertEquals("", ci.action("openForum", new HashMap<String, String>()));
        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(UnisdkInterfacePlugin.class.getName()) || item.tag.equals(SDKBase.class.getName())) {
                said.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("not handled by channel rallara: openForum",
                "customAction not supported: openForum"), said);
    }

    // ---- lifecycle, role info

    @Test
    public void lifecycleReachesTheAdapterAndResumeStoresTheSupportMessage() throws Exception {
        // The launched activity has no intent, so the intent set next is the only one resume can
        // read.
        assertNull(activity.getIntent());
        game.pause();
        // Support-message extras are set as the intent before resume; resume stores the body under
        // uid 77 in AihelpDao and clears the intent.
        activity.setIntent(new Intent().putExtra("elva", "1").putExtra("uid", "77").putExtra("body", "hello"));
        ShadowLog.reset();
        game.resume();
        assertEquals("hello", new AihelpDao(activity).find("77"));
        assertNull(activity.getIntent());

        // Runs the remaining callbacks, including restart, a new intent and an activity result, so
        // each one is forwarded and logged.
        game.pause().stop().restart().resume();
        game.newIntent(new Intent("x"));
        activity.startActivityForResult(new Intent("y"), 5);
        shadowOf(activity).receiveResult(new Intent("y"), Activity.RESULT_OK, null);
        final List<String> destroyHandler = new ArrayList<>();
        PrintStream oldStream = ShadowLog.stream;
        // Log output is swapped for a stream that discards text but, at each line mentioning
        // onDestroy, records the class of the default uncaught-exception handler at that moment.
        ShadowLog.stream = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }) {
            @Override
            public void println(String line) {
                if (line.contains("onDestroy")) {
                    destroyHandler.add(Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
                }
            }
        };
        // After destroy the default handler must be back to this one, while during onDestroy a
        // nested class of ZLUtility was installed.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            game.pause().stop().destroy();
        } finally {
            ShadowLog.stream = oldStream;
        }
        AppHarness.idle();
        assertEquals(before, Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(destroyHandler.toString(), destroyHandler.get(0).startsWith(ZLUtility.class.getName() + "$"));

        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDKBase.class.getName())) {
            // The first word of each SDKBase log message is the callback name, so the list checks
            // that every callback was forwarded in order.
            said.add(item.msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("onResume", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"), said);
    }

    @Test
    public void backIsAnsweredFalseAndRoleInfoReachesTheBase() throws Exception {
        // Reads CInterface's private static "sdk" field by reflection to reach the FLTHSDK
        // instance directly.
        Field f = CInterface.class.getDeclaredField("sdk");
        f.setAccessible(true);
        FLTHSDK sdk = (FLTHSDK) f.get(null);
        final List<String> done = new ArrayList<>();
        SDKInterface.CompleteCallBack callBack = new SDKInterface.CompleteCallBack() {
            @Override
            public void onComplete(int code, String msg) {
                done.add(code + " " + msg);
            }
        };
        // Back returns false without calling back. The A key also returns false but calls back
        // with code 0, which is why "0 onKeyDown" leads the list.
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), callBack));
        assertTrue(done.isEmpty());
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A), callBack));

        UserInfo role = new UserInfo();
        role.setUserId("9$rallara");
        role.setExtInfo("{\"roleName\":\"r\"}");
        // A filled role is reported as "0 ENTER_GAME"; a null role is refused with code 1 and the
        // params error message.
        sdk.submitUserInfo(SDKBase.UserInfoType.ENTER_GAME, role, callBack);
        sdk.submitUserInfo(SDKBase.UserInfoType.LEVEL_UP, null, callBack);
        assertEquals(Arrays.asList("0 onKeyDown", "0 ENTER_GAME", "1 submitUserInfo params error"), done);
    }
}
