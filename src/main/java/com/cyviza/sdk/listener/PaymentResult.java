/*
 * Holds only the order id given to OnPaymentListener.onPaySuccess.
 */
package com.cyviza.sdk.listener;

public class PaymentResult {
    public String orderId;
}
