/*
 * Robolectric tests of the pay path as the game drives it: the pay and getPayInfo actions through
 * CInterface, the pay choice dialog, the Google pay screen with its stored unsent purchases, and
 * the BluePay screen with its web page bridge. setUp launches the game and logs in as a guest,
 * keeping the bare userId that prepay requests must carry. tearDown resets the static test-paid
 * switches and BluePayRequest's static callback, which one test replaces. StandInServer sets the
 * pay channel code, records orders and Google notifications, and can fail, refuse or replace its
 * next reply. payResult reads a pay result and then forgets it, so the next wait only sees a new
 * one.
 */
package com.pelvavex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.unisdk.FLTHSDK;
import com.google.gson.JsonObject;
import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.db.googlepay.GooglePayDao;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.pay.GooglePayActivity;
import com.rallara.gamesdk.thailand.pay.bluepay.BluePayRequest;
import com.rallara.gamesdk.thailand.pay.bluepay.FLSdkActivity;
import com.rallara.gamesdk.thailand.pay.bluepay.PayCenter;
import com.rallara.gamesdk.thailand.pay.util.IabHelper;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Pay, getPayInfo, the pay type, Google pay, stored Google purchases and BluePay. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private ZLPlayerActivity game;
    /**
     * The guest uid as a bare string, without the "$rallara" suffix the login message adds.
     */
    private String userId;

    @Before
    public void setUp() {
        AppHarness.freshStart();
        game = AppHarness.launch().get();
        // Every test starts logged in as a new guest.
        login();
    }

    @After
    public void tearDown() {
        // Both switches are static and outlive a test, so they are turned off again here.
        IabHelper.setTestPaid(false);
        BluePay.setTestPaid(false);
        // bluePayPaysBySmsOrCardFromThePayCenter installs a subclass to capture the price; a plain
        // BluePayCallBack is put back.
        AppHarness.setStatic(BluePayRequest.class, "callback", new BluePayRequest.BluePayCallBack());
    }

    @Test
    public void payNeedsNotifyUrlAndSendsTheBareUserIdToPrepay() throws Exception {
        // One ext is valid JSON without NotifyUrl and one is not JSON; both fail with the fixed
        // toast and no request, as the channel-list count of 0 shows.
        for (String ext : new String[] {"{\"other\":1}", "not json"}) {
            CInterface.currentCInterface.action("pay", order(ext));
            assertEquals("1", payResult());
            assertEquals("网络异常，请重新支付", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, StandInServer.requestCount("/thaipay/payChannelList"));

        // Channel code 2 skips the choice dialog and opens the Google screen; the purchase is not
        // paid, so the result is "1" and the screen finishes.
        StandInServer.setPayChannelCode(2);
        ActivityController<GooglePayActivity> pay = startGooglePay();
        assertEquals("1", payResult());
        assertTrue(pay.get().isFinishing());
        // The prepay carries the bare userId, cpOrderId taken from orderNum, cpNotifyUrl taken
        // from ext's NotifyUrl, and status "unpaid".
        JsonObject prepaid = StandInServer.orders().get(0);
        assertEquals(userId, prepaid.get("userId").getAsString());
        assertEquals("cp-1", prepaid.get("cpOrderId").getAsString());
        assertEquals("http://cp.example/notify", prepaid.get("cpNotifyUrl").getAsString());
        assertEquals("unpaid", prepaid.get("status").getAsString());
    }

    @Test
    public void payInfoAnswersTitleAndDescOrCrash() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("productName", "Gems");
        params.put("productDesc", "60 gems");
        JSONObject info = new JSONObject(CInterface.currentCInterface.action("getPayInfo", params));
        assertEquals("Gems", info.getString("orderTitle"));
        assertEquals("60 gems", info.getString("orderDesc"));
        // Calling FLTHSDK directly with text that is not JSON returns the orderTitle "crash"
        // instead of throwing.
        assertEquals("crash", new JSONObject(new FLTHSDK().getPayInfo("not json")).getString("orderTitle"));
    }

    @Test
    public void payTypeOneOffersTheChoiceOtherCodesGoToGoogleNoNetworkFails() {
        // With no channel code set, pay shows the choice dialog.
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        Dialog choice = choose("select_pay_close");
        assertEquals("1", payResult());
        assertFalse(choice.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        choose("select_pay_google");
        // peek leaves the intent in the queue so that the next line can take it.
        AppHarness.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(GooglePayActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        StandInServer.setPayChannelCode(2);
        // A null active network means no connection, so pay answers "1", shows the network toast
        // after idle, and starts nothing.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        assertEquals("1", payResult());
        AppHarness.idle();
        assertEquals(LanguageFactory.getLanguage().get("net_exception"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void googlePaidPurchaseIsSentAndItsRowRemovedRefusedPrepayShowsTheMsg() {
        StandInServer.setPayChannelCode(2);
        // The refusal message comes back as the toast; refusePrepay(null) at 404 turns the refusal
        // off.
        StandInServer.refusePrepay("Too many orders today");
        startGooglePay();
        assertEquals("1", payResult());
        assertEquals("Too many orders today", ShadowToast.getTextOfLatestToast());
        StandInServer.refusePrepay(null);
        // A prepay reply without orderInfo fails the pay too.
        StandInServer.answerNext("/thaipay/prepay/google", "{\"code\":0,\"msg\":\"success\"}");
        startGooglePay();
        assertEquals("1", payResult());

        // With the purchase paid, the result is "0", one "normal" notification names the prepaid
        // flOrderId, and the order turns "paid".
        IabHelper.setTestPaid(true);
        ActivityController<GooglePayActivity> pay = startGooglePay();
        assertEquals("0", payResult());
        assertTrue(pay.get().isFinishing());
        JsonObject notice = StandInServer.googleNotifications().get(0);
        assertEquals("normal", notice.get("type").getAsString());
        assertEquals(StandInServer.orders().get(0).get("flOrderId"), notice.get("flOrderId"));
        assertEquals("paid", StandInServer.orders().get(0).get("status").getAsString());
        // The stored row is removed after the notification succeeds, so the test waits for it; the
        // owned SKUs are empty afterwards as well.
        AppHarness.waitFor(() -> new GooglePayDao(game).findAll().isEmpty());
        assertTrue(IabHelper.getOwnedSkus().isEmpty());
    }

    @Test
    public void storedPurchaseStaysUntilA2xxReplyAndIsSentAgainAtLoginAndPay() {
        StandInServer.setPayChannelCode(2);
        IabHelper.setTestPaid(true);
        // The stored row keeps both the server's flOrderId and the game's cpOrderId.
        paidButNotSent();
        GooglePayDao dao = new GooglePayDao(game);
        assertEquals(StandInServer.orders().get(0).get("flOrderId").getAsString(), dao.findAll().get(0).getFlOrderId());
        assertEquals("cp-1", dao.findAll().get(0).getCpOrderId());

        // Code 1 stops pay at the choice dialog, and the resend of the stored purchase that it
        // triggers gets a 500.
        StandInServer.setPayChannelCode(1);
        StandInServer.failNext(NOTIFY, 500);
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        choose("select_pay_close");
        assertEquals("1", payResult());
        // Three failed sends from paidButNotSent plus this resend make 4, and the row is still
        // kept.
        AppHarness.waitFor(() -> StandInServer.requestCount(NOTIFY) == 4);
        assertEquals(1, dao.findAll().size());

        // Login also resends stored purchases; this send succeeds and the row is deleted.
        CInterface.currentCInterface.action("login", new HashMap<String, String>());
        AppHarness.waitFor(() -> dao.findAll().isEmpty());
        // Index 0 is the login resend, so the failed sends before it are not among
        // googleNotifications.
        assertEquals("login", StandInServer.googleNotifications().get(0).get("type").getAsString());

        StandInServer.setPayChannelCode(2);
        paidButNotSent();
        StandInServer.setPayChannelCode(1);
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        choose("select_pay_close");
        assertEquals("1", payResult());
        AppHarness.waitFor(() -> dao.findAll().isEmpty());
        // Index 1 because the login send is index 0; a resend started by pay is typed "hidden",
        // and the second order turns "paid".
        assertEquals("hidden", StandInServer.googleNotifications().get(1).get("type").getAsString());
        assertEquals("paid", StandInServer.orders().get(1).get("status").getAsString());
    }

    @Test
    public void bluePayPaysBySmsOrCardFromThePayCenter() throws Exception {
        // The subclass records the BlueMessage price, then calls super so the normal handling
        // still runs.
        AppHarness.setStatic(BluePayRequest.class, "callback", new BluePayRequest.BluePayCallBack() {
            @Override
            public void onFinished(BlueMessage message) {
                bluePayPrice = message.getPrice();
                super.onFinished(message);
            }
        });
        // The app asks for no phone permission, so the phone number cannot be read.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A 500 from the security request fails the BluePay choice with result "1".
        StandInServer.failNext("/thaipay/security", 500);
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        choose("select_pay_bluepay");
        assertEquals("1", payResult());
        // A pay page setup that is not JSON fails the pay and closes the screen.
        StandInServer.answerNext("/thaipay/bluepay/paycenter", "<html>Bad gateway</html>");
        openBluePay();
        assertEquals("1", payResult());
        assertTrue(bluePayScreen.isFinishing());

        PayCenter.PayCenterJsBridge bridge = startBluePay();
        // The test calls the bridge directly, as the page's script would, with the channel and the
        // product JSON.
        bridge.onChannelClick("sms", "{\"amount\":\"35\",\"productId\":\"bp_sms_35\",\"propsName\":\"35 THB\"}");
        // Presses the result dialog button by its literal label.
        clickResult("ย้อนกลับ");
        assertEquals("1", payResult());
        // An amount of "35" reaches BluePay as the price "3500", while the prepay keeps "35"; sms
        // orders use payType "1".
        assertEquals("3500", bluePayPrice);
        JsonObject prepaid = StandInServer.orders().get(0);
        assertEquals("35", prepaid.get("amount").getAsString());
        assertEquals("1", prepaid.get("payType").getAsString());
        assertEquals(userId, prepaid.get("userId").getAsString());

        BluePay.setTestPaid(true);
        bridge = startBluePay();
        bridge.onChannelClick("cashcard", "{\"amount\":\"50\",\"productId\":\"bp_card_50\",\"propsName\":\"50 THB\","
                + "\"cardNo\":\"1234567890123\",\"merchant\":\"truemoney\"}");
        clickResult("ยืนยัน");
        assertEquals("0", payResult());
        // The cash card order uses payType "2".
        assertEquals("2", StandInServer.orders().get(1).get("payType").getAsString());

        StandInServer.refusePrepay("Card payments are closed");
        bridge = startBluePay();
        bridge.onChannelClick("sms", "{\"amount\":\"35\",\"productId\":\"bp_sms_35\",\"propsName\":\"35 THB\"}");
        AppHarness.waitFor(() -> "Card payments are closed".equals(ShadowToast.getTextOfLatestToast()));
        // A refused prepay sends no result to the game and leaves the screen open, so the same
        // bridge is used again at 500.
        assertNull(AppHarness.lastGameMessage("pay"));
        // A prepay reply without orderInfo is refused the same way: no payment without an order.
        StandInServer.answerNext("/thaipay/prepay/bluepay", "{\"code\":0,\"msg\":\"success\"}");
        bridge.onChannelClick("sms", "{\"amount\":\"35\",\"productId\":\"bp_sms_35\",\"propsName\":\"35 THB\"}");
        AppHarness.waitFor(() -> LanguageFactory.getLanguage().get("net_exception").equals(ShadowToast.getTextOfLatestToast())
                && LoadingDialog.loadingDialog == null);
        assertNull(AppHarness.lastGameMessage("pay"));
        // Channel "-1" closes the screen and answers the game with "1".
        bridge.onChannelClick("-1", "{}");
        assertEquals("1", payResult());
        assertTrue(bluePayScreen.isFinishing());
        // Exactly the sms and card prepays checked above are recorded.
        assertEquals(2, StandInServer.orders().size());
    }

    // ---------------------------------------------------------------- helpers

    private static final String NOTIFY = "/thaipay/pay/google";
    /**
     * Set by the callback installed in bluePayPaysBySmsOrCardFromThePayCenter.
     */
    private String bluePayPrice;
    /**
     * Set by openBluePay; read by startBluePay and by the isFinishing checks.
     */
    private Activity bluePayScreen;

    /** A paid Google purchase whose three sends fail: pay failed at the game, the row kept. */
    private void paidButNotSent() {
        // The count is taken first so that the +3 check also holds on a second call, after earlier
        // sends.
        int sent = StandInServer.requestCount(NOTIFY);
        // One queued failure per send, so each of the three sends fails.
        for (int i = 0; i < 3; i++) {
            StandInServer.failNext(NOTIFY);
        }
        startGooglePay();
        assertEquals("1", payResult());
        assertEquals(sent + 3, StandInServer.requestCount(NOTIFY));
        assertEquals(1, new GooglePayDao(game).findAll().size());
    }

    /** Waits for the pay choice dialog and presses the button with this picture; returns the dialog. */
    private Dialog choose(String picture) {
        // The choice buttons are recognized by their background picture, not by any text.
        Predicate<View> button = v -> isPicture(v, picture);
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        find(choice, button).performClick();
        return choice;
    }

    /** The game's pay, BluePay chosen in the choice dialog; starts the BluePay screen as bluePayScreen. */
    private void openBluePay() {
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        choose("select_pay_bluepay");
        // A lambda cannot assign a local variable, so the one-element array carries the intent
        // out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each call gets a new one.
        AppHarness.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        bluePayScreen = Robolectric.buildActivity(FLSdkActivity.class, next[0]).setup().get();
    }

    /** The BluePay screen opened as the game's pay does it; returns the pay page's bridge. */
    private PayCenter.PayCenterJsBridge startBluePay() {
        openBluePay();
        WebView[] page = new WebView[1];
        AppHarness.waitFor(() -> (page[0] = (WebView) find(bluePayScreen.getWindow().getDecorView(), v -> v instanceof WebView)) != null);
        // The page URL is the flsdk.server property plus this fixed path and query.
        assertEquals(System.getProperty("flsdk.server") + "/thaipay/bluepay/page?appid=10001", shadowOf(page[0]).getLastLoadedUrl());
        // The bridge is the object registered under PayCenter.JS_BRIDGE_NAME.
        return (PayCenter.PayCenterJsBridge) shadowOf(page[0]).getJavascriptInterface(PayCenter.JS_BRIDGE_NAME);
    }

    /** Waits for the BluePay result dialog and presses its button (labelled text). */
    private static void clickResult(String text) {
        AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())) != null);
        // Looks the view up again in the latest dialog and fails the test if it is missing.
        find(ShadowDialog.getLatestDialog(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
    }


    /** True for a view whose background is the pay picture of this name. */
    private boolean isPicture(View v, String name) {
        // Compares the decoded bitmaps with sameAs; "select_pay_close" is read from
        // "flsdk_picture_resource/popwindowpic/select_pay_close.png".
        return v.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) v.getBackground()).getBitmap()
                .sameAs(FLGameSDKManager.getImageFromAssetsFile(game, "flsdk_picture_resource/popwindowpic/" + name + ".png"));
    }

    /** Guest login as the user does it: the game's login, then the dialog's guest button. */
    private void login() {
        CInterface.currentCInterface.action("login", new HashMap<String, String>());
        AppHarness.idle();
        String guest = LanguageFactory.getLanguage().get("guest_login");
        find(ShadowDialog.getLatestDialog(), v -> v instanceof TextView && guest.equals(((TextView) v).getText().toString()))
                .performClick();
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);
        // Read from the guest preferences; 0 would mean no guest was stored.
        userId = String.valueOf(new SPUtils(game, "fl_guest_userInfo").getInt("userId", 0));
        assertEquals(userId + "$rallara", json(AppHarness.lastGameMessage("login")).optString("userId"));
        // Clears the login message so that pay checks start with no earlier messages.
        UnityPlayer.clearSentMessages();
    }

    private static HashMap<String, String> order(String ext) {
        HashMap<String, String> p = new HashMap<>();
        // orderNum becomes the prepay's cpOrderId.
        p.put("orderNum", "cp-1");
        p.put("productId", "gems_60");
        p.put("productName", "Gems");
        p.put("productCount", "1");
        p.put("price", "35");
        p.put("roleId", "r1");
        p.put("roleName", "Hero");
        p.put("serverId", "7");
        p.put("ext", ext);
        return p;
    }

    /**
     * Valid ext with the NotifyUrl that the prepay sends on as cpNotifyUrl.
     */
    private static final String GOOD_EXT = "{\"NotifyUrl\":\"http://cp.example/notify\"}";

    /** The game's pay with a good order, answered by Google; returns the started pay screen. */
    private ActivityController<GooglePayActivity> startGooglePay() {
        // Callers set channel code 2 first, so pay opens the Google screen without the choice
        // dialog.
        CInterface.currentCInterface.action("pay", order(GOOD_EXT));
        Intent[] next = new Intent[1];
        AppHarness.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(GooglePayActivity.class.getName(), next[0].getComponent().getClassName());
        // setup runs the screen's lifecycle, which is where it pays and reports.
        return Robolectric.buildActivity(GooglePayActivity.class, next[0]).setup();
    }

    /** Waits for the pay result at the game, forgets it and returns its "result". */
    private static String payResult() {
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("pay") != null);
        String result = json(AppHarness.lastGameMessage("pay")).optString("result");
        // Forgetting the message makes the next call wait for a new result.
        UnityPlayer.clearSentMessages();
        return result;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            // Fails the test with the text that is not JSON as the message.
            throw new AssertionError(text, e);
        }
    }

    private static View find(Dialog dialog, Predicate<View> match) {
        View found = find(dialog.getWindow().getDecorView(), match);
        // Unlike the View overload, this one fails the test when nothing matches.
        assertNotNull("view not found", found);
        return found;
    }

    private static View find(View view, Predicate<View> match) {
        // Returns null when nothing matches, which the waits rely on.
        return AppHarness.find(view, View.class, match);
    }
}
