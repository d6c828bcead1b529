/*
 * Drives quick start from the switch-account screen against the LoginServerStub and checks what
 * the game hears, what is saved and which screen opens next. Each test starts with no saved
 * accounts and no logged-in user, so the first quick start always asks for a new guest. A second
 * quick start, or a saved account, goes through AgainLoginActivity and its token login.
 */
package com.brarorio.ast.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brarorio.ast.hwsdk.activity.WelcomeActivity;
import com.brarorio.ast.hwsdk.activity.login.AgainLoginActivity;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.stub.LoginServerStub;
import com.brarorio.ast.hwsdk.util.GameUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Quick start from the switch-account screen, and auto login by token. */
public class QuickStartLoginTest extends SdkTestBase {

    @Test
    public void quickStartWithoutRememberedAccountLogsInNewGuest() throws Exception {
        quickStart();
        assertTrue(awaitEvents(1).startsWith("success:"));
        UserInfo user = AstGamePlatform.getInstance().getUserInfo();
        assertEquals("success:" + user.getUserId(), events.get(0));
        GameAccount saved = GameUtils.loadRememberAccount(app);
        assertEquals(user.getToken(), saved.getToken());
        assertEquals(0, saved.getIsDsf());
        // The guest path opens WelcomeActivity once the answer is in.
        nextStarted(WelcomeActivity.class);
    }

    @Test
    public void quickStartWithRememberedAccountLogsInByToken() throws Exception {
        quickStart();
        // The id comes from the "success:" event, which SdkTestBase builds as the prefix plus
        // userId.
        String userId = awaitEvents(1).substring("success:".length());
        nextStarted(WelcomeActivity.class);

        // The first guest is now remembered, so this quick start opens AgainLoginActivity instead
        // of sending a guest request.
        quickStart();
        Robolectric.buildActivity(AgainLoginActivity.class, nextStarted(AgainLoginActivity.class)).setup();
        // Three events in all: the first success, then logout because a user was already logged
        // in, then the second success.
        assertEquals("success:" + userId, awaitEvents(3));
        assertEquals("logout", events.get(1));
        assertEquals(userId, GameUtils.loadRememberAccount(app).getUserId());
    }

    @Test
    public void refusedTokenForgetsTheAccount() throws Exception {
        // A saved and remembered guest with a token the server refuses.
        GameUtils.saveAccountInfo(app, new GameAccount(0, "42", "player42", "", "stale"));
        Robolectric.buildActivity(AgainLoginActivity.class, new Intent(app, AgainLoginActivity.class)).setup();
        // The server's own code and message reach loginFail, not -1.
        assertEquals("fail:" + LoginServerStub.TOKEN_REFUSED + ":token is invalid or expired", awaitEvents(1));
        assertNull(GameUtils.loadRememberAccount(app));
        // The refused account is dropped from the saved list as well as no longer remembered.
        assertTrue(GameUtils.getGuests(app).isEmpty());
    }

    @Test
    public void unreachableServerFailsWithMinusOne() throws Exception {
        // Stopped before the request, so opening the connection fails and the failure path reports
        // -1.
        server.stop();
        quickStart();
        assertTrue(awaitEvents(1).startsWith("fail:-1:"));
        // A failed guest request saves nothing.
        assertNull(GameUtils.loadRememberAccount(app));
    }
}
