/*
 * Writes log lines under one fixed tag; msg(String) logs at debug priority.
 */
package com.cyviza.sdk.utils;

import android.util.Log;

public class SFLog {
    private static final String TAG = "UnionSDK";

    public static void msg(String msg) {
        msg(Log.DEBUG, msg);
    }

    public static void msg(int priority, String msg) {
        Log.println(priority, TAG, msg);
    }
}
