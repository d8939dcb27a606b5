/*
 * Robolectric tests that drive login, logout, registration, password reset and the privacy page
 * through CInterface.currentCInterface.action, as the game does, and then press dialog views found
 * by their localized text or hint. StandInServer holds the accounts and can fail or refuse the
 * next request to a path. The tests check toasts, the JSON messages sent back to the game and the
 * values stored through SPUtils. Each test starts from AppHarness.freshStart and a newly launched
 * ZLPlayerActivity. The helpers call AppHarness.idle after every action and click, before the test
 * looks at the screen.
 */
package com.pelvavex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.sdk.CInterface.CInterface;
import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Login, logout and the account screens, driven from the game's CInterface. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The launched game; privacyLinkOpensTheTermsPage reads from it the activity that was started.
     */
    private ActivityController<ZLPlayerActivity> game;

    @Before
    public void setUp() {
        AppHarness.freshStart();
        game = AppHarness.launch();
    }

    @Test
    public void guestLoginReachesTheGameShowsTheBallAndLogoutFollows() throws Exception {
        action("login");
        click(text("guest_login"));
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);

        // A guest session is stored under "fl_guest_userInfo", not under the "fl_userInfo" file
        // that registration writes.
        SPUtils guest = new SPUtils(AppHarness.context(), "fl_guest_userInfo");
        int uid = guest.getInt("userId", 0);
        assertTrue(uid > 0);
        assertEquals("login", guest.getString("loginStatus", ""));
        assertTrue(ShadowToast.showedToast(text("welcomeGuest")));
        JSONObject m = new JSONObject(AppHarness.lastGameMessage("login"));
        assertEquals("0", m.getString("result"));
        // The game gets the numeric uid with a "$rallara" suffix, so uid 42 is sent as
        // "42$rallara".
        assertEquals(uid + "$rallara", m.getString("userId"));
        // The token must be 32 lowercase hex characters followed by the literal "$10001"; the
        // token is the assertion message, so a failure shows it.
        assertTrue(m.getString("token"), m.getString("token").matches("[0-9a-f]{32}\\$10001"));
        long timestamp = new JSONObject(m.getString("extInfo")).getLong("timestamp");
        // The timestamp is in seconds, so the clock is divided by 1000 before the two are
        // compared, and one minute of drift is allowed.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - timestamp) < 60);
        assertNotNull(FlToolBarControler.flToolBar);
        assertEquals(View.VISIBLE, FlToolBarControler.flToolBar.getVisibility());
        // With the guest button no longer shown, the login dialog has closed.
        assertNull(button(text("guest_login")));

        action("logout");
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("logout")).getString("result"));
    }

    @Test
    public void guestLoginErrorsKeepTheDialogAndALoginFailureReachesTheGame() throws Exception {
        // The first attempt fails on the network; the dialog stays open, so the second click
        // reuses the same button without a new login action.
        StandInServer.failNext("/guest/login");
        action("login");
        click(text("guest_login"));
        waitForNetworkToast();

        // A refused login shows the server's own message as the toast.
        StandInServer.refuseNext("/guest/login", "Guest login is closed");
        click(text("guest_login"));
        waitForToast("Guest login is closed");
        assertNull(AppHarness.lastGameMessage("login"));
        // A uid of 0 is the default, so no guest session was stored.
        assertEquals(0, new SPUtils(AppHarness.context(), "fl_guest_userInfo").getInt("userId", 0));
        assertNotNull(button(text("guest_login")));

        // The channel SDK reports a failed login through the listener init gave it.
        Field f = FLGameSDKManager.class.getDeclaredField("flAccountListener");
        // setAccessible lets the test read the listener field whatever its declared access.
        f.setAccessible(true);
        ((FLAccountListener) f.get(FLGameSDKManager.getInstance(AppHarness.context()))).onLoginFailed();
        // A failed login is reported to the game with result "1".
        assertEquals("1", new JSONObject(AppHarness.lastGameMessage("login")).getString("result"));
    }

    @Test
    public void accountLoginChecksInputShowsServerTipAndRemembersTheAccount() throws Exception {
        // addAccount returns the uid that the game message must carry; passing null gives the
        // account no email.
        int uid = StandInServer.addAccount("player01", "secret1", null);
        openAccountLogin();
        // Each row holds an account, a password and the language key of the expected toast: an
        // empty account is reported before an empty password, and "abc" is rejected even with a
        // valid password.
        String[][] bad = {{"", "", "pleaseinputaccout"}, {"player01", "", "pleaseinputpassword"},
                {"abc", "secret1", "accountException"}};
        for (String[] b : bad) {
            login(b[0], b[1]);
            assertEquals(text(b[2]), ShadowToast.getTextOfLatestToast());
        }
        // None of the three bad inputs reached the server, so the form rejects them itself.
        assertEquals(0, StandInServer.requestCount("/account/login"));

        login("player01", "wrong12");
        waitForToast("Wrong password");
        assertNull(AppHarness.lastGameMessage("login"));

        login("player01", "secret1");
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);
        assertEquals(uid + "$rallara", new JSONObject(AppHarness.lastGameMessage("login")).getString("userId"));
        assertTrue(ShadowToast.showedToast(text("welcomeback") + "player01"));

        action("logout");
        openAccountLogin();
        // After logout the reopened form is filled with the last successful account and password.
        assertEquals("player01", field(text("account")).getText().toString());
        assertEquals("secret1", field(text("password")).getText().toString());
    }

    @Test
    public void registerChecksPasswordsAndTakenNamesThenLogsIn() throws Exception {
        // taken01 already exists, so registering that name is refused at 139.
        StandInServer.addAccount("taken01", "secret1", null);
        openAccountLogin();
        // The "register" label opens the registration form here; register() clicks the same label
        // again to submit.
        click(text("register"));
        register("newbie01", "secret1", "secret2");
        assertEquals(text("passwordNotSame"), ShadowToast.getTextOfLatestToast());
        // Mismatched passwords are rejected before any request is sent.
        assertEquals(0, StandInServer.requestCount("/account/regist"));

        StandInServer.failNext("/account/regist");
        register("newbie01", "secret1", "secret1");
        waitForNetworkToast();
        register("taken01", "secret1", "secret1");
        waitForToast("This account name is taken");

        // A successful registration logs the new account in at once, with no separate login.
        register("newbie01", "secret1", "secret1");
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("login")).getString("result"));
        // Registered accounts are stored in "fl_userInfo", apart from the guest file.
        assertEquals("newbie01", new SPUtils(AppHarness.context(), "fl_userInfo").getString("userName", ""));
        assertTrue(ShadowToast.showedToast(text("registersuccess") + "newbie01"));
    }

    @Test
    public void forgotPasswordSendsACodeChecksItAndSetsTheNewPassword() throws Exception {
        String email = "p1@example.com";
        StandInServer.addAccount("player01", "oldpass1", email);
        openAccountLogin();
        click(text("forgetpassword"));
        field(text("findpasswordtips")).setText(email);
        // The reference is taken before the click because the button's text then changes away from
        // "getcode", after which button(text("getcode")) would no longer find it.
        TextView send = button(text("getcode"));
        click(text("getcode"));
        AppHarness.waitFor(() -> StandInServer.lastCode(email) != null && !send.getText().toString().equals(text("getcode")));
        // The send button stays disabled after a code is sent.
        assertFalse(send.isEnabled());

        field(text("codeinput")).setText("wrong");
        click(text("yes"));
        waitForToast("Wrong verification code");
        // With a wrong code the new-password field never appears, so the form did not move on.
        assertNull(field(text("newpasswordrule")));

        field(text("codeinput")).setText(StandInServer.lastCode(email));
        click(text("yes"));
        AppHarness.waitFor(() -> field(text("newpasswordrule")) != null);
        field(text("newpasswordrule")).setText("newpass1");
        field(text("passwordrule2")).setText("newpass1");
        // The reset fails once; the second click at 174 retries with the same fields and ends in a
        // login.
        StandInServer.failNext("/password/reset");
        click(text("yes"));
        waitForNetworkToast();
        click(text("yes"));
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("login") != null);
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("login")).getString("result"));

        action("logout");
        openAccountLogin();
        // The old password is refused afterwards, which shows that the reset took effect.
        login("player01", "oldpass1");
        waitForToast("Wrong password");

        // Reset once more, and the login after it finds no network: the toast, and the spinner goes.
        click(text("forgetpassword"));
        field(text("findpasswordtips")).setText(email);
        // As before, the button is captured before its text changes.
        TextView again = button(text("getcode"));
        click(text("getcode"));
        AppHarness.waitFor(() -> !again.getText().toString().equals(text("getcode")));
        field(text("codeinput")).setText(StandInServer.lastCode(email));
        click(text("yes"));
        AppHarness.waitFor(() -> field(text("newpasswordrule")) != null);
        field(text("newpasswordrule")).setText("newpass2");
        field(text("passwordrule2")).setText("newpass2");
        // The reset itself succeeds, but the login that follows it fails; waitForNetworkToast also
        // requires the loading dialog to be gone.
        StandInServer.failNext("/account/login");
        click(text("yes"));
        waitForNetworkToast();
    }

    @Test
    public void privacyLinkOpensTheTermsPage() {
        openAccountLogin();
        click(text("yinsitiaokuan"));
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(FLSdkActivity.class.getName(), intent.getComponent().getClassName());
        // fromtype 0 is the value this link puts in the intent; -1 would mean the extra is
        // missing.
        assertEquals(0, intent.getIntExtra("fromtype", -1));
        // The page is built from the intent that was started, to see which URL it loads.
        FLSdkActivity page = Robolectric.buildActivity(FLSdkActivity.class, intent).setup().get();
        WebView web = AppHarness.find(page.getWindow().getDecorView(), WebView.class, v -> true);
        assertEquals(URLConstants.CLAUSE_URL, shadowOf(web).getLastLoadedUrl());
        // The terms URL lies on the server named by the flsdk.server system property.
        assertTrue(URLConstants.CLAUSE_URL.startsWith(System.getProperty("flsdk.server")));
    }

    // ---------------------------------------------------------------- helpers

    private static String text(String key) {
        // Looks up the current language's string for key; labels, hints and toasts are all
        // compared against these strings.
        return LanguageFactory.getLanguage().get(key);
    }

    private static void action(String name) {
        // Every action is sent with an empty parameter map, and its return value is ignored.
        CInterface.currentCInterface.action(name, new HashMap<String, String>());
        AppHarness.idle();
    }

    /** The game asks for login and the user picks account login (Login2Dialog). */
    private static void openAccountLogin() {
        action("login");
        click(text("login"));
    }

    private static void login(String account, String password) {
        field(text("account")).setText(account);
        field(text("password")).setText(password);
        click(text("denglu"));
    }

    private static void register(String account, String password1, String password2) {
        field(text("accountrule")).setText(account);
        field(text("passwordrule")).setText(password1);
        field(text("passwordrule2")).setText(password2);
        click(text("register"));
    }

    private static void waitForToast(String text) {
        // Only the latest toast is compared, so a later toast with other text hides this one and
        // the wait goes on.
        AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The network toast, and the spinner closes so the user can try again. */
    private static void waitForNetworkToast() {
        // Both conditions must hold together: the network toast is showing and
        // LoadingDialog.loadingDialog has been cleared.
        AppHarness.waitFor(() -> text("net_exception").equals(ShadowToast.getTextOfLatestToast())
                && LoadingDialog.loadingDialog == null);
    }

    private static void click(String text) {
        TextView v = button(text);
        assertNotNull("no view " + text, v);
        v.performClick();
        AppHarness.idle();
    }

    /** The text field with this hint in a showing dialog. */
    private static EditText field(String hint) {
        // String.valueOf turns a null hint into "null", so fields without a hint are skipped
        // instead of throwing.
        return AppHarness.shown(EditText.class, v -> hint.equals(String.valueOf(v.getHint())));
    }

    /** The view (not a text field) showing this text in a showing dialog. */
    private static TextView button(String text) {
        // EditText is a TextView, so text fields are excluded; otherwise a field whose typed text
        // equals a label could be clicked.
        return AppHarness.shown(TextView.class, v -> !(v instanceof EditText) && text.equals(v.getText().toString()));
    }
}
