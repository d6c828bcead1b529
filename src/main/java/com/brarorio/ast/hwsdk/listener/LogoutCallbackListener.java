/*
 * AstGamePlatform calls logoutSuccess when a new login replaces a logged-in user.
 */
package com.brarorio.ast.hwsdk.listener;

public interface LogoutCallbackListener {

    void logoutSuccess();
}
