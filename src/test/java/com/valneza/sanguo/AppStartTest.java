/*
 * Checks how the application starts. Once the loading_complete broadcast has arrived, the
 * analytics key and the push registration must both appear in the log. A SplashActivity set up
 * afterwards must start MainActivity and be finishing after two seconds of looper time.
 */
package com.valneza.sanguo;

import android.content.Intent;

import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.valneza.sanguo.AppJobsTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The X5 core reports its init once per process, so the app's start has a class (and a JVM) of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartRegistersPushAndBroadcastsLoadingCompleteThenSplashHandsOver() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Polls because start-up work sends the broadcast later. waitFor runs the main looper
        // between checks and fails after 15 seconds.
        GameHarness.waitFor(() -> {
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("loading_complete".equals(intent.getAction())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(logged("UMConfigure", "umeng-app-key"));
        assertTrue(logged("register", "注册成功"));

        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper clock two seconds so that any hand-over the splash has posted
        // gets to run.
        GameHarness.idle(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
