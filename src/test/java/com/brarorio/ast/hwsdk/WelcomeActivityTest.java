/*
 * Checks the welcome dialog that WelcomeActivity shows for the platform's current user. A user
 * with Facebook and Google bindings gets a "User" name line and both binding rows with their
 * nicknames. A user with no bindings gets a "Guest" name line and no rows. The activity also
 * finishes on its own shortly after showing.
 */
package com.brarorio.ast.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.WelcomeActivity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class WelcomeActivityTest extends SdkTestBase {

    @Test
    public void welcomesUserWithBindingsAndGuestWithout() throws Exception {
        // The name line uses the user id, not the username: id "7" gives "User7", and "player7"
        // never appears.
        AstGamePlatform.getInstance().setUserInfo(new UserInfo("7", "player7", "t",
                Arrays.asList(new DsfInfo("facebook", "Fb Seven"), new DsfInfo("google", "Gg Seven"))));
        // The Intent is null, yet the dialog still shows this user, so its content comes from the
        // user set on AstGamePlatform.
        Dialog dialog = open(WelcomeActivity.class, null);
        assertTrue(dialog.isShowing());
        assertEquals("User7 Welcome to the Game", this.<TextView>view(dialog, "username").getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "fb_layout").getVisibility());
        assertEquals("Fb Seven", this.<TextView>view(dialog, "fb_name").getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "gg_layout").getVisibility());
        assertEquals("Gg Seven", this.<TextView>view(dialog, "gg_name").getText().toString());

        AstGamePlatform.getInstance().setUserInfo(new UserInfo("8", "player8", "t", Collections.emptyList()));
        // Started directly so the test keeps the activity itself, whose finishing is checked
        // below.
        Activity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Guest8 Welcome to the Game", this.<TextView>view(dialog, "username").getText().toString());
        assertEquals(View.GONE, view(dialog, "fb_layout").getVisibility());
        assertEquals(View.GONE, view(dialog, "gg_layout").getVisibility());
        // Real time passes here; 1.6 seconds must cover the delay after which the activity closes
        // itself.
        Thread.sleep(1600);
        assertTrue(welcome.isFinishing());
    }
}
