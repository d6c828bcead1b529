/*
 * AstGamePlatform calls these on the main thread once a login answers.
 */
package com.brarorio.ast.hwsdk.listener;

import com.brarorio.ast.hwsdk.pojo.UserInfo;

public interface LoginCallbackListener {

    void loginSuccess(int code, UserInfo userInfo);

    void loginFail(int code, String msg);
}
