/*
 * Posts userId and token to /login/token; a refused token arrives as onFailure with the server's
 * code, not -1.
 */
package com.brarorio.ast.hwsdk.http.handler.login;

import com.brarorio.ast.hwsdk.http.HttpCallBack;

/**
 * Logs a saved account in again with its token.
 */
public class LoginWithTokenHandler extends BaseLoginHandler {

    public LoginWithTokenHandler(String userId, String token, boolean debug, HttpCallBack callBack) {
        super("/login/token", debug, callBack, "userId", userId, "token", token);
    }
}
