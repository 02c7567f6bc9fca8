// Stand-in for the Meizu push registrar of the UMeng push SDK, which cannot be had here: it registers
// only on Meizu's phones.
package org.android.agoo.mezu;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
        if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.e("MeizuRegister", "registered " + appId);
        } else {
            Log.e("MeizuRegister", "skipped: not a Meizu phone");
        }
    }
}
