/*
 * Shows a welcome dialog for the user returned by AstGamePlatform, with its style, layout and view
 * ids all looked up by name through getResIdByName. onCreate builds the dialog, pins it near the
 * top of the screen, writes a greeting, reveals a row for each linked facebook or google account
 * and then shows it. The activity finishes when the dialog is cancelled or when the timer set in
 * onStart fires. The dialog is kept in the inherited field, so BaseActivity.onDestroy dismisses
 * it.
 */
package com.brarorio.ast.hwsdk.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.CollectionUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, getResIdByName(this, RES_STYLE, "ast_mob_sdk_loading_FullHeightDialog"));
        dialog.setContentView(getResIdByName(this, RES_LAYOUT, "ast_mob_sdk_welcome"));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        // With top gravity, lp.y is an offset from the top edge, so the dialog sits 100 pixels
        // down; setAttributes applies the changed values to the window.
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        lp.y = 100;
        window.setAttributes(lp);

        UserInfo userInfo = AstGamePlatform.getInstance().getUserInfo();
        //用户名处欢迎语
        boolean isDSF = !CollectionUtil.isEmpty(userInfo.getDsfInfos());
        // The prefix is User when any linked account exists and Guest otherwise, with no space
        // before the id: user id 42 with no linked accounts reads Guest42 Welcome to the Game.
        StringBuilder welcomeStr = new StringBuilder();
        welcomeStr.append(isDSF ? "User" : "Guest");
        welcomeStr.append(userInfo.getUserId()).append(" Welcome to the Game");
        TextView nameText = dialog.findViewById(getResIdByName(this, RES_ID, "username"));
        nameText.setText(welcomeStr.toString());
        if (isDSF) {
            // Types other than facebook and google are skipped, and a second entry of the same
            // type overwrites the nickname in the same row.
            for (DsfInfo info : userInfo.getDsfInfos()) {
                if (info.getType().equals("facebook")) {
                    View layout = dialog.findViewById(getResIdByName(this, RES_ID, "fb_layout"));
                    layout.setVisibility(View.VISIBLE);
                    TextView textView = dialog.findViewById(getResIdByName(this, RES_ID, "fb_name"));
                    textView.setText(info.getNickname());
                } else if (info.getType().equals("google")) {
                    View layout = dialog.findViewById(getResIdByName(this, RES_ID, "gg_layout"));
                    layout.setVisibility(View.VISIBLE);
                    TextView textView = dialog.findViewById(getResIdByName(this, RES_ID, "gg_name"));
                    textView.setText(info.getNickname());
                }
            }
        }
        dialog.show();
        // Back or a tap outside the dialog cancels it, since both cancel flags are set above, and
        // each cancel ends the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Closes the screen 1.5 seconds after every start, even if the dialog was already
        // cancelled; the timer then ends its thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finish();
                timer.cancel();
            }
        }, 1500);
    }
}
