/*
 * Adapts the QuickSDK channel SDK to the app's BaseSdkConfig calls. The lifecycle methods forward
 * each Activity event to Sdk and log it. init, login, logout, switchAccount, pay and exit each
 * install a QuickSDK notifier that relays results to the caller's listener. submitRole reports the
 * player's role to the SDK and also saves server and role details in preferences through
 * App.sContext. pay reads those saved values back into its GameRoleInfo, so submitRole has to run
 * before pay for them to be filled.
 */
package com.valneza.sanguo.sdkConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valneza.sanguo.App;
import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.listener.OnSwitchListener;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSdkConfig extends BaseSdkConfig {
    @Override
    public void onCreate(Activity activity) {
        Log.e("app_onCreate", "app_onCreate");
        // SDK initialization happens here, tied to the activity's creation. The init(...) method
        // below only attaches the notifier that reports the outcome.
        Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
        Log.e("app_onStart", "app_onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
        Log.e("app_onRestart", "app_onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
        Log.e("app_onPause", "app_onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
        Log.e("app_onResume", "app_onResume");
    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
        Log.e("app_onStop", "app_onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
        Log.e("app_onDestroy", "app_onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        Log.e("app_onNewIntent", "app_onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Log.e("app_onActivityResult", "app_onActivityResult");
    }

    @Override
    public void init(Activity activity, final OnInitListener onInitListener) {
        // Only the first failure string reaches the listener; the second is dropped.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();
            }

            @Override
            public void onFailed(String s, String s1) {
                onInitListener.onFailure(s);

            }
        });
    }

    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {
        // The notifier is installed before User.login starts, so the login result is routed to
        // this listener.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                onLoginListener.onLoginSuccess(userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onCancel() {
                onLoginListener.onLoginCancel();
            }

            @Override
            public void onFailed(String s, String s1) {
                // The SDK's two strings are passed in reverse order, the second one first. logout,
                // switchAccount and exit do the same.
                onLoginListener.onLoginFailure(s1, s);
            }
        });
        User.getInstance().login(activity);

    }

    @Override
    public void logout(final OnLogoutListener onLogoutListener) {
        // This only registers the notifier and starts no logout, so the listener fires only if the
        // SDK later reports a logout.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.e("注销", "注销成功");
                onLogoutListener.onLogoutSuccess();
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e("注销失败", "注销失败");
                onLogoutListener.onLogoutFailure(s1, s);
            }
        });
    }

    @Override
    public void switchAccount(final OnSwitchListener onSwitchListener) {
        // Like logout, this only registers the notifier. On success the listener gets the new
        // account's UID and token.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                onSwitchListener.onSwitchSuccess(userInfo.getUID(), userInfo.getToken());
            }

            @Override
            public void onCancel() {
                onSwitchListener.onSwitchCancel();
            }

            @Override
            public void onFailed(String s, String s1) {
                onSwitchListener.onSwitchFailure(s1, s);
            }
        });
    }

    @Override
    public void pay(final Activity activity, String serverId,
                    String serverName, String gameUserId, String gameAccount,
                    String goodsNo, String goodsName, final OnPayListener onPayListener) {
        // This serverId_goodsNo string is the same value sent as the order's extras below.
        Log.e("attach", serverId + "_" + goodsNo);
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String s1, String s2) {
                onPayListener.onPaySuccess(s, s1, s2);
            }

            @Override
            public void onCancel(String s) {
                onPayListener.onPayCancel(s);

            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                onPayListener.onPayFailure(s, s1, s2);

            }
        });
        // These values are saved by submitRole. Each defaults to an empty string if nothing is
        // stored under its key; the keys must match the spellings written there.
        String serverName1 = PrefNormalUtils.getInstance(App.sContext).getString("serverName", "");
        String gameRoleName = PrefNormalUtils.getInstance(App.sContext).getString("roleName", "");
        String gameUserLevel = PrefNormalUtils.getInstance(App.sContext).getString("roleLeavel", "");
        String vipLevel = PrefNormalUtils.getInstance(App.sContext).getString("roleVipLeavel", "");
        String gameBalance = PrefNormalUtils.getInstance(App.sContext).getString("roleBalance", "");
        String partyName = PrefNormalUtils.getInstance(App.sContext).getString("rolePartyName", "");

        Log.e("pay_serverName", serverName1);
        Log.e("pay_roleName", gameRoleName);
        Log.e("pay_roleLeavel", gameUserLevel);
        Log.e("pay_roleVipLeavel", vipLevel);
        Log.e("pay_roleBalance", gameBalance);
        Log.e("pay_rolePartyName", partyName);
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId); // 服务器id
        // Empty stored fields fall back: the server name to serverId, and the role name to the
        // serverName argument.
        gameRoleInfo.setServerName(TextUtils.isEmpty(serverName1) ? serverId : serverName1); // 服务器名称
        gameRoleInfo.setGameRoleName(TextUtils.isEmpty(gameRoleName) ? serverName : gameRoleName); // 角色名称
        // The role id comes from the gameUserId argument, not from preferences. Level, VIP,
        // balance and party are passed on even when empty.
        gameRoleInfo.setGameRoleID(gameUserId); // 角色id
        gameRoleInfo.setGameUserLevel(gameUserLevel);// 玩家等级
        gameRoleInfo.setVipLevel(vipLevel); // vip等级
        gameRoleInfo.setGameBalance(gameBalance); // 角色游戏币余额
        gameRoleInfo.setPartyName(partyName);// 帮派


        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID("123456");
        orderInfo.setGoodsName("元宝");
        // goodsName holds the price as an integer string. For example, "6" gives a count of 600
        // and an amount of 6.0. A non-integer such as "6.5" makes Integer.valueOf throw
        // NumberFormatException after the notifier is set but before Payment.pay is reached.
        orderInfo.setCount(Integer.valueOf(goodsName) * 100);
        orderInfo.setAmount(Double.valueOf(goodsName));
        orderInfo.setGoodsID(goodsNo);
        // Combines the server and goods ids: server "12" with goods "g1" gives "12_g1".
        orderInfo.setExtrasParams(serverId + "_" + goodsNo);
        Payment.getInstance().pay(activity, orderInfo, gameRoleInfo);
    }

    @Override
    public void exit(final Activity activity, final OnExitListener onExitListener) {
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // If the SDK reports that it shows its own exit dialog, exit is called directly.
                // Otherwise a local confirm dialog calls exit only on its positive button, and its
                // negative button just closes the dialog.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(activity);

                } else {
                    new AlertDialog.Builder(activity).setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Sdk.getInstance().exit(activity);

                                        }
                                    })
                            .setNegativeButton("取消", null).show();
                }
                // Runs right after the dialog is shown, without waiting for the player's choice.
                onExitListener.onSuccess();
            }

            @Override
            public void onFailed(String s, String s1) {
                onExitListener.onFailure(s1, s);
            }
        });
    }

    @Override
    public void submitRole(Activity activity, String serverID, String ServerName, String GameRoleName,
                           String GameRoleID, String GameUserLevel, String VipLevel, String GameBalance,
                           String PartyName, String RoleCreateTime, String PartyId,
                           String GameRoleGender, String GameRolePower, String PartyRoleId,
                           String PartyRoleName, String ProfessionId, String Profession,
                           String Friendlist, String isCreateRole) {
        Log.e("submit_ServerID", serverID);
        // Name-like fields arrive URL-encoded and are decoded with Uri.decode for logging, storage
        // and the SDK. Ids, levels and numeric fields are used as given.
        Log.e("submit_ServerName", Uri.decode(ServerName));
        Log.e("submit_GameRoleName", Uri.decode(GameRoleName));
        Log.e("submit_GameRoleID", GameRoleID);
        Log.e("submit_GameUserLevel", GameUserLevel);
        Log.e("submit_VipLevel", VipLevel);
        Log.e("submit_GameBalance", GameBalance);
        Log.e("submit_PartyName", Uri.decode(PartyName));
        Log.e("submit_RoleCreateTime", RoleCreateTime);
        Log.e("submit_PartyId", PartyId);
        Log.e("submit_GameRoleGender", GameRoleGender);
        Log.e("submit_GameRolePower", GameRolePower);
        Log.e("submit_PartyRoleId", PartyRoleId);
        Log.e("submit_PartyRoleName", Uri.decode(PartyRoleName));
        Log.e("submit_ProfessionId", ProfessionId);
        Log.e("submit_Profession", Profession);
        Log.e("submit_Friendlist", Uri.decode(Friendlist));
        Log.e("submit_isCreateRole", isCreateRole);

        // These six keys are the ones pay reads back, and their spellings, including roleLeavel
        // and roleVipLeavel, must stay identical there.
        PrefNormalUtils.getInstance(App.sContext).putString("serverName", Uri.decode(ServerName));
        PrefNormalUtils.getInstance(App.sContext).putString("roleName", Uri.decode(GameRoleName));
        PrefNormalUtils.getInstance(App.sContext).putString("roleLeavel", GameUserLevel);
        PrefNormalUtils.getInstance(App.sContext).putString("roleVipLeavel", VipLevel);
        PrefNormalUtils.getInstance(App.sContext).putString("roleBalance", GameBalance);
        PrefNormalUtils.getInstance(App.sContext).putString("rolePartyName", Uri.decode(PartyName));
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverID); // 服务器id
        gameRoleInfo.setServerName(Uri.decode(ServerName)); // 服务器名称
        gameRoleInfo.setGameRoleName(Uri.decode(GameRoleName)); // 角色名称
        gameRoleInfo.setGameRoleID(GameRoleID); // 角色id
        gameRoleInfo.setGameUserLevel(GameUserLevel);// 玩家等级
        gameRoleInfo.setVipLevel(VipLevel); // vip等级
        gameRoleInfo.setGameBalance(GameBalance); // 角色游戏币余额
        gameRoleInfo.setPartyName(Uri.decode(PartyName));// 帮派

        gameRoleInfo.setRoleCreateTime(RoleCreateTime);  //角色创建时间
        gameRoleInfo.setPartyId(PartyId); //帮派id
        gameRoleInfo.setGameRoleGender(GameRoleGender);  //角色性别
        gameRoleInfo.setGameRolePower(GameRolePower);//角色战力
        gameRoleInfo.setPartyRoleId(PartyRoleId); //角色在帮派中的id
        gameRoleInfo.setPartyRoleName(Uri.decode(PartyRoleName));//角色在帮派中的名称
        gameRoleInfo.setProfessionId(ProfessionId); //角色职业id
        // Profession is decoded for the SDK, although the log above prints it undecoded.
        gameRoleInfo.setProfession(Uri.decode(Profession));  //角色职业名称
        gameRoleInfo.setFriendlist(Uri.decode(Friendlist));  //好友关系列表

        // Only the exact string "true" marks a newly created role. Null, "TRUE" or any other value
        // is sent as false.
        if ("true".equals(isCreateRole)) {
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, true);

        } else {
            User.getInstance().setGameRoleInfo(activity, gameRoleInfo, false);
        }
    }

}
