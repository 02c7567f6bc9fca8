// Stand-in for the union SDK's overseas sign-in and billing channel, which cannot be had here.
// Players sign in as guests; billing answers unpaid.
package com.cyviza.sdk.overseas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.cyviza.sdk.IUnionSDK;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnExitListener;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnLogoutListener;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.utils.SFLog;

import java.util.UUID;

/**
 * Login returns at once a guest uid made on the first login, kept in shared preferences and reused
 * after that, with a fresh session id and the current Unix time in seconds on each call. Init
 * succeeds at once, pay always fails with code -1, exit never calls its listener, and the
 * lifecycle hooks only log.
 */
public class UnionSDK implements IUnionSDK {
    private SharedPreferences preferences;
    private OnLogoutListener logoutListener;

    @Override
    public void init(Context context, OnInitListener listener) {
        preferences = context.getApplicationContext().getSharedPreferences("union_overseas", Context.MODE_PRIVATE);
        listener.onSuccess();
    }

    @Override
    public void login(boolean isLandScape, OnLoginListener listener) {
        String uid = preferences.getString("guest_uid", null);
        if (uid == null) {
            uid = "sf" + UUID.randomUUID().toString().substring(0, 8);
            preferences.edit().putString("guest_uid", uid).apply();
        }
        LoginResult result = new LoginResult();
        result.uid = uid;
        result.sessionId = UUID.randomUUID().toString().replace("-", "");
        result.username = "guest";
        result.logintime = System.currentTimeMillis() / 1000;
        listener.onLoginSuccess(result);
    }

    @Override
    public void setLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    @Override
    public void logout() {
        if (logoutListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    logoutListener.onLogout();
                }
            });
        }
    }

    @Override
    public void pay(String roleId, String roleName, String roleLevel, float amount, String serverId, String productName,
                    String productDesc, String orderId, String attach, OnPaymentListener listener) {
        SFLog.msg("channel pay " + orderId + " " + amount + " " + attach);
        listener.onPayFailure(-1, "未支付");
    }

    @Override
    public void submitRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName,
                               String partyId, String professionalId, String partyName, String profession) {
        SFLog.msg("channel role " + roleId + " " + roleName + " level " + roleLevel + " server " + serverId + " " + serverName);
    }

    @Override
    public void onCreate() {
        SFLog.msg("channel onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SFLog.msg("channel onConfigurationChanged");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SFLog.msg("channel onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SFLog.msg("channel onActivityResult " + requestCode);
    }

    @Override
    public void onPause() {
        SFLog.msg("channel onPause");
    }

    @Override
    public void onDestroy() {
        SFLog.msg("channel onDestroy");
    }

    @Override
    public void onStop() {
        SFLog.msg("channel onStop");
    }

    @Override
    public void onStart() {
        SFLog.msg("channel onStart");
    }

    @Override
    public void onResume() {
        SFLog.msg("channel onResume");
    }

    @Override
    public void onRestart() {
        SFLog.msg("channel onRestart");
    }

    @Override
    public void onBackPressed() {
        SFLog.msg("channel onBackPressed");
    }

    @Override
    public void exit(OnExitListener listener) {
        SFLog.msg("channel exit");
    }
}
