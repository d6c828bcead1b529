/*
 * Shared setup for the Robolectric SDK tests: each test gets a newly started LoginServerStub,
 * gssUrl pointed at it, and listeners that append to events. The platform is a process-wide
 * singleton and SdkInfoConfig is static, so setUpSdk resets the user and hideLogoFlag that an
 * earlier test may have changed. Login answers are posted to the main looper, so tests wait with
 * idleUntil or awaitEvents. The helpers open screens by class and find dialog views by resource
 * name.
 */
package com.brarorio.ast.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brarorio.ast.hwsdk.activity.BaseActivity;
import com.brarorio.ast.hwsdk.activity.login.SwitchAccountActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.listener.LoginCallbackListener;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.stub.LoginServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the login server stand-in, points the SDK at it and sets listeners that record what the
 * game hears: "success:<userId>", "fail:<code>:<msg>", "logout".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected LoginServerStub server;
    protected Application app;
    /**
     * In the order the listeners were called; awaitEvents counts on that order.
     */
    protected final List<String> events = new ArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        server = LoginServerStub.start();
        SdkInfoConfig.gssUrl = server.url();
        // Reset because one test sets it to 1 and the field is static.
        SdkInfoConfig.hideLogoFlag = 0;
        app = RuntimeEnvironment.getApplication();
        AstGamePlatform platform = AstGamePlatform.getInstance();
        platform.init(app);
        // Cleared so a user left by an earlier test does not trigger a logout event.
        platform.setUserInfo(null);
        platform.setLoginCallbackListener(new LoginCallbackListener() {
            @Override
            public void loginSuccess(int code, UserInfo userInfo) {
                events.add("success:" + userInfo.getUserId());
            }

            @Override
            public void loginFail(int code, String msg) {
                events.add("fail:" + code + ":" + msg);
            }
        });
        platform.setLogoutCallbackListener(() -> events.add("logout"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for 10 seconds at most. */
    protected void idleUntil(BooleanSupplier done) throws InterruptedException {
        // A 10-second deadline, after which the loop ends even if done never holds; the caller's
        // asserts then report the miss.
        long end = System.currentTimeMillis() + 10000;
        // do-while idles at least once, so work already posted runs even when done is true from
        // the start.
        do {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the game has heard count events, and gives the last one. */
    protected String awaitEvents(int count) throws InterruptedException {
        idleUntil(() -> events.size() >= count);
        // Fails on too many events as well as too few, so an unexpected extra logout or success is
        // caught.
        assertEquals(count, events.size());
        return events.get(count - 1);
    }

    /** Opens the switch-account screen and takes quick start. */
    protected void quickStart() {
        Dialog dialog = open(SwitchAccountActivity.class, null);
        assertTrue(dialog.isShowing());
        view(dialog, "quick_start").performClick();
    }

    protected Intent nextStarted(Class<? extends Activity> expected) {
        // Each call takes the next started intent off the queue, so two calls check two starts;
        // with none left intent is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that the intent names and gives its dialog. */
    protected <T extends Activity> Dialog open(Class<T> screen, Intent intent) {
        // A null intent works here, as quickStart passes one; setup runs the screen to resumed, so
        // its dialog is already shown.
        Robolectric.buildActivity(screen, intent).setup();
        return ShadowDialog.getLatestDialog();
    }

    protected <V extends View> V view(Dialog dialog, String name) {
        // The id is looked up by name; an unknown name leaves findViewById returning null.
        return dialog.findViewById(BaseActivity.getResIdByName(app, "id", name));
    }
}
