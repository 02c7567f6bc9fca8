// Stand-in for QuickSDK (the sign-in and billing channel SDK), which cannot be had here.
package com.quicksdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private GameRoleInfo roleInfo;

    public static User getInstance() {
        return instance;
    }

    /**
     * Signs in at once as a guest kept per install and never cancels or fails, while QuickSDK goes
     * through the channel's sign-in.
     */
    public void login(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences("quicksdk", Activity.MODE_PRIVATE);
        String uid = preferences.getString("guest_uid", null);
        if (uid == null) {
            uid = "guest" + UUID.randomUUID().toString().substring(0, 8);
            preferences.edit().putString("guest_uid", uid).apply();
        }
        UserInfo userInfo = new UserInfo(uid, UUID.randomUUID().toString().replace("-", ""));
        Log.e("QuickSDK", "login " + uid);
        if (QuickSDK.getInstance().getLoginNotifier() != null) {
            QuickSDK.getInstance().getLoginNotifier().onSuccess(userInfo);
        }
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        roleInfo = gameRoleInfo;
        Log.e("QuickSDK", "role " + gameRoleInfo + " create=" + isCreateRole);
    }
}
