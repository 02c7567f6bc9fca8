/*
 * Robolectric tests that drive the app through GameHarness. Each one launches MainActivity,
 * usually signs in, then feeds WebView navigations, console messages or direct QuickSDK notifier
 * callbacks. The tests check the results in preferences, logs, toasts, started intents and cache
 * files. Signing in comes first because most flows need the WebView and a stored uid and token.
 */
package com.valneza.sanguo;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.utils.PrefNormalUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh harness.
     */
    private final GameHarness harness = new GameHarness();
    private App app;

    @Before
    public void setUp() {
        app = (App) RuntimeEnvironment.getApplication();
    }

    /**
     * True if any captured log line has exactly this tag and a message containing the text.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pops the next recorded Activity start, or null if none is left; tests also call it to
     * discard earlier starts.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reads the same preferences file the app writes; "" means unset.
     */
    private String pref(String key) {
        return PrefNormalUtils.getInstance(app).getString(key, "");
    }

    @Test
    public void quickSdkIsTheDefaultChannelAndReportsInit() throws Exception {
        // Removes all manifest meta-data, so no channel id exists and launch must still choose the
        // QuickSDK path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        harness.launch();
        assertTrue(logged("QuickSDK", "init"));
        assertTrue(logged("app_init_success", "app_init_success"));
        // A non-null exit notifier shows that the exit registration ran during launch.
        assertNotNull(QuickSDK.getInstance().getExitNotifier());
    }

    @Test
    public void networkBroadcastSignsInAndKeepsUser() throws Exception {
        harness.launch();
        harness.signIn();
        String uid = pref("uid");
        // Guest sign-in stores a uid starting with guest, and the loaded URL must carry that uid
        // and the stored token.
        assertTrue(uid.startsWith("guest"));
        assertTrue(harness.webView().getUrl().contains("uid=" + uid));
        assertTrue(harness.webView().getUrl().contains("token=" + pref("token")));
    }

    @Test
    public void gameListOpensGameWithLoginAndClearsOldCache() throws Exception {
        // Seeds a cache folder for version 1 and records 1 as the stored version, so launch should
        // delete it.
        File old = new File(app.getExternalCacheDir(), app.getPackageName() + "1");
        assertTrue(old.mkdirs() && new File(old, "a.js").createNewFile());
        PrefNormalUtils.getInstance(app).putInt(app.getPackageName(), 1);
        harness.launch();
        harness.signIn();
        String url = harness.webView().getUrl();
        // The SanguoConfig page is loaded with server=1 first, followed by the login and channel
        // parameters.
        assertTrue(url.startsWith("https://sanguo.game.example/index.html?server=1&"));
        for (String param : new String[]{"uid=", "channel=0", "token=", "channelid=official", "cc=appnative"}) {
            assertTrue(param, url.contains(param));
        }
        assertFalse(old.exists());
        // The stored version becomes 3, the same number as the cache folder in the resource test.
        assertEquals(3, PrefNormalUtils.getInstance(app).getInt(app.getPackageName(), 0));
        assertEquals("http://gm-sanguo.game.example/api/share_recharge", App.sGameUrl);
    }

    @Test
    public void roleReportKeepsDecodedRoleForPay() throws Exception {
        harness.launch();
        harness.signIn();
        // Role fields follow the uploadroleinfo:: prefix as #-separated name=value pairs, with
        // text values URL-encoded.
        assertTrue(harness.open(harness.webView(), "uploadroleinfo::setServerID=7#setServerName=%E4%B8%80%E5%8C%BA"
                + "#setGameRoleName=%E5%88%98%E5%A4%87#setGameRoleID=77#setGameUserLevel=10#isCreateRole=true"));
        // Names are stored decoded for pay to read back; the level is stored as given.
        assertEquals("一区", pref("serverName"));
        assertEquals("刘备", pref("roleName"));
        assertEquals("10", pref("roleLeavel"));
        assertTrue(logged("QuickSDK", "create=true"));
    }

    @Test
    public void payNavigationAndConsoleMessagePayThroughSdk() throws Exception {
        harness.launch();
        harness.signIn();
        // money=6 becomes the pay amount; the latest toast must read the failure text before the
        // success callback below runs.
        assertTrue(harness.open(harness.webView(), "https://sanguo.game.example/pay?ac=pay&serverId=1&charId=77&money=6&callbackInfo=cb1"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Fires the SDK pay success directly; idling lets the main looper show the success toast.
        QuickSDK.getInstance().getPayNotifier().onSuccess("sdk1", "123456", "1_cb1");
        GameHarness.idle(Duration.ofMillis(100));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A console message in the same query form also pays: money=30 gives count 3000 and amount
        // 30.0, and callbackInfo becomes the goods id.
        assertTrue(harness.console("ac=pay&serverId=1&charId=77&money=30&callbackInfo=cb2"));
        assertTrue(logged("QuickSDK", "count=3000, amount=30.0, goodsID=cb2"));
    }

    @Test
    public void otherAppsAreOpenedByTheirLinks() throws Exception {
        harness.launch();
        harness.signIn();
        // Discards the start recorded during sign-in, so each check sees only its own intent.
        nextStarted();
        for (String url : new String[]{"weixin://wap/pay?prepay=1", "alipays://platformapi/startapp", "mqqwpa://im/chat?uin=1",
                "mqqopensdkapi://bizAgent/qm/qr?url=x"}) {
            // Each other-app link must start an Activity whose data is the unchanged URL.
            assertTrue(harness.open(harness.webView(), url));
            assertEquals(url, nextStarted().getDataString());
        }
    }

    @Test
    public void shareOpensShareSheetAndReportsShare() throws Exception {
        harness.launch();
        harness.signIn();
        nextStarted();
        // sharereq:: uses the same #-separated encoded pairs; title, content and url feed
        // ShareUtils.
        assertTrue(harness.open(harness.webView(), "sharereq::title=%E4%B8%89%E5%9B%BD#content=come#url=https://sanguo.game.example/"));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("三国", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("come\nhttps://sanguo.game.example/", send.getStringExtra(Intent.EXTRA_TEXT));
        // Waits for the asynchronous share report reply to be logged with code 1.
        GameHarness.waitFor(() -> logged("share_report", "{\"code\":1}"));
    }

    @Test
    public void resourcesComeFromVersionCacheAfterDownload() throws Exception {
        harness.launch();
        harness.signIn();
        // Cached resources sit under the package name plus version 3, following the URL path.
        File cached = new File(app.getExternalCacheDir(), app.getPackageName() + "3/js/main.js");
        // The first request misses and starts a download; once the file exists, the same request
        // is served from the cache.
        assertNull(harness.get("https://sanguo.game.example/js/main.js"));
        GameHarness.waitFor(cached::exists);
        assertNotNull(harness.get("https://sanguo.game.example/js/main.js"));
        // A path with .. segments is not served, and nothing is written outside the cache, even
        // after pending work settles.
        assertNull(harness.get("https://sanguo.game.example/../../evil.js"));
        GameHarness.settle();
        assertFalse(new File(app.getExternalCacheDir(), "evil.js").exists());
    }

    @Test
    public void popupWindowHandlesTheSameSchemes() throws Exception {
        harness.launch();
        harness.signIn();
        WebView popup = harness.popup();
        assertNotNull(popup);
        // The popup WebView handles role uploads the same way as the main WebView.
        assertTrue(harness.open(popup, "uploadroleinfo::setServerID=9#setServerName=s9#setGameRoleID=1"));
        assertEquals("s9", pref("serverName"));
        assertTrue(harness.open(popup, "https://sanguo.game.example/pop.html"));
        // Plain links get cc and channelid appended.
        assertEquals("https://sanguo.game.example/pop.html?cc=appnative&channelid=official", popup.getUrl());
        assertTrue(harness.console("ac=pay&serverId=1&charId=77&money=6&callbackInfo=cb1"));
        // Right after the console pay there is no popup; the next call returns one again.
        assertNull(harness.popup());
        assertNotNull(harness.popup());
    }

    @Test
    public void sdkLogoutSignsInAgainAndSwitchReloadsGame() throws Exception {
        harness.launch();
        harness.signIn();
        String token = pref("token");
        // After an SDK logout, the app must sign in again and hold a new token before the WebView
        // is back.
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        GameHarness.waitFor(() -> !pref("token").equals(token) && harness.webView() != null);
        // Switching to a new user stores its token and reloads the game with its uid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("guest42", "tok42"));
        GameHarness.waitFor(() -> harness.webView() != null && harness.webView().getUrl().contains("uid=guest42"));
        assertEquals("tok42", pref("token"));
    }

    @Test
    public void backTwiceExitsAndSdkExitAsksFirst() throws Exception {
        MainActivity activity = harness.launch();
        // The local confirm dialog appears, which shows that isShowExitDialog returned false here.
        QuickSDK.getInstance().getExitNotifier().onSuccess();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        dialog.dismiss();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the press-again toast; the second finishes the Activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainNavigationGetsChannelParameters() throws Exception {
        harness.launch();
        harness.signIn();
        // The link keeps its own query, and cc and channelid are appended after it.
        assertTrue(harness.open(harness.webView(), "https://sanguo.game.example/next.html?a=1"));
        assertEquals("https://sanguo.game.example/next.html?a=1&cc=appnative&channelid=official", harness.webView().getUrl());
    }
}
