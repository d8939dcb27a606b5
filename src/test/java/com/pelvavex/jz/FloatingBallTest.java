/*
 * Drives the SDK's floating ball and the screens it opens the way a user would, under Robolectric.
 * Each test starts from a cleared state with the game launched, logs in through the game's login
 * action, and then taps, drags and clicks views across all shown windows. The private helpers find
 * views by the active language's strings, by hint, or by comparing bitmaps with the toolbar
 * assets. StandInServer supplies accounts and codes, and failNext makes one request fail so the
 * test can check that the screen recovers. The main looper only advances when the test idles it,
 * so timed effects such as graying happen exactly when the test moves the clock.
 */
package com.pelvavex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;
import com.google.firebase.messaging.RemoteMessage;
import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.db.AihelpDao;
import com.rallara.gamesdk.thailand.firebase.MyFirebaseMessagingService;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity;
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity2;
import com.rallara.gamesdk.thailand.view.activity.center.ServiceCenter;
import com.rallara.gamesdk.thailand.view.dialog.BaseBarView;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBar;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The floating ball, the account center, the Facebook and service screens, support messages. */
@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /**
     * Asset folder prefix that shows joins with a file name; every picture lookup in this class
     * goes through it.
     */
    private static final String PIC = "flsdk_picture_resource/toolbarpic/";
    /**
     * Game activity controller from setUp; tests pause, resume and destroy it to drive the ball's
     * lifecycle.
     */
    private ActivityController<ZLPlayerActivity> game;

    /**
     * A fresh start and launch for every test, so stored ball positions, logins and support
     * messages cannot carry over from one test to the next.
     */
    @Before
    public void setUp() {
        AppHarness.freshStart();
        game = AppHarness.launch();
    }

    @Test
    public void ballShowsAfterLoginTogglesMenuSnapsGraysPausesAndHides() {
        // A null user means guest login, so this ball uses the guest's red-point images checked
        // further down.
        login(null, null);
        FlToolBar ball = FlToolBarControler.flToolBar;
        // The ball's first child holds the menu at index 0 and the face at index 1; the assertions
        // below depend on that order.
        ViewGroup root = (ViewGroup) ball.getChildAt(0);
        View menu = root.getChildAt(0);
        View face = root.getChildAt(1);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, menu.getVisibility());

        // The first tap opens the menu and hides the face; the second tap reverses both.
        tap(root);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.INVISIBLE, face.getVisibility());
        tap(root);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, face.getVisibility());
        // A touch outside the open menu (on the see-through popup, the newest window) closes it too.
        tap(root);
        // The last name from getViewRootNames is the newest window, which is the popup while the
        // menu is open, so a down at (5, 5) lands outside the menu.
        String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
        touch(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]), MotionEvent.ACTION_DOWN, 5, 5);
        AppHarness.idle();
        assertEquals(View.GONE, menu.getVisibility());

        // A drag into the right half snaps to the right edge and stores the place.
        int width = AppHarness.context().getResources().getDisplayMetrics().widthPixels;
        // The target is 60 px from the right edge, well past the middle, so the ball snaps right.
        // For example, a 1080 px screen and a 120 px face give at.x = 960.
        drag(root, width - 60, 150);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(width - face.getMeasuredWidth(), at.x);
        // The snapped place is kept in the "toolbarxy" preferences; a default of -1 makes a
        // missing key fail the comparison.
        SPUtils xy = new SPUtils(AppHarness.context(), "toolbarxy");
        assertEquals(at.x, xy.getInt("toolbarx", -1));
        assertEquals(at.y, xy.getInt("toolbary", -1));

        // Gray after 2 s, then half out past the edge (a guest's ball has the red-point images).
        idleFor(1900);
        assertTrue(shows(face.getBackground(), "color_toolbar_point.png"));
        idleFor(700);
        assertTrue(shows(face.getBackground(), "gray_translate_toolbar_point.png"));
        assertEquals(face.getMeasuredWidth() / 2, (int) face.getTranslationX());

        // Pausing the game hides the ball and resuming shows it again, without the user doing
        // anything.
        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Hide, answered no: a new ball at once, at the stored place.
        tap(root);
        image("hide_thailand.png").performClick();
        AppHarness.idle();
        assertEquals(View.GONE, ball.getVisibility());
        // The confirmation prompt uses the "hideFLBall" text; "fou" is the no button and "shi" the
        // yes button, as the two branches show.
        assertNotNull(text(t("hideFLBall")));
        text(t("fou")).performClick();
        AppHarness.idle();
        // After a "no" answer the controller holds a new FlToolBar, so the local reference is
        // reloaded before checking its visibility and place.
        ball = FlToolBarControler.flToolBar;
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(width - face.getMeasuredWidth(), ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // Exactly one ball window is on screen, so the hidden ball's window is gone and not just
        // stacked under the new one.
        assertEquals(1, ballWindows());

        // Hide, answered yes: stays hidden (pause/resume, a support message's show) until showFLBall.
        tap((ViewGroup) ball.getChildAt(0));
        image("hide_thailand.png").performClick();
        text(t("shi")).performClick();
        AppHarness.idle();
        // Neither a pause/resume cycle nor a direct FlToolBarControler.show brings the ball back
        // once hiding was confirmed.
        game.pause().resume();
        FlToolBarControler.show();
        assertEquals(View.GONE, FlToolBarControler.flToolBar.getVisibility());
        // Only the game's showFLBall call undoes the confirmed hide.
        FLGameSDKManager.getInstance(game.get()).showFLBall(game.get(), 0);
        assertEquals(View.VISIBLE, FlToolBarControler.flToolBar.getVisibility());
        // The ball's windows go with the game activity.
        game.pause().stop().destroy();
        assertEquals(0, ballWindows());
    }

    @Test
    public void guestBindsAnAccountInTheAccountCenterExitsAndLogsInWithIt() throws Exception {
        login(null, null);
        // The guest's name and id are read from "fl_guest_userInfo" before binding, so they can be
        // compared after the account changes.
        String guest = new SPUtils(AppHarness.context(), "fl_guest_userInfo").getString("userName", "");
        int guestId = new SPUtils(AppHarness.context(), "fl_guest_userInfo").getInt("userId", 0);
        // A guest's account center is reached through the red account picture.
        openAccountCenter("account_red_thailand.png");
        assertNotNull(text(t("account") + ": " + guest));
        assertNotNull(text(t("email") + ": " + t("notBind")));

        text(t("bindaccount")).performClick();
        field(t("accountrule")).setText("bound01");
        field(t("passwordrule")).setText("secret01");
        field(t("passwordrule2")).setText("secret01");
        // The first bind fails once on the server; waitForNetworkToast checks that a toast appears
        // and the loading dialog closes, so the second click can succeed.
        StandInServer.failNext("/account/bind");
        text(t("bind")).performClick();
        waitForNetworkToast();
        text(t("bind")).performClick();
        // A successful bind closes the account center and brings the ball back, which ends the
        // wait.
        AppHarness.waitFor(() -> FlToolBarControler.flToolBar.getVisibility() == View.VISIBLE);

        openAccountCenter("account_red_thailand.png");
        assertNotNull(text(t("account") + ": bound01"));
        // Exiting sends a logout with result "0" and leaves the ball hidden until the next login.
        exitAccount();
        assertEquals(View.GONE, FlToolBarControler.flToolBar.getVisibility());

        login("bound01", "secret01");
        JSONObject in = new JSONObject(AppHarness.lastGameMessage("login"));
        assertEquals("0", in.getString("result"));
        // Logging in with the bound account returns the guest's id with "$rallara" appended (a
        // guest id 42 gives "42$rallara"), so the binding reused the guest user.
        assertEquals(guestId + "$rallara", in.getString("userId"));
    }

    @Test
    public void accountBindsEmailWithACodeAndChangesPassword() throws Exception {
        // The account is created with no email, so its center shows "not bound" and the red
        // account picture until the binding below.
        StandInServer.addAccount("player01", "secret01", null);
        login("player01", "secret01");
        openAccountCenter("account_red_thailand.png");
        assertNotNull(text(t("email") + ": " + t("notBind")));
        // Closing the account center brings the ball back.
        find(BaseBarView.class, v -> true).closeView.performClick();
        AppHarness.idle();
        assertEquals(View.VISIBLE, FlToolBarControler.flToolBar.getVisibility());

        openAccountCenter("account_red_thailand.png");
        text(t("bindemail")).performClick();
        field(t("findpasswordtips")).setText("p1@example.com");
        StandInServer.failNext("/code/send");
        // The first code request fails on the server; the retry makes StandInServer record a code
        // for the address, which the wait below polls for.
        text(t("getcode")).performClick();
        waitForNetworkToast();
        text(t("getcode")).performClick();
        AppHarness.waitFor(() -> StandInServer.lastCode("p1@example.com") != null);
        String code = StandInServer.lastCode("p1@example.com");
        // The wrong code always differs from the real one: a real code of "000000" gives "111111",
        // and any other code gives "000000".
        field(t("codeinput")).setText(code.equals("000000") ? "111111" : "000000");
        text(t("yes")).performClick();
        AppHarness.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        field(t("codeinput")).setText(code);
        // The correct code is entered, but the bind request is made to fail once to check that
        // this screen also recovers before the retry.
        StandInServer.failNext("/account/bind");
        text(t("yes")).performClick();
        waitForNetworkToast();
        text(t("yes")).performClick();
        // A successful bind stores the email under "fl_userInfo", which ends the wait.
        AppHarness.waitFor(() -> "p1@example.com".equals(new SPUtils(AppHarness.context(), "fl_userInfo").getString("email", "")));
        assertEquals(View.VISIBLE, FlToolBarControler.flToolBar.getVisibility());

        // Once an email is bound, the plain account picture replaces the red one.
        openAccountCenter("account_thailand.png");
        assertNotNull(text(t("email") + ": p1@example.com"));
        text(t("changepassword")).performClick();
        // No answer from the server: a toast, and the loading window goes so the user can try again.
        StandInServer.failNext("/password/update");
        changePassword("secret01", "newpass01");
        waitForNetworkToast();
        // A wrong current password gives the "Wrong password" toast; the new password is stored
        // only after the third try, with the right current password.
        changePassword("wrong01", "newpass01");
        AppHarness.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        changePassword("secret01", "newpass01");
        AppHarness.waitFor(() -> "newpass01".equals(new SPUtils(AppHarness.context(), "fl_userInfo").getString("password", "")));

        openAccountCenter("account_thailand.png");
        // Answering no to the exit prompt leaves the account center open and sends no logout
        // message to the game.
        text(t("exitcurrentaccount")).performClick();
        text(t("fou")).performClick();
        assertNotNull(text(t("yonghuzhongxin")));
        assertNull(AppHarness.lastGameMessage("logout"));
        exitAccount();
        // Logging in with the new password shows that the server accepted the change.
        login("player01", "newpass01");
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("login")).getString("result"));
    }

    @Test
    public void ballOpensFacebookAndServiceScreens() {
        login(null, null);
        tap((ViewGroup) FlToolBarControler.flToolBar.getChildAt(0));
        image("facebook_thailand.png").performClick();
        // Started intents are queued on the shadow and each getNextStartedActivity takes the
        // oldest, so page belongs to the first item and servicePage to the second.
        Intent page = shadowOf(game.get()).getNextStartedActivity();
        tap((ViewGroup) FlToolBarControler.flToolBar.getChildAt(0));
        image("service_thailand.png").performClick();
        Intent servicePage = shadowOf(game.get()).getNextStartedActivity();

        assertEquals(FLSdkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("fromtype", -1));
        // The captured intent is built into a real activity to check which URL its WebView loads.
        ActivityController<FLSdkActivity> facebook = Robolectric.buildActivity(FLSdkActivity.class, page).setup();
        assertEquals(URLConstants.FACEBOOK_URL, shadowOf(webView(facebook.get())).getLastLoadedUrl());
        // The bar's closeView finishes the activity.
        AppHarness.find(facebook.get().getWindow().getDecorView(), BaseBarView.class, v -> true).closeView.performClick();
        assertTrue(facebook.get().isFinishing());

        assertEquals(FLSdkActivity2.class.getName(), servicePage.getComponent().getClassName());
        assertEquals(2, servicePage.getIntExtra("fromtype", -1));
        ActivityController<FLSdkActivity2> service = Robolectric.buildActivity(FLSdkActivity2.class, servicePage).setup();
        // While FLSdkActivity2 is showing it records "serviceopen" as "open" in "aihelp_message";
        // pausing it writes "close".
        SPUtils aihelp = new SPUtils(AppHarness.context(), "aihelp_message");
        assertEquals("open", aihelp.getString("serviceopen", ""));
        WebView web = webView(service.get());
        assertEquals(URLConstants.SERVICE_URL, shadowOf(web).getLastLoadedUrl());
        // refrushService reloads the page only while the service screen is marked open, so after
        // the pause the reload count stays at 1.
        ServiceCenter.refrushService(service.get());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        service.pause();
        assertEquals("close", aihelp.getString("serviceopen", ""));
        ServiceCenter.refrushService(service.get());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void supportMessageIsStoredPerUserAndRedPointsTheBallOfThatUser() {
        // addAccount returns the new user's id, which is used below as the uid of messages meant
        // for this user.
        int me = StandInServer.addAccount("player02", "secret02", "p2@example.com");
        // Nobody logged in: any support message alerts.
        push("555", "hello");
        assertEquals(t("haveMessage"), ShadowToast.getTextOfLatestToast());

        login("player02", "secret02");
        View face = ((ViewGroup) FlToolBarControler.flToolBar.getChildAt(0)).getChildAt(1);
        // With no messages stored, the logged-in user's face shows the plain colored image.
        assertTrue(shows(face.getBackground(), "color_toolbar.png"));
        int toasts = ShadowToast.shownToastCount();
        // A message for another uid while player02 is logged in is stored under that uid but gives
        // no toast and leaves the face unchanged.
        push("555", "for someone else");
        assertEquals(toasts, ShadowToast.shownToastCount());
        AihelpDao dao = new AihelpDao(AppHarness.context());
        assertEquals("for someone else", dao.find("555"));
        assertTrue(shows(face.getBackground(), "color_toolbar.png"));

        push(me + "", "first");
        // Two messages for the same uid leave only the latest stored, and they turn the face and
        // the menu's service item red.
        push(me + "", "second");
        assertEquals("second", dao.find(me + ""));
        assertEquals(t("haveMessage"), ShadowToast.getTextOfLatestToast());
        ViewGroup root = (ViewGroup) FlToolBarControler.flToolBar.getChildAt(0);
        assertTrue(shows(root.getChildAt(1).getBackground(), "color_toolbar_point.png"));
        tap(root);
        assertNotNull(image("service_red_thailand.png"));

        // While the service screen is open a message is neither stored nor alerted.
        new SPUtils(AppHarness.context(), "aihelp_message").putString("serviceopen", "open");
        // The toast count is taken before this push so that the assertion below can spot any new
        // alert.
        toasts = ShadowToast.shownToastCount();
        push(me + "", "third");
        assertEquals("second", dao.find(me + ""));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // ---------------------------------------------------------------- helpers

    private static String t(String key) {
        // Every lookup by text or hint goes through this, so the tests match the UI in whatever
        // language LanguageFactory returns.
        return LanguageFactory.getLanguage().get(key);
    }

    /** Logs in as the user does: the game's login action, then guest login (user null) or account login. */
    private void login(String user, String password) {
        // Clearing sent messages means the login answer awaited at the end can only come from this
        // login.
        UnityPlayer.clearSentMessages();
        // The game's login action opens the login dialog; the first idle lets it show before its
        // buttons are searched for.
        CInterface.currentCInterface.action("login", new HashMap<>());
        AppHarness.idle();
        if (user == null) {
            text(t("guest_login")).performClick();
        } else {
            text(t("login")).performClick();
            field(t("account")).setText(user);
            field(t("password")).setText(password);
            text(t("denglu")).performClick();
        }
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);
    }

    /** How many windows on screen are a ball's. */
    private static int ballWindows() {
        // Counts the root views that are FlToolBar instances among all windows the global window
        // manager holds.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        int count = 0;
        for (String name : windows.getViewRootNames()) {
            count += windows.getRootView(name) instanceof FlToolBar ? 1 : 0;
        }
        return count;
    }

    /** Whether the drawable holds the same picture as the toolbar asset. */
    private static boolean shows(Drawable d, String asset) {
        // Compares pixels with Bitmap.sameAs; both drawables must be BitmapDrawables, or the casts
        // throw.
        return ((BitmapDrawable) d).getBitmap().sameAs(((BitmapDrawable) GetSDKPictureUtils.getDrawable(AppHarness.context(), PIC + asset)).getBitmap());
    }

    /**
     * accountImage selects the red or plain account picture, which depends on the user's state.
     * Opening the account center must hide the ball and show the user center title.
     */
    private void openAccountCenter(String accountImage) {
        tap((ViewGroup) FlToolBarControler.flToolBar.getChildAt(0));
        image(accountImage).performClick();
        AppHarness.idle();
        assertEquals(View.GONE, FlToolBarControler.flToolBar.getVisibility());
        assertNotNull(text(t("yonghuzhongxin")));
    }

    private void exitAccount() throws Exception {
        // Clears sent messages so that the logout answer read at the end belongs to this exit.
        UnityPlayer.clearSentMessages();
        text(t("exitcurrentaccount")).performClick();
        text(t("shi")).performClick();
        AppHarness.idle();
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("logout")).getString("result"));
    }

    /** The network toast, and the loading window goes so the user can try again. */
    private static void waitForNetworkToast() {
        // Waits until the network toast is the latest one and the static loading dialog reference
        // has been cleared, so the next click starts a new request.
        AppHarness.waitFor(() -> t("net_exception").equals(ShadowToast.getTextOfLatestToast()) && LoadingDialog.loadingDialog == null);
    }

    private void changePassword(String current, String newPassword) {
        // Fills the current, new and repeated password fields, then confirms.
        field(t("currentpassword")).setText(current);
        field(t("newpasswordrule")).setText(newPassword);
        field(t("passwordrule2")).setText(newPassword);
        text(t("yes")).performClick();
    }

    /**
     * Builds a data message carrying "elva" = "1", the target uid and the body, and passes it to a
     * newly created messaging service. The idle then runs any posted work, such as toasts.
     */
    private static void push(String uid, String body) {
        HashMap<String, String> data = new HashMap<>();
        data.put("elva", "1");
        data.put("uid", uid);
        data.put("body", body);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        AppHarness.idle();
    }

    /**
     * The first WebView under the activity's decor view.
     */
    private static WebView webView(Activity activity) {
        return AppHarness.find(activity.getWindow().getDecorView(), WebView.class, v -> true);
    }

    private static ImageView image(String asset) {
        // Views without a background are skipped, because shows would fail on a null drawable.
        return find(ImageView.class, v -> v.getBackground() != null && shows(v.getBackground(), asset));
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks that fall due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A down and an up at (1, 1) in view coordinates, then an idle so that posted click handling
     * runs.
     */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        AppHarness.idle();
    }

    /** A finger from the ball's place to (x, y) on the screen. */
    private static void drag(View v, float x, float y) {
        // The start point comes from the parent's window layout params, plus one pixel, so the
        // down lands where the ball stands. The move and the up then go to the target.
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ((View) v.getParent()).getLayoutParams();
        touch(v, MotionEvent.ACTION_DOWN, at.x + 1, at.y + 1);
        touch(v, MotionEvent.ACTION_MOVE, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        AppHarness.idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // A single event is built, dispatched straight to the view and then recycled.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static TextView text(String s) {
        // Exact match on the whole text.
        return find(TextView.class, v -> s.equals(v.getText().toString()));
    }

    private static EditText field(String hint) {
        // String.valueOf turns a null hint into "null", so fields without a hint are compared
        // instead of throwing.
        return find(EditText.class, v -> hint.equals(String.valueOf(v.getHint())));
    }

    /** The first shown view of the type passing the test, newest window first. */
    private static <T extends View> T find(Class<T> type, Predicate<T> test) {
        // A null from AppHarness.shown becomes an AssertionError naming the type, so a missing
        // view fails at the lookup and not at a later call.
        T found = AppHarness.shown(type, test);
        if (found == null) {
            throw new AssertionError("no shown " + type.getSimpleName() + " matches");
        }
        return found;
    }
}
