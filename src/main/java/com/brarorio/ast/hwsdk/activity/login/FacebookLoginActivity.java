/*
 * Runs a Facebook login and turns it into an SDK account. onCreate shows a loading dialog, logs
 * out any still-valid Facebook token, registers a FacebookCallback on a fresh CallbackManager and
 * starts the login. The result arrives in onActivityResult, which hands it to callbackManager. On
 * success getUserInfo asks the Graph API for the user's id and name, and goBind posts them to the
 * server as a facebook third-party login. goBind's callbacks store the returned user, notify the
 * game's listeners and open WelcomeActivity, while cancel, error and server failure report
 * loginFail and finish.
 */
package com.brarorio.ast.hwsdk.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.activity.WelcomeActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.login.DsfLoginHandler;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;
import com.brarorio.ast.hwsdk.util.LogUtils;

import org.json.JSONObject;

/**
 * facebook登录
 *
 *
 */
public class FacebookLoginActivity extends BaseActivity {

    //Facebook
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the start of the attempt; the outcome is logged later from the callbacks.
        EventUtil.log("thirdLoginSDK","facebook", "", "start");

        // Inflates the loading layout without a parent, then pulls out the dialog body and the
        // spinning image by resource name.
        View loadingView = LayoutInflater.from(getApplicationContext()).inflate(BaseActivity.getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        LinearLayout mDialogView = loadingView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_dialog_view"));
        ImageView rotateImg = loadingView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(),
                BaseActivity.getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation"));
        rotateImg.startAnimation(animation);
        dialog = new Dialog(this, BaseActivity.getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setCancelable(false);
        // The body is fixed at 500 pixels wide, with its height wrapping the content.
        dialog.addContentView(mDialogView, new LinearLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Although this comes after setCancelable(false), an outside touch still cancels the
        // dialog, and the cancel listener below then finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        final TextView mDialogLoadingText = mDialogView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        mDialogLoadingText.setText(BaseActivity.getStringByName(getApplicationContext(), "please_wait"));

        //facebook
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Only a present, unexpired token counts; logging it out first makes this flow always
        // start a fresh Facebook login rather than reuse the old session.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if(isLoggedIn){
            LoginManager.getInstance().logOut();
        }

        // Must exist before the login starts, because onActivityResult forwards the result to it
        // and that is what triggers this callback.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The Facebook token is used only for the Graph request; no SDK session exists
                // until goBind succeeds.
                getUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if (loginCallbackListener != null) {
                    // Cancellation is reported with code 0 and errors with -1, so the game can
                    // tell the two apart.
                    loginCallbackListener.loginFail(0, BaseActivity.getStringByName(getApplicationContext(), "login_cancel"));
                }
                Toast.makeText(FacebookLoginActivity.this, BaseActivity.getStringByName(getApplicationContext(), "login_cancel"), Toast.LENGTH_SHORT).show();
                FacebookLoginActivity.this.finish();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(FacebookLoginActivity.this, BaseActivity.getStringByName(getApplicationContext(), "login_fail"), Toast.LENGTH_SHORT).show();
                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if (loginCallbackListener != null) {
                    loginCallbackListener.loginFail(-1, BaseActivity.getStringByName(getApplicationContext(), "login_fail"));
                }
                LogUtils.e(TAG, error.getMessage(), error);
                // The error is both written to the log and sent as an error event before the
                // activity closes.
                EventUtil.errorLog("facebookLoginException", error );
                FacebookLoginActivity.this.finish();
            }
        });

        // Opens the Facebook login screen; its result comes back through onActivityResult.
        LoginManager.getInstance().logInWithPublishPermissions(this, null );
    }

    private void getUserInfo(final AccessToken accessToken) {

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        // Only a non-null user object moves on to goBind; optString yields empty
                        // strings for missing fields, so the id or name passed on may be empty.
                        if(object != null){
                            LogUtils.i(TAG, object.toString());
                            String username = object.optString("name");
                            String uid = object.optString("id");
                            goBind(uid, username);
                        }
                    }
                });
        // Runs asynchronously; the callback above fires when the response arrives.
        request.executeAsync();
    }

    /**
     * 去绑定账号
     */
    private void goBind(final String userId, final String username) {

        // Sends the Facebook id and name to the server as a facebook third-party login.
        new DsfLoginHandler(userId, username, "facebook", SdkInfoConfig.isDebugMode, new HttpCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object bean) {
                        UserInfo newUserInfo = (UserInfo) bean;
                        UserInfo oldUserInfo = AstGamePlatform.getInstance().getUserInfo();
                        EventUtil.log("thirdLoginSDK", newUserInfo.getUserId(), "facebook", userId, "success");
                        // If the server maps this Facebook user to the account already signed in,
                        // only a logged_in toast is shown; nothing is saved or reported.
                        if(oldUserInfo != null && oldUserInfo.getUserId().equals(newUserInfo.getUserId())){
                            Toast.makeText(FacebookLoginActivity.this, BaseActivity.getStringByName(getApplicationContext(), "logged_in"), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // The leading 1 marks a third-party account; the password is empty and the
                        // server's token is kept.
                        GameAccount gameAccount = new GameAccount(1, newUserInfo.getUserId(), newUserInfo.getUsername(), "", newUserInfo.getToken());
                        GameUtils.saveAccountInfo(FacebookLoginActivity.this, gameAccount);

                        AstGamePlatform.getInstance().setUserInfo(newUserInfo);

                        LogoutCallbackListener logoutCallbackListener = AstGamePlatform.getInstance().getLogoutCallbackListener();
                        // Logout is reported only when another user was signed in, and it fires
                        // before loginSuccess for the new one.
                        if(logoutCallbackListener != null && oldUserInfo != null)
                            logoutCallbackListener.logoutSuccess();

                        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                        if(loginCallbackListener != null)
                            loginCallbackListener.loginSuccess(code, newUserInfo);

                        // WelcomeActivity opens only for a new sign-in, never in the
                        // already-logged-in case.
                        startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
                        FacebookLoginActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object bean) {

                        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                        if(loginCallbackListener != null)
                            loginCallbackListener.loginFail(code, msg);
                        // The failure event carries the Facebook id, since no SDK user id exists
                        // yet.
                        EventUtil.log("thirdLoginSDK", "facebook", userId, "failed");
                        FacebookLoginActivity.this.finish();
                    }
                })
                .post();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwarding first lets the Facebook SDK run the registered callback before this activity
        // closes.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes on every result, whatever its request code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
