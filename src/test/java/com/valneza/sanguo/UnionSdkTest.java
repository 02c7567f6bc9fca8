/*
 * Tests the union SDK flavour. One test runs the whole app on the SFRZ channel through sign-in,
 * role upload, pay and logout. The other drives UnionSDKManager directly, with a dynamic IUnionSDK
 * proxy swapped in as its channel SDK. Reflection swaps private statics of UnionSDKManager, and
 * tearDown resets channel_name and userId after each test so the next test starts from those
 * values. The steps of the direct test depend on their order: pay before login must not reach the
 * channel, login with an empty uid fails, a good login lets pay through, and logout blocks it
 * again.
 */
package com.valneza.sanguo;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.cyviza.sdk.IUnionSDK;
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.listener.PaymentResult;
import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.utils.PrefNormalUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static com.valneza.sanguo.AppJobsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionSdkTest {
    private final GameHarness harness = new GameHarness();
    /**
     * Login and pay callbacks append here: the result object on success, the integer code on
     * failure.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Arguments of the last pay call the proxy received; null until the channel is charged.
     */
    private Object[] charged;
    /**
     * The uid the proxy's login reports; set before each login.
     */
    private String channelUid;

    @After
    public void tearDown() throws Exception {
        setStatic("channel_name", "hwsfrz");
        setStatic("userId", null);
    }

    /**
     * Replaces a private static of UnionSDKManager and returns the old value so the caller can
     * restore it.
     */
    private static Object setStatic(String name, Object value) throws Exception {
        Field field = UnionSDKManager.class.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    @Test
    public void sfrzFlavourSignsInReportsRolePaysAndLogsOut() throws Exception {
        GameHarness.useChannel("SFRZ");
        harness.launch();
        assertFalse(logged("UnionSDK", "channel exit"));
        // On the SFRZ channel, launch is expected to start a permission request before sign-in.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        harness.signIn();
        // Builds a second MainActivity after sign-in. The check below expects it not to log a
        // logout.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(logged("UnionSDK", "logout..."));
        String token = PrefNormalUtils.getInstance(harness.activity).getString("token", "");
        assertTrue(harness.webView().getUrl().contains("uid=sf"));
        assertEquals("1001", UnionSDKManager.getAppid());
        // Role data arrives as an uploadroleinfo:: URL of '#'-separated setter=value pairs. It is
        // expected to reach the channel as role 77, name r1, level 10, server 1 s1.
        harness.open(harness.webView(), "uploadroleinfo::setServerID=1#setServerName=s1#setGameRoleName=r1#setGameRoleID=77#setGameUserLevel=10");
        assertTrue(logged("UnionSDK", "channel role 77 r1 level 10 server 1 s1"));
        harness.open(harness.webView(), "https://sanguo.game.example/pay?ac=pay&serverId=1&charId=77&money=6&callbackInfo=cb1&cpprderid=o1");
        // The channel pay does not succeed here, so the wait is for the pay-failure toast. The
        // channel's log line is then checked for the SF prefix.
        GameHarness.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logged("UnionSDK", "channel pay SF"));
        UnionSDKManager.getInstance(harness.activity).logout();
        // Logout is expected to replace the stored token, so the wait ends once the token differs
        // from the signed-in one.
        GameHarness.waitFor(() -> !token.equals(PrefNormalUtils.getInstance(harness.activity).getString("token", "")));
    }

    @Test
    public void unionServerChecksThirdPartyLoginsAndOrdersBeforeTheChannelCharges() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the singleton and the app's meta-data makes getInstance build a new manager
        // that finds no channel meta-data.
        setStatic("instance", null);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        UnionSDKManager manager = UnionSDKManager.getInstance(activity);
        manager.init(activity, new OnInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        // The proxy answers login at once with channelUid and a fixed session, and records the
        // arguments of pay. Every other call returns null, except toString. The old channel SDK is
        // kept for the finally block.
        Object channel = setStatic("channel_sdk", Proxy.newProxyInstance(IUnionSDK.class.getClassLoader(), new Class[]{IUnionSDK.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("login")) {
                        LoginResult result = new LoginResult();
                        result.uid = channelUid;
                        result.sessionId = "fb token";
                        result.username = "facebook";
                        ((OnLoginListener) args[1]).onLoginSuccess(result);
                    } else if (method.getName().equals("pay")) {
                        charged = args;
                    }
                    return method.getName().equals("toString") ? "test channel" : null;
                }));
        try {
            // Before any login, pay must reach neither the channel nor the listener.
            pay(manager);
            GameHarness.settle();
            assertTrue(results.isEmpty());

            // An empty channel uid is expected to fail login with code -99.
            channelUid = "";
            login(manager);
            GameHarness.waitFor(() -> !results.isEmpty());
            assertEquals(-99, results.remove(0));

            channelUid = "fb1";
            login(manager);
            GameHarness.waitFor(() -> !results.isEmpty());
            LoginResult result = (LoginResult) results.remove(0);
            assertEquals("fb1", result.uid);
            // The session handed back differs from the channel's own, so the manager replaces it
            // with one of its own.
            assertNotEquals("fb token", result.sessionId);

            pay(manager);
            GameHarness.waitFor(() -> charged != null);
            // The eighth argument the channel got starts with SF. The ninth is the callback info,
            // passed through with its '&' intact.
            assertTrue(((String) charged[7]).startsWith("SF"));
            assertEquals("cb&1", charged[8]);

            charged = null;
            // After logout, pay is again expected to stop before the channel, leaving charged
            // null.
            manager.logout();
            pay(manager);
            GameHarness.settle();
            assertNull(charged);
        } finally {
            // Puts the original channel SDK back even when an assertion failed.
            setStatic("channel_sdk", channel);
        }
    }

    private void login(UnionSDKManager manager) {
        manager.login(true, new OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                results.add(result);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                results.add(code);
            }
        });
    }

    private void pay(UnionSDKManager manager) {
        // Always role 77, name r1, server 1, amount 6 and callback info cb&1. The direct test
        // later finds that callback info unchanged at the channel.
        manager.pay("77", "r1", "1", 6f, "1", "元宝", "600元宝", "o1", "cb&1", new OnPaymentListener() {
            @Override
            public void onPaySuccess(PaymentResult result) {
                results.add(result);
            }

            @Override
            public void onPayFailure(int code, String msg) {
                results.add(code);
            }
        });
    }
}
