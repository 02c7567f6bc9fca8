// Stand-in for the Huawei push registrar of the UMeng push SDK, which cannot be had here: it registers
// only on Huawei's phones.
package org.android.agoo.huawei;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        if ("Huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.e("HuaWeiRegister", "registered " + application.getPackageName());
        } else {
            Log.e("HuaWeiRegister", "skipped: not a Huawei phone");
        }
    }
}
