/*
 * Runs one quick-start login the way a game would, under Robolectric, and prints what the SDK
 * reports. The LoginServerStub is started first and its URL is put into SdkInfoConfig.gssUrl,
 * because requests read that field when they are sent. The SDK's login answer is posted to the
 * main looper, so the main looper is idled in a loop until a listener has run. The outcome is then
 * read back from the AstGamePlatform singleton.
 */
package com.brarorio.ast.hwsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.activity.login.SwitchAccountActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.listener.LogoutCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.stub.LoginServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's part, under Robolectric: starts the login server stand-in, points the SDK at it,
 * inits the SDK, sets listeners that print, opens the switch-account screen and takes quick start.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickStartExample {

    @Test
    public void run() throws Exception {
        LoginServerStub server = LoginServerStub.start();
        SdkInfoConfig.gssUrl = server.url();
        Application game = RuntimeEnvironment.getApplication();
        // The platform is a process-wide singleton, so init and the listeners set here also apply
        // to any other code that later calls getInstance().
        final AstGamePlatform platform = AstGamePlatform.getInstance();
        platform.init(game);
        // A one-element array because the anonymous listeners can only capture effectively final
        // locals; both callbacks set it so the wait below ends on success or failure alike.
        final boolean[] answered = {false};
        platform.setLoginCallbackListener(new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                System.out.println("loginSuccess code=" + code + " userId=" + userInfo.getUserId());
                answered[0] = true;
            }

            @Override
            public void loginFail(int code, String msg) {
                System.out.println("loginFail code=" + code + " msg=" + msg);
                answered[0] = true;
            }
        });
        platform.setLogoutCallbackListener(new LogoutCallbackListener() {
            @Override
            public void logoutSuccess() {
                System.out.println("logoutSuccess");
            }
        });

        // setupActivity runs the screen through create, start and resume, so its dialog is already
        // shown when getLatestDialog is called on the next line.
        Robolectric.setupActivity(SwitchAccountActivity.class);
        // The button id is looked up by resource name through BaseActivity, so a renamed id makes
        // findViewById return null and this line throw.
        ShadowDialog.getLatestDialog().findViewById(BaseActivity.getResIdByName(game, "id", "quick_start")).performClick();
        // At most 1000 rounds of 10 ms, so about 10 seconds; without the idle call the answer
        // posted to the main looper would never reach the listeners.
        for (int i = 0; i < 1000 && !answered[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no loginSuccess arrived within the wait, for example after loginFail.
        UserInfo user = platform.getUserInfo();
        System.out.println(user == null ? "Not logged in"
                : "Logged in: userId=" + user.getUserId() + " username=" + user.getUsername() + " token=" + user.getToken());
        server.stop();
    }
}
