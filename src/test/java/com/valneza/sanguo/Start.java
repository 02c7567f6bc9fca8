/*
 * Keeps the app running for interactive use. After launch and sign-in it reads one command per
 * line from UTF-8 standard input, performs it, lets looper and background work settle, and prints
 * what changed. The toast count and the last printed dialog are kept between reports, so a toast
 * or dialog is printed only when it is new, and the yes command clicks that dialog. The
 * sanguo.channel system property chooses the flavour: SFRZ sends logout and exit through
 * UnionSDKManager, and any other value sends them through QuickSDK notifiers.
 */
package com.valneza.sanguo;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyviza.sdk.UnionSDKManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): runs the app in Robolectric with the stand-in servers, signs in, then
 * reads the page's, the phone's and the channel SDK's actions from standard input. Run by start.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final GameHarness harness = new GameHarness();
    /**
     * Read once per instance. Only the exact value SFRZ selects the union SDK path.
     */
    private final boolean sfrz = "SFRZ".equals(System.getProperty("sanguo.channel"));
    /**
     * Number of toasts already reported. When the shown count is higher, only the latest of the
     * new toasts is printed.
     */
    private int toasts;
    /**
     * The last dialog that report printed, which the yes command clicks.
     */
    private AlertDialog dialog;

    @Test
    public void run() throws Exception {
        // Sends Robolectric log output to standard output, next to the echoed commands and
        // reports.
        ShadowLog.stream = System.out;
        if (sfrz) {
            // Set before launch so the channel is in place while the app starts.
            GameHarness.useChannel("SFRZ");
        }
        harness.launch();
        harness.signIn();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Runs until standard input closes. Blank lines are skipped without running a report.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (!line.isEmpty()) {
                System.out.println("> " + line);
                perform(line);
                GameHarness.settle();
                report();
            }
        }
    }

    private void perform(String line) {
        String command = line.split(" ", 2)[0];
        String arg = line.substring(command.length()).trim();
        switch (command) {
            case "open":
                System.out.println("> handled by the app: " + harness.open(harness.webView(), arg));
                break;
            case "get":
                // A non-null response from shouldInterceptRequest means the app answered the
                // request itself.
                System.out.println("> " + (harness.get(arg) != null ? "served from the cache" : "not in the cache"));
                break;
            case "console":
                System.out.println("> handled by the app: " + harness.console(arg));
                break;
            case "popup":
                WebView popup = harness.popup();
                // The URL goes to the new window's own client, and only if the app opened a
                // window.
                System.out.println(popup == null ? "> no window opened" : "> handled by the app: " + harness.open(popup, arg));
                break;
            case "back":
                // Sent as a down then up pair, as a hardware key would be, so handlers on either
                // event see it.
                harness.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                harness.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "yes":
                if (dialog != null && dialog.isShowing()) {
                    // Clicks the positive button only while the last reported dialog is still
                    // showing.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                } else {
                    System.out.println("> no dialog on screen");
                }
                break;
            case "logout":
                if (sfrz) {
                    UnionSDKManager.getInstance(harness.activity).logout();
                } else {
                    QuickSDK.getInstance().getLogoutNotifier().onSuccess();
                }
                break;
            case "switch":
                if (sfrz) {
                    System.out.println("> the union SDK has no account switch");
                } else {
                    // Every switch delivers a new user: a guest name with the first eight
                    // characters of a random UUID, and a 32-character token taken from another
                    // UUID without its dashes.
                    QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo(
                            "guest" + UUID.randomUUID().toString().substring(0, 8), UUID.randomUUID().toString().replace("-", "")));
                }
                break;
            case "exit":
                if (sfrz) {
                    UnionSDKManager.getInstance(harness.activity).exit();
                } else {
                    QuickSDK.getInstance().getExitNotifier().onSuccess();
                }
                break;
            default:
                System.out.println("> unknown: open URL, get URL, console TEXT, popup URL, back, yes, logout, switch, exit");
        }
    }

    private void report() {
        // The shown count only grows, so a comparison with the last seen count detects new toasts.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Drains every activity start queued since the last report. When a start wraps another
        // intent in EXTRA_INTENT, that intent's action and text are added in brackets.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("> activity started: " + started.getAction() + " " + started.getData()
                    + (inner == null ? "" : " [" + inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT) + "]"));
        }
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog is printed once, when it differs from the last printed one and is showing.
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            System.out.println("> dialog: " + shadowOf(latest).getTitle() + " " + shadowOf(latest).getMessage());
        }
        if (harness.activity.isFinishing()) {
            System.out.println("> MainActivity finished");
        }
        // Prints null when the WebView is not the first content child yet.
        System.out.println("> WebView: " + (harness.webView() == null ? null : harness.webView().getUrl()));
    }
}
