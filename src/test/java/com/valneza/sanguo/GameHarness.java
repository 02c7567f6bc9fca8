/*
 * Drives the app under Robolectric for the tests and for Start. launch starts StubServer, sets up
 * SplashActivity and builds MainActivity from the intent the splash started. signIn then sends a
 * connectivity broadcast and waits until the WebView has a URL. The other instance methods reach
 * the WebView's shadow and call its clients' callbacks as a page or the system would, so they
 * depend on launch having set activity. The static helpers combine simulated main-looper time with
 * real sleeps so that work on other threads can finish.
 */
package com.valneza.sanguo;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone around the app under Robolectric: the system, the page in the WebView and the
 * channel SDK's own menu. Shared by the tests and the start.
 */
public class GameHarness {
    /**
     * Set by launch. Before that, webView and every helper built on it throw NullPointerException.
     */
    public MainActivity activity;

    public MainActivity launch() throws Exception {
        StubServer.start();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Lets the splash's delayed work run so that its started intent is available to read.
        idle(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        return activity;
    }

    public void signIn() {
        // Sign-in starts from a connectivity-change broadcast, not a direct call. The wait ends
        // only once the first content child is the X5 WebView and it has a URL.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> webView() != null && webView().getUrl() != null);
    }

    public WebView webView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The app's view is the X5 WebView as the first child of the content frame. Until it is
        // there, null comes back. Otherwise its underlying android.webkit.WebView is returned so
        // Robolectric shadows can reach its clients.
        if (content.getChildCount() == 0 || !(content.getChildAt(0) instanceof com.tencent.smtt.sdk.WebView)) {
            return null;
        }
        return (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
    }

    public boolean open(WebView view, String url) {
        // Calls the app's WebViewClient as the WebView would for a navigation. The boolean says
        // whether the app took the URL itself, and the brief idle lets any work it posted run.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        idle(Duration.ofMillis(100));
        return handled;
    }

    public android.webkit.WebResourceResponse get(String url) {
        return shadowOf(webView()).getWebViewClient().shouldInterceptRequest(webView(), url);
    }

    public boolean console(String text) {
        boolean handled = shadowOf(webView()).getWebChromeClient().onConsoleMessage(
                new android.webkit.ConsoleMessage(text, "", 0, android.webkit.ConsoleMessage.MessageLevel.LOG));
        idle(Duration.ofMillis(100));
        return handled;
    }

    public WebView popup() {
        // Wraps a transport in a message as the WebView does for window.open. The app's
        // onCreateWindow is expected to place a WebView into the transport, and null comes back if
        // it does not.
        WebView.WebViewTransport transport = webView().new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        message.obj = transport;
        shadowOf(webView()).getWebChromeClient().onCreateWindow(webView(), false, true, message);
        idle(Duration.ofMillis(100));
        return transport.getWebView();
    }

    public static void useChannel(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes SDK_CHANNEL into the application's manifest meta-data. The callers set it before
        // launch so the value is in place as the app starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SDK_CHANNEL", channel);
    }

    /**
     * Runs the main looper for a second while background work (network, downloads) goes on.
     */
    public static void settle() {
        // Worked numbers: ten rounds of 100 ms looper time plus 50 ms real sleep give one second
        // of simulated time and about half a second of wall time.
        for (int i = 0; i < 10; i++) {
            idle(Duration.ofMillis(100));
            sleep(50);
        }
    }

    public static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time. Each round advances the looper 100 ms and
        // sleeps 50 ms of real time so that other threads can make progress.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(Duration.ofMillis(100));
            sleep(50);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure rather than ending the wait early.
            throw new AssertionError(e);
        }
    }
}
