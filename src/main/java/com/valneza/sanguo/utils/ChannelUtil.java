/*
 * Reads the CHANNEL_ID meta-data from the app's manifest entry and returns it as text. It returns
 * "" when there is no meta-data, the key is missing, or the package lookup fails.
 */
package com.valneza.sanguo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    private static final String CHANNEL_KEY = "CHANNEL_ID";

    public static String getMetaChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                // A numeric meta-data value becomes its text form here.
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
