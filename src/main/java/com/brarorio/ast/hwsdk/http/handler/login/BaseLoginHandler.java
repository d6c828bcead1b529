/*
 * Posts one login request and hands the result back to an HttpCallBack on the main thread.
 * Subclasses give only a path and key/value pairs; post() builds the JSON body on a new thread,
 * reads the whole answer, and parses it with parseUserInfo. Every outcome goes through answer(),
 * which posts to the main looper, so callers (and tests) must let that looper run before a
 * callback fires. Any exception, whether from the network or from parsing, becomes onFailure(-1,
 * ...).
 */
package com.brarorio.ast.hwsdk.http.handler.login;

import android.os.Handler;
import android.os.Looper;

import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts a login request as JSON to the login server off the main thread, and answers on the main
 * thread: onSuccess with the UserInfo when the server's code is SUCCESS, onFailure with the server's
 * code and message when it refuses, onFailure(-1, message, null) when the request fails.
 */
public abstract class BaseLoginHandler {
    private static final String TAG = "BaseLoginHandler";
    /**
     * The server's "code" that means accepted; any other value is passed on as a failure with that
     * code.
     */
    public static final int SUCCESS = 0;

    private final String path;
    private final Map<String, String> params = new HashMap<String, String>();
    private final boolean debug;
    private final HttpCallBack callBack;
    /**
     * Bound to the main looper, so answer() delivers on the main thread whatever thread post() ran
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param keysAndValues the request's fields, each key followed by its value
     */
    protected BaseLoginHandler(String path, boolean debug, HttpCallBack callBack, String... keysAndValues) {
        this.path = path;
        this.debug = debug;
        this.callBack = callBack;
        // The values must come in key, value pairs; an odd count makes keysAndValues[i + 1] run
        // past the end and throws. A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /**
     * Each call starts a new thread and sends again, so calling it twice sends two requests and
     * gives two answers.
     */
    public void post() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // gssUrl is read here, at send time, not in the constructor.
                String url = SdkInfoConfig.gssUrl + path;
                try {
                    // Built from a map of strings, so every field is a JSON string; with no pairs
                    // (the guest login) the body is {}.
                    String request = new JSONObject(params).toString();
                    if (debug) {
                        LogUtils.i(TAG, url + " request:" + request);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read each wait up to 10 seconds; a timeout throws and ends as
                    // onFailure(-1, ...).
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.getBytes("UTF-8"));
                    }
                    String answer;
                    // For an HTTP error status getInputStream throws, so a 4xx or 5xx answer also
                    // ends as code -1, not as the server's code.
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes the whole body one token; an empty body makes
                        // next() throw, which the catch turns into code -1.
                        answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    }
                    if (debug) {
                        LogUtils.i(TAG, url + " answer:" + answer);
                    }
                    JSONObject json = new JSONObject(answer);
                    int code = json.getInt("code");
                    // optString gives "" when the answer has no msg, while a missing code throws
                    // in the line above.
                    String msg = json.optString("msg");
                    if (code == SUCCESS) {
                        // data is parsed only on success; if it or any required field is missing,
                        // the JSONException reaches the catch and the caller hears -1 instead of
                        // success.
                        answer(true, code, msg, parseUserInfo(json.getJSONObject("data")));
                    } else {
                        answer(false, code, msg, null);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, url + " 请求失败", e);
                    // String.valueOf turns a null exception message into the text "null", so
                    // loginFail never gets a null msg from here.
                    answer(false, -1, String.valueOf(e.getMessage()), null);
                }
            }
        }).start();
    }

    /**
     * Failures always pass a null bean, whatever userInfo holds.
     */
    private void answer(final boolean success, final int code, final String msg, final UserInfo userInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(code, msg, userInfo);
                } else {
                    callBack.onFailure(code, msg, null);
                }
            }
        });
    }

    private static UserInfo parseUserInfo(JSONObject data) throws JSONException {
        List<DsfInfo> dsfInfos = new ArrayList<DsfInfo>();
        // Missing dsfInfos gives null, which the loop condition skips, so the user gets an empty
        // list, never null.
        JSONArray array = data.optJSONArray("dsfInfos");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            // An item without type or nickname throws, so one bad binding fails the whole login.
            dsfInfos.add(new DsfInfo(item.getString("type"), item.getString("nickname")));
        }
        return new UserInfo(data.getString("userId"), data.getString("username"), data.getString("token"), dsfInfos);
    }
}
