/*
 * Pay callback; QuickSdkConfig passes its SDK's three strings straight through.
 */
package com.valneza.sanguo.listener;

public interface OnPayListener {
    void onPaySuccess(String goodsCode, String orderId, String socialOrderId);

    void onPayCancel(String orderId);

    void onPayFailure(String code, String orderId, String s);
}
