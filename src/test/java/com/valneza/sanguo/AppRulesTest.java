/*
 * Robolectric tests of rules in the app: how query parameters are added to URLs, how page request
 * strings are parsed, how the package name maps to a config, how roles and payments are handed to
 * QuickSDK, and the paths for sign-in failure and missing apps, which run through GameHarness.
 * JUnit creates a new instance for each test method, so each test gets its own harness. The tests
 * that use the harness call launch before signIn, because signIn and webView read the activity
 * that launch sets.
 */
package com.valneza.sanguo;

import android.app.Activity;
import android.content.ContextWrapper;

import com.quicksdk.QuickSDK;
import com.valneza.sanguo.config.ConfigManager;
import com.valneza.sanguo.config.SanguoConfig;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.sdkConfig.QuickSdkConfig;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.valneza.sanguo.AppJobsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {
    /**
     * Fresh for every test method, together with its activity field.
     */
    private final GameHarness harness = new GameHarness();

    @Test
    public void urlsGetOnlyTheMissingParameters() {
        // Worked case: a bare URL gains cc=appnative and then channelid=official after a '?'. A
        // URL that already has cc keeps x and gains only channelid. One that already has uid,
        // channelid and cc comes back unchanged.
        assertEquals("https://h/a?cc=appnative&channelid=official", Utils.appendUrl("https://h/a"));
        assertEquals("https://h/a?cc=x&channelid=official", Utils.appendUrl("https://h/a?cc=x"));
        assertEquals("https://h/a?uid=1&channelid=2&cc=3", Utils.appendUrl("https://h/a?uid=1&channelid=2&cc=3"));
        // The result is expected to carry channel and token from the third and fourth arguments,
        // while the second argument, 2, does not appear. Appending to that result when channelid
        // is already present then adds only cc, after it.
        String login = Utils.appendLogin("https://h/a?uid=1", "2", "0", "acc");
        assertEquals("https://h/a?uid=1&channel=0&token=acc", login);
        assertEquals(login + "&channelid=c&cc=appnative", Utils.appendUrl(login + "&channelid=c"));
    }

    @Test
    public void pageRequestsSkipPairsWithoutValue() {
        Map<String, String> pay = new HashMap<>();
        pay.put("ac", "pay");
        pay.put("serverId", "1");
        // The empty pair money= and the bare key x without '=' are expected to be dropped. The
        // other pairs become plain key/value entries.
        assertEquals(pay, Utils.getPayMap("ac=pay&money=&serverId=1&x"));
        Map<String, String> share = new HashMap<>();
        share.put("title", "a");
        share.put("url", "u");
        // Share requests use a sharereq:: prefix with '#' between pairs, and the empty content
        // pair is dropped in the same way.
        assertEquals(share, Utils.getUserInfo("sharereq::title=a#content=#url=u"));
    }

    @Test
    public void configManagerMapsOwnPackageOnly() {
        // The application's own package yields a SanguoConfig. The wrapper below reports another
        // package name, and the manager built on it is expected to return null from getUrl.
        assertTrue(ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getUrl() instanceof SanguoConfig);
        assertNull(new ConfigManager(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.unknown.game";
            }
        }).getUrl());
    }

    @Test
    public void quickPayUsesKeptRoleAndSubmitRoleMarksNewRoleOnlyForTrue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickSdkConfig config = new QuickSdkConfig();
        // The role name is passed percent-encoded and the last argument is TRUE in capitals. The
        // log checks below expect the decoded name and create=false, so only an exact true marks a
        // new role.
        config.submitRole(activity, "5", "", "%E5%88%98%E5%A4%87", "77", "3", "1", "0", "", "", "", "", "", "", "", "", "", "",
                "TRUE");
        assertTrue(logged("QuickSDK", "gameRoleName=刘备"));
        assertTrue(logged("QuickSDK", "create=false"));
        // A one-element array lets the anonymous listener pass back the order id it receives,
        // because captured locals must be effectively final.
        final String[] failure = new String[1];
        config.pay(activity, "5", "charId", "charId", "o1", "cb", "12", new OnPayListener() {
            @Override
            public void onPaySuccess(String goodsCode, String orderId, String socialOrderId) {
            }

            @Override
            public void onPayCancel(String orderId) {
            }

            @Override
            public void onPayFailure(String code, String orderId, String s) {
                failure[0] = orderId;
            }
        });
        // Money 12 is expected to show as amount 12.0 and count 1200, which is 100 times the
        // amount. The extras join server id 5 and callback info cb with an underscore.
        assertTrue(logged("QuickSDK", "count=1200, amount=12.0, goodsID=cb, extrasParams=5_cb}"));
        // The role submitted above is reused for pay: server 5 and the decoded role name appear
        // again in the pay log.
        assertTrue(logged("QuickSDK", "serverID=5, serverName=5, gameRoleName=刘备"));
        // The failure callback is expected to get the fixed unpaid text in its order-id slot
        // instead of o1.
        assertEquals("未支付", failure[0]);
    }

    @Test
    public void failedGameListFetchOpensConfiguredUrl() throws Exception {
        // Moving the game-list file away keeps it out of reach during launch and sign-in. The
        // finally block moves it back even if those steps throw, so later tests still find it.
        File list = new File("stubs/info.json");
        File moved = new File("target/info.json.moved");
        assertTrue(list.renameTo(moved));
        try {
            harness.launch();
            harness.signIn();
        } finally {
            assertTrue(moved.renameTo(list));
        }
        // With no game list, the WebView is expected to load the URL that SanguoConfig itself
        // supplies.
        assertEquals(new SanguoConfig().getUrl(), harness.webView().getUrl());
    }

    @Test
    public void cancelledOrFailedLoginShowsToastAndTriesAgain() throws Exception {
        harness.launch();
        harness.signIn();
        // The token saved by sign-in. The check below expects onCancel to replace it, which shows
        // that a new sign-in followed.
        String token = PrefNormalUtils.getInstance(RuntimeEnvironment.getApplication()).getString("token", "");
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(!token.equals(PrefNormalUtils.getInstance(RuntimeEnvironment.getApplication()).getString("token", "")));
        // The failure toast is expected to be a fixed prefix followed directly by the message
        // given to onFailed.
        QuickSDK.getInstance().getLoginNotifier().onFailed("网络错误", "trace");
        assertEquals("登录失败网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPayAndChatAppsShowToasts() throws Exception {
        harness.launch();
        harness.signIn();
        // With checkActivities(true), starting an activity that nothing can handle throws, as on a
        // phone without that app. Each link below therefore reaches the app's not-installed path
        // and its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        harness.open(harness.webView(), "weixin://wap/pay?prepay=1");
        assertEquals("未检测到微信客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        harness.open(harness.webView(), "alipays://platformapi/startapp?appId=1");
        assertEquals("未检测到支付宝客户端，请安装后重试", ShadowToast.getTextOfLatestToast());
        harness.open(harness.webView(), "mqqwpa://im/chat?uin=1");
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
