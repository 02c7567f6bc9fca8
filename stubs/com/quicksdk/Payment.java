// Stand-in for QuickSDK (the sign-in and billing channel SDK), which cannot be had here.
// Billing answers unpaid: the pay notifier only ever hears onFailed.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        Log.e("QuickSDK", "pay " + orderInfo + " role " + gameRoleInfo);
        if (QuickSDK.getInstance().getPayNotifier() != null) {
            QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "未支付", "unpaid");
        }
    }
}
