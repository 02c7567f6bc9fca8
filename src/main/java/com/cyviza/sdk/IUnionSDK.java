/*
 * Declares what a union SDK implementation offers the game: init with a result listener, login,
 * logout, payment and role reporting, plus forwarding of each Activity lifecycle and back-press
 * event. Results come back through the listener types in the listener package. logout takes no
 * listener of its own, so setLogoutListener is the only way the interface offers to register one.
 */
package com.cyviza.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.cyviza.sdk.listener.OnExitListener;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnLogoutListener;
import com.cyviza.sdk.listener.OnPaymentListener;

public interface IUnionSDK {
    void init(Context context, OnInitListener listener);

    void login(boolean isLandScape, OnLoginListener listener);

    void setLogoutListener(OnLogoutListener listener);

    void logout();

    /**
     * amount is a float, so it holds only about seven significant digits.
     */
    void pay(String roleId, String roleName, String roleLevel, float amount, String serverId, String productName,
             String productDesc, String orderId, String attach, OnPaymentListener listener);

    void submitRoleInfo(String roleId, String roleName, String roleLevel, String serverId, String serverName,
                        String partyId, String professionalId, String partyName, String profession);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onDestroy();

    void onStop();

    void onStart();

    void onResume();

    void onRestart();

    void onBackPressed();

    void exit(OnExitListener listener);
}
