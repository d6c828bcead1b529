/*
 * Posts dsfId, nickname and type as the JSON body to /login/dsf; the answer is handled exactly as
 * for the other login requests.
 */
package com.brarorio.ast.hwsdk.http.handler.login;

import com.brarorio.ast.hwsdk.http.HttpCallBack;

/**
 * Logs in the user bound to a third-party account (type "facebook" or "google").
 */
public class DsfLoginHandler extends BaseLoginHandler {

    public DsfLoginHandler(String dsfId, String nickname, String type, boolean debug, HttpCallBack callBack) {
        super("/login/dsf", debug, callBack, "dsfId", dsfId, "nickname", nickname, "type", type);
    }
}
