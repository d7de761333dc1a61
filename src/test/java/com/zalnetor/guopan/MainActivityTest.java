/*
 * Drives MainActivity under Robolectric by playing the web page's side: it calls the page's
 * "android" JavaScript interface and reads back the script the app last evaluated into the page.
 * GPApiStandIn.account chooses the uin that SDK login yields. GPApiStandIn.last keeps what the app
 * handed the SDK (payment, player info, event observer) for the assertions. Most tests call
 * launch, which creates the activity, fires the page-load callbacks and then advances the main
 * looper 2.5 seconds, so the delayed sign-in and game load have run. Exits are caught by a
 * security manager that turns System.exit into an exception.
 */
package com.zalnetor.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.flamingo.sdk.access.GPApiStandIn;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.mjbtthree.guopan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Role payload for the page's upload call; its action "enter" is expected to become mType 100,
     * and "levelup" 101.
     */
    private static final String ROLE = "{\"data\":{\"power\":\"9\",\"currency\":\"0\",\"vip\":\"1\",\"action\":\"enter\","
            + "\"pfid\":\"p\",\"srvid\":\"s1\",\"srvidname\":\"一区\",\"rolename\":\"勇者\",\"cproleid\":\"r9\",\"rolelevel\":\"12\"}}";
    /**
     * Order answer with c 0; amount 600 is expected to arrive as item price 6f, that is 600 / 100.
     */
    private static final String ORDER = "{\"c\":0,\"d\":{\"amount\":600,\"orderId\":\"o-1\","
            + "\"data\":{\"cproleid\":\"r9\",\"subject\":\"60元宝\",\"goods_id\":\"g1\"}}}";

    private MainActivity activity;
    private ShadowWebView web;

    /**
     * account is static, and some tests change it, so it is reset before each test to keep one
     * test's account out of the next.
     */
    @Before
    public void chooseAccount() {
        GPApiStandIn.account = "10086";
    }

    private void create() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = shadowOf((WebView) activity.findViewById(R.id.root_web_view));
        web.performSuccessfulPageLoadClientCallbacks(); // the page loads whenever the app loads it
    }

    private void launch() {
        create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    // a call of the page into the `android` bridge
    private void page(String method, String... arg) throws Exception {
        // Bridge methods take either no argument or one String, so the number of args picks the
        // signature; getMethod finds public methods only.
        Object bridge = web.getJavascriptInterface("android");
        bridge.getClass().getMethod(method, arg.length == 0 ? new Class<?>[0] : new Class<?>[]{String.class})
                .invoke(bridge, (Object[]) arg);
    }

    // the argument of the last call of the app into the page's function fn
    private String pageCall(String fn) throws Exception {
        // Expects the form javascript:fn(...); and wraps the inner part in [] to parse it as a
        // JSON array, which unescapes a quoted string argument.
        String js = web.getLastEvaluatedJavascript();
        String head = "javascript:" + fn + "(";
        assertTrue(js, js.startsWith(head) && js.endsWith(");"));
        return new JSONArray("[" + js.substring(head.length(), js.length() - 2) + "]").getString(0);
    }

    /**
     * Fails unless the latest dialog is still showing, and reads its android.R.id.message view.
     */
    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * checkPermission allows everything, so the later setSecurityManager(null) is permitted;
     * checkExit turns the exit status into the exception message, and the assertion requires
     * status 0.
     */
    private static void assertExits(ThrowingRunnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertEquals("exit 0", assertThrows(SecurityException.class, action).getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void launchSignsInLoadsGameAndAsksPageToCheckLogin() throws Exception {
        create();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Before the 2.5 second delay has run, neither the game URL nor any page script exists
        // yet.
        assertNull(web.getLastLoadedUrl());
        assertNull(web.getLastEvaluatedJavascript());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals("http://localhost:8080/h5/play", web.getLastLoadedUrl());
        String loginUrl = pageCall("checkanLogin");
        assertTrue(loginUrl, loginUrl.startsWith("http://localhost:8080/h5/login?") && loginUrl.contains("&user_id=10086&"));
    }

    @Test
    public void loginUrlIsSortedAndSignedOverDecodedModel() throws Exception {
        // The model contains a space, which lets the test tell the URL-encoded value from the
        // signed one.
        ShadowBuild.setModel("Pixel 7");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2");
        launch();
        String[] params = pageCall("checkanLogin").split("\\?")[1].split("&");

        // Keys come in alphabetical order with sdk_sign last; this also fixes the order in which
        // they are signed.
        assertEquals(6, params.length);
        assertEquals("device_id=a1b2", params[0]);
        assertEquals("phone_model=Pixel%207", params[1]);
        assertTrue(params[2].startsWith("system_version=") && params[3].startsWith("time=") && params[5].startsWith("sdk_sign="));
        assertEquals("user_id=10086", params[4]);
        // The signature is MD5 over the first five pairs joined with no separator, using the
        // decoded model, then the key string; for example "device_id=a1b2phone_model=Pixel
        // 7system_version=…time=…user_id=10086guopan-sign-key".
        String signed = params[0] + "phone_model=Pixel 7" + params[2] + params[3] + params[4] + "guopan-sign-key";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        assertEquals("sdk_sign=" + String.format("%032x", new BigInteger(1, md5)), params[5]);
    }

    @Test
    public void pageLoginAnswerLogsIntoGame() throws Exception {
        launch();
        // c 0 means success; the openId is expected in both the game URL query and the data field.
        page("checkanLoginCallback", "{\"c\":0,\"d\":{\"openId\":\"op1\"}}");
        JSONObject login = new JSONObject(pageCall("g2bLogin"));
        assertEquals("http://localhost:8080/h5/game?openId=op1", login.getString("url"));
        assertEquals("op1", login.getString("data"));
        assertEquals("wd", login.getString("platform"));
    }

    @Test
    public void refusalsLoadNoGameShowNoticeAndBuyNothing() throws Exception {
        // An empty uin is expected to still hide the splash but load no game.
        GPApiStandIn.account = "";
        launch();
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertNull(web.getLastLoadedUrl());

        // A nonzero c shows the m text in a dialog.
        page("checkanLoginCallback", "{\"c\":1,\"m\":\"账号已封停\"}");
        assertEquals("账号已封停", latestDialogMessage());

        // A failed order must never reach the SDK's buy, so no payment is recorded.
        page("pay", "{\"c\":1,\"m\":\"下单失败\"}");
        assertNull(GPApiStandIn.last.payment);
    }

    @Test
    public void payBuysOrderForLastRole() throws Exception {
        launch();
        page("upload", ROLE);
        // The payment takes its player and server fields from the role uploaded before it, matched
        // by cproleid r9.
        page("pay", ORDER);

        GPSDKGamePayment payment = GPApiStandIn.last.payment;
        assertEquals(6f, payment.mItemPrice, 0f);
        assertEquals("o-1", payment.mSerialNumber);
        assertEquals("g1", payment.mItemId);
        assertEquals("60元宝", payment.mItemName);
        assertEquals("r9", payment.mPlayerId);
        assertEquals("勇者", payment.mPlayerNickName);
        assertEquals("s1", payment.mServerId);
        assertEquals("一区", payment.mServerName);
        // The SDK answers with payErrCode 4 unless a test sets it, and the app is expected to
        // toast the cancel text for that code.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadReportsRole() throws Exception {
        launch();
        page("upload", ROLE);

        GPSDKPlayerInfo info = GPApiStandIn.last.playerInfo;
        assertEquals("s1", info.mServerId);
        assertEquals("一区", info.mServerName);
        assertEquals("勇者", info.mPlayerNickName);
        assertEquals("r9", info.mPlayerId);
        assertEquals("12", info.mGameLevel);
        assertEquals(100, info.mType);

        // Only the action changes, so the mType moving from 100 to 101 comes from the action
        // alone.
        page("upload", ROLE.replace("enter", "levelup"));
        assertEquals(101, GPApiStandIn.last.playerInfo.mType);
    }

    @Test
    public void logoutFromElsewhereExits() throws Exception {
        launch();
        // A page-side logout is expected to show a dialog the player cannot cancel, whose OK
        // button finishes the activity and posts an exit.
        page("logout");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit is posted to the main looper, so it only happens once the looper is idled.
        assertExits(() -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyExitsThroughSdkOrAsks() {
        // Back before the SDK arrives shows a confirm dialog instead of calling the SDK's exit.
        create(); // before the SDK is handed over, back asks
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出游戏?", latestDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Once the SDK is ready, back calls the SDK's exit, which reports result code 1; the app
        // is expected to toast it, start the home screen and exit with 0.
        assertExits(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("GPSDKExitResultCodeExitGame", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // onKeyDown called directly returns false and falls back to the confirm dialog.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("是否退出游戏?", latestDialogMessage());
    }

    @Test
    public void sdkLogoutSignsInAgainAndReloadsGame() throws Exception {
        launch();
        // The account changes before the SDK's logout event, so the repeated sign-in must pick up
        // the new uin.
        GPApiStandIn.account = "20002";
        GPApiStandIn.last.eventObserver.onSdkLogout();
        // Idling runs the work that the logout event posts, including the new login request to the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pageCall("checkanLogin").contains("&user_id=20002&"));
    }
}
