/*
 * Process-wide singleton for tracking events; the methods shown only write log lines. Install is
 * logged just once, because a flag in a private shared-preferences file records that it has
 * already happened.
 */
package com.cyviza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class TrackingIOReporter {
    private static TrackingIOReporter instance;
    private final SharedPreferences preferences;

    private TrackingIOReporter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("union_tracking", Context.MODE_PRIVATE);
    }

    public static synchronized TrackingIOReporter getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingIOReporter(context);
        }
        return instance;
    }

    public void reportInstall() {
        // The flag persists across restarts, so only the first call after install, or after app
        // data is cleared, logs anything.
        if (!preferences.getBoolean("installed", false)) {
            preferences.edit().putBoolean("installed", true).apply();
            SFLog.msg("tracking: install");
        }
    }

    public void reportStartUp() {
        SFLog.msg("tracking: startup");
    }

    public void reportPayment(String userId, String orderId) {
        SFLog.msg("tracking: payment uid=" + userId + " orderid=" + orderId);
    }
}
