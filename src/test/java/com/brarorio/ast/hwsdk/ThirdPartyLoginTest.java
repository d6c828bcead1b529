/*
 * Runs Facebook and Google sign-in end to end through the SDK's login screens, giving each screen
 * a chosen sign-in result and checking what the SDK reports next. A test starts the login, either
 * from the switch-account dialog or from AstGamePlatform. signIn then builds the login screen the
 * SDK started, checks its loading dialog and returns the result to the screen's pending request.
 * assertWelcomed reads the single callback event, the stored user, the remembered account and the
 * welcome screen the SDK started afterwards.
 */
package com.brarorio.ast.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.WelcomeActivity;
import com.brarorio.ast.hwsdk.activity.login.FacebookLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.GoogleLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.SwitchAccountActivity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.GameUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Google login through the sign-in stand-ins. */
public class ThirdPartyLoginTest extends SdkTestBase {

    /**
     * Result data for a signed-in account. Both sign-in paths read the account from the extras
     * "id" and "name". Without "id", the result is a cancel for Facebook and a failure for Google.
     */
    private static Intent account(String id, String name) {
        return new Intent().putExtra("id", id).putExtra("name", name);
    }

    /** Opens the login screen that the SDK started, and hands it the sign-in service's result. */
    private void signIn(Class<? extends Activity> screen, int resultCode, Intent result) {
        // The screen is built from the Intent that nextStarted returns for it, so it gets the
        // extras the SDK put on that Intent.
        Activity activity = Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
        // Runs the main-thread work posted during setup, so the loading dialog and the sign-in
        // request exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView loading = view(ShadowDialog.getLatestDialog(), "ast_mob_sdk_loading_info");
        assertEquals("Please wait…", loading.getText().toString());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult finds the request by its Intent and calls onActivityResult with that
        // request's code. This is how the Facebook path sees LoginManager.REQUEST_CODE and accepts
        // the result.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
    }

    /** The user is logged in with the binding, saved as a third-party account and welcomed. */
    private void assertWelcomed(String type, String nickname, String nameView) throws Exception {
        // Exactly one event is expected. Its text, "success:" followed by the stored user's id,
        // ties the callback to the user the SDK kept.
        String event = awaitEvents(1);
        UserInfo user = AstGamePlatform.getInstance().getUserInfo();
        assertEquals("success:" + user.getUserId(), event);
        // The first binding must carry this sign-in's type and nickname, because a user first
        // created by a third-party login holds only that binding.
        DsfInfo binding = user.getDsfInfos().get(0);
        assertEquals(type + ":" + nickname, binding.getType() + ":" + binding.getNickname());
        // The remembered account must carry isDsf 1, the third-party mark the SDK saves.
        assertEquals(1, GameUtils.loadRememberAccount(app).getIsDsf());
        Dialog welcome = open(WelcomeActivity.class, nextStarted(WelcomeActivity.class));
        // nameView is fb_name or gg_name, the welcome dialog's row for the binding type.
        assertEquals(nickname, this.<TextView>view(welcome, nameView).getText().toString());
    }

    @Test
    public void facebookFromSwitchScreenEndsOnWelcome() throws Exception {
        Activity screen = Robolectric.setupActivity(SwitchAccountActivity.class);
        view(ShadowDialog.getLatestDialog(), "facebook_layout").performClick();
        // The switch screen finishes as soon as the Facebook option is clicked, before the sign-in
        // completes.
        assertTrue(screen.isFinishing());
        signIn(FacebookLoginActivity.class, Activity.RESULT_OK, account("fb1", "Fb One"));
        assertWelcomed("facebook", "Fb One", "fb_name");
    }

    @Test
    public void googleEndsOnWelcome() throws Exception {
        AstGamePlatform.getInstance().googleLogin(app);
        signIn(GoogleLoginActivity.class, Activity.RESULT_OK, account("g1", "Gg One"));
        assertWelcomed("google", "Gg One", "gg_name");
    }

    @Test
    public void facebookCancelFailsWithZero() throws Exception {
        AstGamePlatform.getInstance().facebookLogin(app);
        // RESULT_CANCELED with no data reaches the callback's cancel branch, which the SDK reports
        // as code 0 together with a toast.
        signIn(FacebookLoginActivity.class, Activity.RESULT_CANCELED, null);
        assertEquals("fail:0:Login cancelled", awaitEvents(1));
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleResultWithoutAccountFails() throws Exception {
        AstGamePlatform.getInstance().googleLogin(app);
        // An Intent without "id" makes the Google task fail with status 0, since there is no
        // "statusCode" extra. The SDK still reports -1, so the event code here is not the task's
        // status.
        signIn(GoogleLoginActivity.class, Activity.RESULT_CANCELED, new Intent());
        assertEquals("fail:-1:Login failed", awaitEvents(1));
        // A failed sign-in leaves no user stored.
        assertNull(AstGamePlatform.getInstance().getUserInfo());
    }

    @Test
    public void sameFacebookUserAgainOnlyToasts() throws Exception {
        AstGamePlatform.getInstance().facebookLogin(app);
        signIn(FacebookLoginActivity.class, Activity.RESULT_OK, account("fb2", "Fb Two"));
        // The first login's event and welcome start are consumed here, so the checks below see
        // only what the second login adds.
        awaitEvents(1);
        nextStarted(WelcomeActivity.class);

        AstGamePlatform.getInstance().facebookLogin(app);
        // The same account again, which the server answers with the same user bound to
        // facebook:fb2.
        signIn(FacebookLoginActivity.class, Activity.RESULT_OK, account("fb2", "Fb Two"));
        // A repeat login sends no event, so the test waits on the toast instead of on awaitEvents.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You are already logged in", ShadowToast.getTextOfLatestToast());
        // There is still one event, so the repeat login sent no second callback.
        assertEquals(1, events.size());
    }
}
