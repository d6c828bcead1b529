/*
 * Covers the switch-account screen, the guest picker opened from it, and the saved-account rules
 * in GameUtils. newGuest logs a guest in through quick start and then undoes the login state, so
 * several guests can be saved in turn. The picker tests open AgainLoginActivity with autoLogin
 * false, pick from the drop-down, and check which guest logs in. The last test traces the saved
 * list through a series of saves and removals.
 */
package com.brarorio.ast.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarorio.ast.hwsdk.activity.login.AgainLoginActivity;
import com.brarorio.ast.hwsdk.activity.login.SwitchAccountActivity;
import com.brarorio.ast.hwsdk.config.SdkInfoConfig;
import com.brarorio.ast.hwsdk.manager.AstGamePlatform;
import com.brarorio.ast.hwsdk.pojo.DsfInfo;
import com.brarorio.ast.hwsdk.pojo.GameAccount;
import com.brarorio.ast.hwsdk.pojo.UserInfo;
import com.brarorio.ast.hwsdk.util.GameUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The switch-account screen, the guest picker and the saved accounts. */
public class SwitchAccountTest extends SdkTestBase {

    /** A new guest through quick start, saved but no longer remembered nor logged in. */
    private GameAccount newGuest() throws Exception {
        quickStart();
        awaitEvents(1);
        // Cleared so the caller's next awaitEvents counts from one again.
        events.clear();
        // Cleared so the next login is not seen as replacing a user and no logout event is added.
        AstGamePlatform.getInstance().setUserInfo(null);
        GameAccount guest = GameUtils.loadRememberAccount(app);
        // Forgotten so the next quick start finds no remembered account and asks for another new
        // guest; the entry itself stays saved.
        GameUtils.removeRememberAccount(app, guest.getUsername());
        return guest;
    }

    private String text(Dialog dialog, String name) {
        return this.<TextView>view(dialog, name).getText().toString();
    }

    @Test
    public void showsLastLoginWithBindingsAndClosesOnCancel() {
        // A logged-in user with both bindings, so both nickname rows and bind icons must show.
        AstGamePlatform.getInstance().setUserInfo(new UserInfo("5", "player5", "t",
                Arrays.asList(new DsfInfo("facebook", "Fb Five"), new DsfInfo("google", "Gg Five"))));
        Activity screen = Robolectric.setupActivity(SwitchAccountActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("last login:User5", text(dialog, "last_login_user"));
        assertEquals("Fb Five", text(dialog, "facebook_nickname"));
        assertEquals(View.VISIBLE, view(dialog, "facebook_bind_icon").getVisibility());
        assertEquals("Gg Five", text(dialog, "google_nickname"));
        assertEquals(View.VISIBLE, view(dialog, "google_bind_icon").getVisibility());
        // No guest is saved in this test, so the guest link is hidden.
        assertEquals(View.GONE, view(dialog, "guest").getVisibility());
        dialog.cancel();
        // Cancel work runs only once the main looper is idled, and only then is the screen
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestLinkOpensPickerAndPickedGuestLogsIn() throws Exception {
        GameAccount older = newGuest();
        // Saved second, so it sits first in the newest-first list.
        GameAccount newer = newGuest();
        Activity screen = Robolectric.setupActivity(SwitchAccountActivity.class);
        TextView guestLink = view(ShadowDialog.getLatestDialog(), "guest");
        assertEquals(View.VISIBLE, guestLink.getVisibility());
        assertTrue((guestLink.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        guestLink.performClick();
        assertTrue(screen.isFinishing());

        Intent intent = nextStarted(AgainLoginActivity.class);
        // The default true is given so the assert fails if the flag is missing.
        assertFalse(intent.getBooleanExtra("autoLogin", true));
        Dialog dialog = open(AgainLoginActivity.class, intent);
        EditText field = view(dialog, "ast_mob_sdk_login_username_et");
        // The field starts on the first guest, the newest, shown with the Guest- prefix.
        assertEquals("Guest-" + newer.getUsername(), field.getText().toString());
        view(dialog, "btn_select").performClick();
        PopupWindow dropDown = shadowOf(app).getLatestPopupWindow();
        assertTrue(dropDown.isShowing());
        ((ListView) dropDown.getContentView()).performItemClick(null, 1, 1);
        assertFalse(dropDown.isShowing());
        assertEquals("Guest-" + older.getUsername(), field.getText().toString());
        view(dialog, "ast_mob_sdk_next_step_btn").performClick();
        // The first event after newGuest cleared them is the login of the picked, older guest.
        assertEquals("success:" + older.getUserId(), awaitEvents(1));
        assertEquals(older.getUserId(), AstGamePlatform.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void pickerHidesLogoAndGoesBackOnEmptyField() throws Exception {
        SdkInfoConfig.hideLogoFlag = 1;
        newGuest();
        // The guests travel as a parcelable list, which relies on GameAccount's parcel order.
        Intent intent = new Intent(app, AgainLoginActivity.class).putExtra("autoLogin", false)
                .putParcelableArrayListExtra("accounts", GameUtils.getGuests(app));
        Activity picker = Robolectric.buildActivity(AgainLoginActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With hideLogoFlag 1 the title icon is INVISIBLE, so it still takes its space, not GONE.
        assertEquals(View.INVISIBLE, view(dialog, "ast_mob_sdk_login_title_icon").getVisibility());
        this.<EditText>view(dialog, "ast_mob_sdk_login_username_et").setText("");
        // An empty field makes next step go back to the switch-account screen instead of logging
        // in.
        view(dialog, "ast_mob_sdk_next_step_btn").performClick();
        nextStarted(SwitchAccountActivity.class);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void savedAccountsAreReplacedRememberedAndRemovedByUsername() {
        GameUtils.saveAccountInfo(app, new GameAccount(0, "1", "a", "", "t1"));
        GameUtils.saveAccountInfo(app, new GameAccount(1, "2", "b", "", "t2"));
        GameUtils.saveAccountInfo(app, new GameAccount(0, "3", "c", "", "t3"));
        // Saving a again replaces its entry and moves it to the front, so the list is [a(t4), c,
        // b].
        GameUtils.saveAccountInfo(app, new GameAccount(0, "1", "a", "", "t4"));
        List<GameAccount> guests = GameUtils.getGuests(app);
        // b has isDsf 1, so only a and c count as guests, a first.
        assertEquals(2, guests.size());
        assertEquals("t4", guests.get(0).getToken());
        assertEquals("c", guests.get(1).getUsername());

        // The remembered name is a, from the last save, so removing c changes nothing.
        GameUtils.removeRememberAccount(app, "c");
        assertEquals("a", GameUtils.loadRememberAccount(app).getUsername());
        GameUtils.removeRememberAccount(app, "a");
        assertNull(GameUtils.loadRememberAccount(app));

        // The entry is removed whether or not it is remembered, leaving [c, b], and c is the only
        // guest.
        GameUtils.removeByUsername(app, "a");
        guests = GameUtils.getGuests(app);
        assertEquals(1, guests.size());
        assertEquals("c", guests.get(0).getUsername());
    }
}
