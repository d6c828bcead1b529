/*
 * BaseLoginHandler calls this on the main thread; onFailure always gets a null bean.
 */
package com.brarorio.ast.hwsdk.http;

public interface HttpCallBack {

    void onSuccess(int code, String msg, Object bean);

    void onFailure(int code, String msg, Object bean);
}
