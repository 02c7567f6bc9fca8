package com.cyviza.sdk.listener;

public class PaymentResult {
    public String orderId;

    public PaymentResult(String orderId) {
        this.orderId = orderId;
    }
}
