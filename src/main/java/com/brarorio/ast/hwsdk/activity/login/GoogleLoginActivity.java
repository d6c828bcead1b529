/*
 * Runs a Google sign-in and turns it into an SDK account. onCreate shows a loading dialog and
 * builds a sign-in client that also asks for the email. It signs out any cached Google account
 * and, once that completes, launches the sign-in screen with request code 1000. onActivityResult
 * reads the signed-in account for that code and passes it to googleLogin, which posts its id and
 * display name to the server as a google third-party login. The server callbacks either store the
 * user, notify the game's listeners and open WelcomeActivity, or report loginFail.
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

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

/**
 * 谷歌登录
 *
 *
 */
public class GoogleLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the start of the attempt; the outcome is logged later together with the Google id.
        EventUtil.log("thirdLoginSDK", "google", "", "start");
        View loadingView = LayoutInflater.from(getApplicationContext()).inflate(BaseActivity.getResIdByName(getApplicationContext(), "layout", "ast_mob_sdk_dialogview"), null);
        LinearLayout mDialogView = loadingView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_dialog_view"));
        ImageView rotateImg = loadingView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_img"));
        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(),
                BaseActivity.getResIdByName(getApplicationContext(), "anim", "ast_mob_sdk_loading_animation"));
        rotateImg.startAnimation(animation);
        dialog = new Dialog(this, BaseActivity.getResIdByName(getApplicationContext(), "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setCancelable(false);
        // The body is 500 pixels wide, with its height wrapping the content.
        dialog.addContentView(mDialogView, new LinearLayout.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        // Although this comes after setCancelable(false), an outside touch still cancels the
        // dialog, and the cancel listener then finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        final TextView mDialogLoadingText = mDialogView.findViewById(BaseActivity.getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_loading_info"));
        mDialogLoadingText.setText(BaseActivity.getStringByName(getApplicationContext(), "please_wait"));

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        final GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // Signing out first clears any cached account, so the user is asked to choose one. The
        // sign-in screen opens only after sign-out completes, whether or not it succeeded.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(
                        this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Intent signInIntent = mGoogleSignInClient.getSignInIntent();

                                // 请求码 1000 对应 onActivityResult
                                startActivityForResult(signInIntent, 1000);
                            }
                        }
                );


    }

    /**
     * 谷歌登录
     * @param account
     */
    private void googleLogin(GoogleSignInAccount account) {
        // Kept in a final local so that both callbacks can log the Google id.
        final String dsfId = account.getId();
        // Sends the Google id and display name to the server as a google third-party login.
        new DsfLoginHandler(account.getId(),
                account.getDisplayName(),
                "google",
                SdkInfoConfig.isDebugMode,
                new HttpCallBack() {
            @Override
            public void onSuccess(int code, String msg, Object bean) {
                UserInfo newUserInfo = (UserInfo) bean;
                UserInfo oldUserInfo = AstGamePlatform.getInstance().getUserInfo();
                EventUtil.log("thirdLoginSDK", newUserInfo.getUserId(), "google", dsfId, "success");
                // If this is the same user as the one already signed in, only a logged_in toast is
                // shown; there is no save, no callback and no WelcomeActivity.
                if(oldUserInfo != null && oldUserInfo.getUserId().equals(newUserInfo.getUserId())){
                    LogUtils.i(TAG, "登录成功" + oldUserInfo.getUserId());
                    Toast.makeText(GoogleLoginActivity.this, BaseActivity.getStringByName(getApplicationContext(), "logged_in"), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The leading 1 marks a third-party account; the password is empty and only the
                // server token is saved.
                GameAccount gameAccount = new GameAccount(1, newUserInfo.getUserId(), newUserInfo.getUsername(), "", newUserInfo.getToken());
                GameUtils.saveAccountInfo(GoogleLoginActivity.this, gameAccount);

                AstGamePlatform.getInstance().setUserInfo(newUserInfo);

                LogoutCallbackListener logoutCallbackListener = AstGamePlatform.getInstance().getLogoutCallbackListener();
                // Logout is reported only when a user was signed in before, and it fires ahead of
                // loginSuccess.
                if(logoutCallbackListener != null && oldUserInfo != null)
                    logoutCallbackListener.logoutSuccess();

                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if(loginCallbackListener != null)
                    loginCallbackListener.loginSuccess(code, newUserInfo);

                // Only a new sign-in reaches WelcomeActivity.
                startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
                GoogleLoginActivity.this.finish();
            }

            @Override
            public void onFailure(int code, String msg, Object bean) {

                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if(loginCallbackListener != null)
                    loginCallbackListener.loginFail(code, msg);
                // The failure is logged with the Google id because no SDK user id exists yet.
                EventUtil.log("thirdLoginSDK", "google", dsfId, "failed");
                GoogleLoginActivity.this.finish();
            }
        })
                .post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == 1000) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; a null
                // account skips googleLogin and reports nothing.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(account != null){
                    googleLogin(account);
                }
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                EventUtil.errorLog("googleLogin", e);
                LogUtils.e(TAG, "google 登录失败 signInResult:failed code=" + e.getStatusCode(),e);
                // Any sign-in failure reaches the game as code -1 with the login_fail string.
                LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                if (loginCallbackListener != null) {
                    loginCallbackListener.loginFail(-1, BaseActivity.getStringByName(getApplicationContext(), "login_fail"));
                }
            }
        }

        // Runs for every request code, including after a failure has been reported.
        finish();
    }
}
