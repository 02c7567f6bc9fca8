/*
 * Adapter between the game shell and a channel SDK. Subclasses forward each Activity lifecycle
 * event and implement init, login, logout, account switch, payment, exit and role reporting.
 * Results return through the listener interfaces, with codes passed as strings. In QuickSdkConfig,
 * init, logout, switchAccount and exit only register notifiers, so they must run before the SDK
 * fires those events. login and pay both register a notifier and start the action.
 */
package com.valneza.sanguo.sdkConfig;

import android.app.Activity;
import android.content.Intent;

import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.listener.OnSwitchListener;

public abstract class BaseSdkConfig {
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void init(Activity activity, OnInitListener onInitListener);

    public abstract void login(Activity activity, OnLoginListener onLoginListener);

    public abstract void logout(OnLogoutListener onLogoutListener);

    public abstract void switchAccount(OnSwitchListener onSwitchListener);

    /**
     * In QuickSdkConfig, goodsName carries the amount as a whole-number string and goodsNo becomes
     * the goods id.
     */
    public abstract void pay(Activity activity, String serverId, String serverName, String gameUserId,
                             String gameAccount, String goodsNo, String goodsName, OnPayListener onPayListener);

    public abstract void exit(Activity activity, OnExitListener onExitListener);

    /**
     * QuickSdkConfig URL-decodes the text fields and treats a role as new only when isCreateRole
     * is exactly "true".
     */
    public abstract void submitRole(Activity activity, String serverID, String ServerName, String GameRoleName,
                                    String GameRoleID, String GameUserLevel, String VipLevel, String GameBalance,
                                    String PartyName, String RoleCreateTime, String PartyId,
                                    String GameRoleGender, String GameRolePower, String PartyRoleId,
                                    String PartyRoleName, String ProfessionId, String Profession,
                                    String Friendlist, String isCreateRole);
}
