/*
 * Login callback: uid and token, cancellation, or a failure with a code.
 */
package com.valneza.sanguo.listener;

public interface OnLoginListener {
    void onLoginSuccess(String uid, String token);

    void onLoginCancel();

    void onLoginFailure(String code, String errorMessage);
}
