/*
 * Picks a stored account and signs it in with its saved token. onCreate first tries the remembered
 * account, if the autoLogin extra allows it. On a hit it goes straight to loginUseToken and shows
 * no UI. Otherwise it shows a dialog whose drop-down edit text lists the accounts passed in the
 * intent, each prefixed with GUEST_PREFIX. The next-step button maps the typed name back to an
 * account through getAccountByUsername and calls loginUseToken, whose server callbacks update the
 * platform's stored user, fire the game's listeners and finish the activity.
 */
package com.brarorio.ast.hwsdk.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brarorio.ast.hwsdk.activity.DropDownEditTextActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.http.HttpCallBack;
import com.brarorio.ast.hwsdk.http.handler.login.LoginWithTokenHandler;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.CollectionUtil;
import com.brarorio.ast.hwsdk.util.EventUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;
import com.brarorio.ast.hwsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新填写账号
 */

public class AgainLoginActivity extends DropDownEditTextActivity implements View.OnClickListener {

    /**
     * Prepended to every username shown in the drop-down and stripped again by
     * getAccountByUsername, so the two uses must stay in step.
     */
    public static final String GUEST_PREFIX = "Guest-";

    /**
     * Filled from the accounts intent extra in onCreate and searched by getAccountByUsername; it
     * is the only way a shown name is mapped back to its token.
     */
    List<GameAccount> accounts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra counts as true, so callers must pass false explicitly to skip the
        // remembered account and force the picker.
        boolean autoLogin = intent.getBooleanExtra("autoLogin", true);

        GameAccount account = null;

        if(autoLogin){
            // 读取记住的账号
            account = GameUtils.loadRememberAccount(getApplicationContext());
        }

        if (account != null) {
            // --------------- token loading
            loginUseToken(account, true);
            // Returning here leaves the activity with no dialog; it stays open until a
            // loginUseToken callback calls finish.
            return;
        }

        dialog = new Dialog(this, getResIdByName(this, "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setContentView(getResIdByName(this, "layout","ast_mob_sdk_token_login"));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
        // Any dismissal ends the activity, including the one that follows a back-icon click.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not shift.
        if(SdkInfoConfig.hideLogoFlag == 1){
            View titleView = dialog.findViewById(getResIdByName(this, "id","ast_mob_sdk_login_title_icon"));
            titleView.setVisibility(View.INVISIBLE);
        }

        dialog.show();

        dialog.findViewById(getResIdByName(this, "id","ast_mob_sdk_login_username_et"))
                .setOnClickListener(this);
        dialog.findViewById(getResIdByName(this, "id","ast_mob_sdk_next_step_btn"))
                .setOnClickListener(this);
        dialog.findViewById(getResIdByName(this, "id","ast_back_icon"))
                .setOnClickListener(this);
        // 监听退出
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                // This replaces the cancel listener set earlier, so cancelling now simulates a
                // back-icon click and the user lands on SwitchAccountActivity instead of the
                // activity just closing.
                AgainLoginActivity.this.dialog.findViewById(getResIdByName(AgainLoginActivity.this, "id","ast_back_icon")).callOnClick();
            }
        });
        // These inherited fields, like datas, are set before initWedget is called at the end of
        // onCreate.
        parent = dialog.findViewById(getResIdByName(this, "id", "parent"));
        et = dialog.findViewById(getResIdByName(this, "id", "ast_mob_sdk_login_username_et"));
        image = dialog.findViewById(getResIdByName(this, "id", "btn_select"));

        accounts = getIntent().getParcelableArrayListExtra("accounts");

        List<String> usernames = new ArrayList<String>();
        for(GameAccount gameAccount : accounts){
            // Example: an account with username abc appears as Guest-abc.
            usernames.add(GUEST_PREFIX + gameAccount.getUsername());
        }

        // Preselects the first account, so pressing next straight away logs into it.
        if(usernames.size() > 0)
            et.setText(usernames.get(0));

        // Clearing before adding keeps names already held in datas out of the list.
        datas.clear();

        datas.addAll(usernames);

        initWedget();

    }

    /**
     * 使用账号对应的token登录
     *
     * @param account
     */
    private void loginUseToken(GameAccount account, boolean showLoading) {

        if (account == null)
            return;

        new LoginWithTokenHandler(account.getUserId(),
                account.getToken(),
                SdkInfoConfig.isDebugMode,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(int code, String msg, Object bean) {

                        UserInfo userInfo = (UserInfo) bean;
                        UserInfo oldUserInfo = AstGamePlatform.getInstance().getUserInfo();

                        Context mCtx = AstGamePlatform.getInstance().getmCtx();
                        // Becomes 1 when the server returns any third-party bindings, so the saved
                        // account is recorded as a third-party login; otherwise it stays 0.
                        int isDsf = 0;

                        //第三方账号登陆
                        if (!CollectionUtil.isEmpty(userInfo.getDsfInfos())) {
                            isDsf = 1;
                        }

                        // The password is stored empty; only the newly returned token is kept for
                        // later token logins.
                        GameUtils.saveAccountInfo(mCtx, new GameAccount(isDsf, userInfo.getUserId(),
                                userInfo.getUsername(), "", userInfo.getToken()));

                        AstGamePlatform.getInstance().setUserInfo(userInfo);

                        //注销登录方式回调
                        LogoutCallbackListener logoutCallbackListener = AstGamePlatform.getInstance().getLogoutCallbackListener();
                        // Logout is reported only when someone was signed in before, so a first
                        // login fires loginSuccess alone.
                        if (logoutCallbackListener != null && oldUserInfo != null) {
                            logoutCallbackListener.logoutSuccess();
                        }

                        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                        if (loginCallbackListener != null) {
                            loginCallbackListener.loginSuccess(code, userInfo);
                        }

                        EventUtil.log("loginSDK", userInfo.getUserId(), "success");

                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg, Object bean) {

                        Context mCtx = AstGamePlatform.getInstance().getmCtx();

                        // Failure drops the account from both the saved list and the remembered
                        // slot, so a later autoLogin will not retry the same token.
                        GameUtils.removeByUsername(mCtx, account.getUsername());
                        GameUtils.removeRememberAccount(mCtx, account.getUsername());

                        LoginCallbackListener loginCallbackListener = AstGamePlatform.getInstance().getLoginCallbackListener();
                        if(loginCallbackListener != null)
                            loginCallbackListener.loginFail(code, msg);

                        EventUtil.log("loginSDK", "", "failed");

                        // Nothing is shown to the user here; the game learns of the failure only
                        // through loginFail.
                        finish();
                    }
                })
                .post();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == getResIdByName(getApplicationContext(), "id", "ast_back_icon")) {// ----- 返回
            intent.setClass(getApplicationContext(), SwitchAccountActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == getResIdByName(getApplicationContext(), "id", "ast_mob_sdk_next_step_btn")) {
            String username = et.getText().toString();
            // An empty box sends the user back to the account switcher rather than failing.
            if(StringUtil.isEmpty(username)){
                Intent gintent = new Intent(getApplicationContext(), SwitchAccountActivity.class);
                startActivity(gintent);
                finish();
                return;
            }
            GameAccount account = getAccountByUsername(username);
            if (account == null) {
                // A name that matches no passed account keeps the dialog open and shows a failure
                // toast.
                Toast.makeText(this, getStringByName(getApplicationContext(), "login_fail"), Toast.LENGTH_SHORT).show();
                return;
            }
            loginUseToken(account, false);
        }
    }

    private GameAccount getAccountByUsername(String username){
        // replace removes every occurrence of the prefix, e.g. Guest-abc becomes abc. Matching is
        // then exact and case-sensitive, and on duplicate names the first account in the list
        // wins.
        username = username.replace(GUEST_PREFIX, "");

        for(GameAccount account : accounts){
            if(account.getUsername().equals(username))
                return account;
        }
        return null;

    }
}
