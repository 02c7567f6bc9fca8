/*
 * Account-switch callback: new user id and token, cancellation, or failure.
 */
package com.valneza.sanguo.listener;

public interface OnSwitchListener {
    void onSwitchSuccess(String userId, String token);

    void onSwitchCancel();

    void onSwitchFailure(String code, String errorMessage);
}
