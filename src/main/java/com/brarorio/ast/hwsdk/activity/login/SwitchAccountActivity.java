/*
 * Shows a switch-account dialog that displays the last logged-in user and any linked Facebook or
 * Google nicknames, then sends the user to quick login, Facebook login, Google login or a
 * saved-guest picker. Each choice hands off to AstGamePlatform or AgainLoginActivity and then
 * finishes the activity. Cancelling the dialog is routed through the back icon, so it also ends
 * the activity.
 */
package com.brarorio.ast.hwsdk.activity.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.CollectionUtil;
import com.brarorio.ast.hwsdk.util.GameUtils;

import java.util.ArrayList;

public class SwitchAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, getResIdByName(this, "style", "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setContentView(getResIdByName(this, "layout", "ast_mob_sdk_switch_account"));
        // Touching outside the dialog or pressing back cancels it, which fires the cancel listener
        // set below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // 展示上次登录的信息
        UserInfo lastUserInfo = AstGamePlatform.getInstance().getUserInfo();
        if (null != lastUserInfo) {
            // An account with no third-party bindings is labelled Guest, otherwise User; for
            // example, user id 42 with a linked Google entry shows "last login:User42".
            String lastLoginInfo = CollectionUtil.isEmpty(lastUserInfo.getDsfInfos())
                    ? "last login:Guest" + lastUserInfo.getUserId() : "last login:User" + lastUserInfo.getUserId();
            TextView lastLoginView = dialog.findViewById(getResIdByName(this, "id", "last_login_user"));
            lastLoginView.setText(lastLoginInfo);
            lastLoginView.setVisibility(View.VISIBLE);
            if (!CollectionUtil.isEmpty(lastUserInfo.getDsfInfos())) {
                // Only entries typed facebook or google reveal their icon and nickname; other
                // types are ignored, and the continue skips the google check once facebook
                // matched.
                for (DsfInfo dsfInfo : lastUserInfo.getDsfInfos()) {
                    if (dsfInfo.getType().equals("facebook")) {
                        dialog.findViewById(getResIdByName(this, "id", "facebook_bind_icon")).setVisibility(View.VISIBLE);
                        TextView fbName = dialog.findViewById(getResIdByName(this, "id", "facebook_nickname"));
                        fbName.setVisibility(View.VISIBLE);
                        fbName.setText(dsfInfo.getNickname());
                        continue;
                    }
                    if (dsfInfo.getType().equals("google")) {
                        dialog.findViewById(getResIdByName(this, "id", "google_bind_icon")).setVisibility(View.VISIBLE);
                        TextView googleName = dialog.findViewById(getResIdByName(this, "id", "google_nickname"));
                        googleName.setVisibility(View.VISIBLE);
                        googleName.setText(dsfInfo.getNickname());
                    }
                }
            }
        }

        dialog.show();
        // Cancelling is forwarded to the back icon's click handler, so it finishes the activity
        // the same way tapping the icon does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.findViewById(getResIdByName(SwitchAccountActivity.this, "id", "ast_back_icon")).callOnClick();
            }
        });
        // The guest link is hidden when there are no saved guest accounts; guest() checks the list
        // again before acting.
        if (CollectionUtil.isEmpty(GameUtils.getGuests(this))) {
            dialog.findViewById(getResIdByName(this, "id", "guest")).setVisibility(View.GONE);
        }
        TextView textView = dialog.findViewById(getResIdByName(this, "id", "guest"));
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dialog.findViewById(getResIdByName(this, "id", "guest")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guest(v);
            }
        });
        dialog.findViewById(getResIdByName(this, "id", "ast_back_icon")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(v);
            }
        });
        dialog.findViewById(getResIdByName(this, "id", "quick_start")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(v);
            }
        });
        dialog.findViewById(getResIdByName(this, "id", "facebook_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogin(v);
            }
        });
        dialog.findViewById(getResIdByName(this, "id", "google_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleLogin(v);
            }
        });
    }

    /**
     * Called both by the back icon and, through it, by cancelling the dialog.
     */
    public void close(View view) {
        finish();
    }

    /**
     * Starts the platform's quick login from this activity, then finishes it.
     */
    public void login(View view) {
        AstGamePlatform.getInstance().login(this);
        finish();
    }

    public void fbLogin(View view) {
        // Passes the application context rather than this activity, which finishes right after the
        // call.
        AstGamePlatform.getInstance().facebookLogin(this.getApplicationContext());
        finish();
    }

    public void googleLogin(View view) {
        AstGamePlatform.getInstance().googleLogin(this.getApplicationContext());
        finish();
    }

    /**
     * Reads the saved guest accounts again; if there are none it returns without finishing, so the
     * dialog stays open.
     */
    public void guest(View view) {
        ArrayList<GameAccount> listGuest = GameUtils.getGuests(this);
        if (CollectionUtil.isEmpty(listGuest)) {
            return;
        }
        Intent intent = new Intent(this, AgainLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The list goes out under "accounts", and autoLogin false is sent with it, before this
        // activity finishes.
        intent.putParcelableArrayListExtra("accounts", listGuest);
        intent.putExtra("autoLogin", false);
        startActivity(intent);
        finish();
    }
}
