/*
 * Posts an empty JSON object to /login/guest, since no key/value pairs are passed.
 */
package com.brarorio.ast.hwsdk.http.handler.login;

import com.brarorio.ast.hwsdk.http.HttpCallBack;

/**
 * Asks the login server for a new guest account.
 */
public class GuestLoginHandler extends BaseLoginHandler {

    public GuestLoginHandler(boolean debug, HttpCallBack callBack) {
        super("/login/guest", debug, callBack);
    }
}
