// Stand-in for QuickSDK (the sign-in and billing channel SDK), which cannot be had here.
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }
}
