/*
 * Single entry point that holds the SDK's shared state: the application context, the logged-in
 * user and the game's two listeners. init must run before login, because login reads saved
 * accounts through mCtx. Quick start hands off to AgainLoginActivity when an account is
 * remembered; otherwise it asks for a new guest, and the answer, which arrives on the main thread,
 * updates the saved accounts, userInfo and the listeners in a fixed order. The Facebook and Google
 * logins only open their screens.
 */
package com.brarorio.ast.hwsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarorio.ast.hwsdk.activity.WelcomeActivity;
import com.brarorio.ast.hwsdk.activity.login.AgainLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.FacebookLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.login.GuestLoginHandler;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;

/**
 * What a game calls: init once with a context, set the listeners, then log in.
 */
public class AstGamePlatform {

    /**
     * Created eagerly, one per process, so the user and listeners persist across screens and
     * across tests in the same process.
     */
    private static final AstGamePlatform INSTANCE = new AstGamePlatform();

    /**
     * Held as the application context, so it does not keep an activity alive; null until init.
     */
    private Context mCtx;
    /**
     * Replaced on each successful guest login here; setUserInfo lets other code set or clear it.
     */
    private UserInfo userInfo;
    private LoginCallbackListener loginCallbackListener;
    private LogoutCallbackListener logoutCallbackListener;

    public static AstGamePlatform getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mCtx = context.getApplicationContext();
    }

    public Context getmCtx() {
        return mCtx;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public LoginCallbackListener getLoginCallbackListener() {
        return loginCallbackListener;
    }

    public void setLoginCallbackListener(LoginCallbackListener loginCallbackListener) {
        this.loginCallbackListener = loginCallbackListener;
    }

    public LogoutCallbackListener getLogoutCallbackListener() {
        return logoutCallbackListener;
    }

    public void setLogoutCallbackListener(LogoutCallbackListener logoutCallbackListener) {
        this.logoutCallbackListener = logoutCallbackListener;
    }

    /**
     * Quick start: logs the remembered account in again by its token, or else a new guest.
     */
    public void login(final Activity activity) {
        // With a remembered account nothing is sent here and no listener is called;
        // AgainLoginActivity takes over.
        if (GameUtils.loadRememberAccount(mCtx) != null) {
            activity.startActivity(new Intent(activity, AgainLoginActivity.class));
            return;
        }
        // Both callbacks run on the main thread, because BaseLoginHandler posts its answer to the
        // main looper.
        new GuestLoginHandler(SdkInfoConfig.isDebugMode, new HttpCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object bean) {
                UserInfo newUserInfo = (UserInfo) bean;
                // Captured before the replacement so that logoutSuccess fires only when someone
                // was already logged in, and before loginSuccess.
                UserInfo oldUserInfo = userInfo;
                // Saved as a guest (isDsf 0) with an empty password and made the remembered
                // account, before the listeners run; the next quick start therefore takes the
                // AgainLoginActivity path.
                GameUtils.saveAccountInfo(mCtx, new GameAccount(0, newUserInfo.getUserId(),
                        newUserInfo.getUsername(), "", newUserInfo.getToken()));
                userInfo = newUserInfo;
                if (logoutCallbackListener != null && oldUserInfo != null) {
                    logoutCallbackListener.logoutSuccess();
                }
                if (loginCallbackListener != null) {
                    loginCallbackListener.loginSuccess(code, newUserInfo);
                }
                // Logged as one comma-joined line, for example loginSDK,42,success.
                EventUtil.log("loginSDK", newUserInfo.getUserId(), "success");
                // The activity passed to login is still used here, after the asynchronous answer
                // has arrived.
                activity.startActivity(new Intent(activity, WelcomeActivity.class));
            }

            @Override
            public void onFailure(int code, String msg, Object bean) {
                if (loginCallbackListener != null) {
                    loginCallbackListener.loginFail(code, msg);
                }
                // A failure leaves userInfo and the saved accounts as they were.
                EventUtil.log("loginSDK", "", "failed");
            }
        }).post();
    }

    public void facebookLogin(Context context) {
        startFromContext(context, FacebookLoginActivity.class);
    }

    public void googleLogin(Context context) {
        startFromContext(context, GoogleLoginActivity.class);
    }

    /**
     * The context may be the application's, which needs a new task to start an activity.
     */
    private void startFromContext(Context context, Class<? extends Activity> activityClass) {
        // FLAG_ACTIVITY_NEW_TASK is added for every context, activity or not.
        context.startActivity(new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
