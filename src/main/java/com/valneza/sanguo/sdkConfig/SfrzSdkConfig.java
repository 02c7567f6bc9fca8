/*
 * Adapts the app's BaseSdkConfig calls to UnionSDKManager, translating each SDK callback into the
 * app's own listener types. init creates the manager, and every other method forwards to it only
 * once it exists. Lifecycle hooks pass activity events straight through. Login keeps retrying
 * until it succeeds, logout only registers a handler for logouts the SDK reports, and exit acts
 * only once the activity is finishing.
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
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.listener.PaymentResult;

public class SfrzSdkConfig extends BaseSdkConfig {

    /**
     * Assigned only in init and null until then, so any forwarding call made before init does
     * nothing.
     */
    private UnionSDKManager manager;

    @Override
    public void onCreate(Activity activity) {
        if (null != manager) {
            manager.onCreate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (null != manager) {
            manager.onStart();
        }    }

    @Override
    public void onRestart(Activity activity) {
        if (null != manager) {
            manager.onRestart();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (null != manager) {
            manager.onPause();
        }    }

    @Override
    public void onResume(Activity activity) {
        if (null != manager) {
            manager.onResume();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (null != manager) {
            manager.onStop();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (null != manager) {
            manager.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (null != manager) {
            manager.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {
        if (null != manager) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init(Activity activity, final OnInitListener onInitListener) {
        // Must run before every other method here, because this is the only place the manager is
        // assigned. Both SDK outcomes go to the caller's listener unchanged.
        manager = UnionSDKManager.getInstance(activity);
        manager.init(activity, new com.cyviza.sdk.listener.OnInitListener() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();

            }

            @Override
            public void onFailure(String s) {
                onInitListener.onFailure(s);

            }
        });
    }


    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {
        if (null != manager) {
            // A failed attempt starts a new login with the same activity and listener instead of
            // reporting the error, so onLoginListener only ever hears of success. On success the
            // SDK uid and sessionId become the app's uid and token.
            manager.login(true, new com.cyviza.sdk.listener.OnLoginListener() {
                @Override
                public void onLoginSuccess(LoginResult loginResult) {
                    onLoginListener.onLoginSuccess(loginResult.uid,loginResult.sessionId);
                }

                @Override
                public void onLoginFailure(int i, String s) {
                    login(activity,onLoginListener);
                }
            });
        }
    }

    @Override
    public void logout(final OnLogoutListener onLogoutListener) {
        if (null != manager) {
            // Does not log out by itself. It registers a handler that fires when the SDK reports a
            // logout, which the caller receives as onLogoutSuccess; no failure path is wired.
            manager.setLogoutListener(new com.cyviza.sdk.listener.OnLogoutListener() {
                @Override
                public void onLogout() {
                    onLogoutListener.onLogoutSuccess();
                }
            });
        }
    }

    @Override
    public void switchAccount(final OnSwitchListener onSwitchListener) {
        if (null != manager) {

        }
    }

    @Override
    public void pay(final Activity activity, String productId, String productName, String productDesc, final String orderId, final String attach, final String amount, final OnPayListener onPayListener) {
        if (manager != null) {
            // Float.valueOf throws NumberFormatException when amount is not numeric. The item
            // label appends "00元宝" to amount, so "6" becomes "600元宝".
            manager.pay(productName, productName, "1", Float.valueOf(amount), productId, attach, amount+"00元宝", orderId, attach, new OnPaymentListener() {
                @Override
                public void onPaySuccess(PaymentResult paymentResult) {
                    // Success reports orderId as both of the first two arguments, then attach.
                    // Failure reports the SDK error code as a string, e.g. code 2 becomes "2".
                    onPayListener.onPaySuccess(orderId,orderId,attach);
                }

                @Override
                public void onPayFailure(int i, String s) {
                    onPayListener.onPayFailure(orderId,s,i+"");
                }
            });
        }

    }

    @Override
    public void exit(Activity activity, OnExitListener onExitListener) {
        // The isFinishing check makes calls during normal running no-ops. MainActivity's call from
        // onCreate therefore does nothing, while its call from finish, made after super.finish,
        // reaches manager.exit.
        if (null != manager && activity.isFinishing()) {
            manager.exit();
        }
    }

    @Override
    public void submitRole(Activity activity, String serverID, String ServerName, String GameRoleName, String GameRoleID, String GameUserLevel, String VipLevel, String GameBalance, String PartyName, String RoleCreateTime, String PartyId, String GameRoleGender, String GameRolePower, String PartyRoleId, String PartyRoleName, String ProfessionId, String Profession, String Friendlist, String isCreateRole) {
        if (null != manager) {
            // Only nine role fields are forwarded, in the SDK's parameter order; the rest,
            // including isCreateRole, are ignored.
            manager.submitRoleInfo(GameRoleID, GameRoleName, GameUserLevel, serverID, ServerName, PartyId, ProfessionId, PartyName, Profession);
        }
    }
}
