/*
 * Keeps the saved accounts as one JSON array string under KEY_ACCOUNTS and the remembered username
 * under KEY_REMEMBER, both in one private SharedPreferences file. Every operation reads the whole
 * array through loadAccounts, changes the list, and writes it back whole through saveAccounts,
 * which returns an editor the caller must apply. Because loadAccounts can skip one username,
 * saving and removing both reuse it; at most one entry per username is kept when all writes come
 * through saveAccountInfo.
 */
package com.brarorio.ast.hwsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarorio.ast.hwsdk.pojo.GameAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts saved on the device, newest first, and the remembered one (the last to log in),
 * kept in SharedPreferences. An account is known by its username.
 */
public class GameUtils {
    private static final String TAG = "GameUtils";
    private static final String PREFS_NAME = "ast_mob_sdk_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_REMEMBER = "remember";

    /**
     * No remembered key gives a null username, which equals no account, so the result is null; it
     * is also null when the remembered name no longer has a saved entry.
     */
    public static GameAccount loadRememberAccount(Context ctx) {
        String username = prefs(ctx).getString(KEY_REMEMBER, null);
        for (GameAccount account : loadAccounts(ctx, null)) {
            if (account.getUsername().equals(username)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Saves the account in place of the saved entry of the same user and remembers it.
     */
    public static void saveAccountInfo(Context ctx, GameAccount account) {
        // Dropping the same username before inserting at index 0 moves it to the front: saving a,
        // b, c, then a again gives [a, c, b].
        List<GameAccount> accounts = loadAccounts(ctx, account.getUsername());
        accounts.add(0, account);
        // The account list and the remembered name go out in one apply, so they change together.
        saveAccounts(ctx, accounts).putString(KEY_REMEMBER, account.getUsername()).apply();
    }

    public static void removeByUsername(Context ctx, String username) {
        // Leaves KEY_REMEMBER alone; a remembered name without an entry just makes
        // loadRememberAccount return null.
        saveAccounts(ctx, loadAccounts(ctx, username)).apply();
    }

    /**
     * Forgets the remembered account if it has this username.
     */
    public static void removeRememberAccount(Context ctx, String username) {
        // username must not be null; nothing changes when another account is remembered.
        if (username.equals(prefs(ctx).getString(KEY_REMEMBER, null))) {
            prefs(ctx).edit().remove(KEY_REMEMBER).apply();
        }
    }

    /**
     * The saved guest accounts (isDsf 0).
     */
    public static ArrayList<GameAccount> getGuests(Context ctx) {
        // Kept in saved order, so the newest guest comes first.
        ArrayList<GameAccount> guests = new ArrayList<GameAccount>();
        for (GameAccount account : loadAccounts(ctx, null)) {
            if (account.getIsDsf() == 0) {
                guests.add(account);
            }
        }
        return guests;
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved accounts but the one with skipUsername.
     */
    private static ArrayList<GameAccount> loadAccounts(Context ctx, String skipUsername) {
        ArrayList<GameAccount> accounts = new ArrayList<GameAccount>();
        try {
            // An unset key reads as an empty array.
            JSONArray array = new JSONArray(prefs(ctx).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // equals(null) is false, so passing null skips nothing.
                if (!item.getString("username").equals(skipUsername)) {
                    accounts.add(new GameAccount(item.getInt("isDsf"), item.getString("userId"),
                            item.getString("username"), item.getString("password"), item.getString("token")));
                }
            }
        } catch (JSONException e) {
            // A malformed item stops the loop; the accounts read before it are still returned.
            LogUtils.e(TAG, "读取账号失败", e);
        }
        return accounts;
    }

    /**
     * Nothing is written until the caller applies the returned editor, which lets saveAccountInfo
     * add the remembered name to the same write.
     */
    private static SharedPreferences.Editor saveAccounts(Context ctx, List<GameAccount> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (GameAccount account : accounts) {
                array.put(new JSONObject().put("isDsf", account.getIsDsf()).put("userId", account.getUserId())
                        .put("username", account.getUsername()).put("password", account.getPassword())
                        .put("token", account.getToken()));
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "保存账号失败", e);
        }
        return prefs(ctx).edit().putString(KEY_ACCOUNTS, array.toString());
    }
}
