/*
 * Listener type that setLogoutListener takes; it has one no-argument method.
 */
package com.cyviza.sdk.listener;

public interface OnLogoutListener {
    void onLogout();
}
