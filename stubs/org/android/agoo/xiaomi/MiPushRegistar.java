// Stand-in for the Xiaomi push registrar of the UMeng push SDK, which cannot be had here: it registers
// only on Xiaomi's phones.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.e("MiPushRegistar", "registered " + appId);
        } else {
            Log.e("MiPushRegistar", "skipped: not a Xiaomi phone");
        }
    }
}
