/*
 * Parcelable record of one account saved on the device; GameUtils stores it as JSON in
 * SharedPreferences, and the parcel form lets a list of accounts travel in an Intent extra.
 */
package com.brarorio.ast.hwsdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account saved on the device. isDsf is 1 for a third-party login, 0 for a guest.
 */
public class GameAccount implements Parcelable {
    private final int isDsf;
    private final String userId;
    private final String username;
    /**
     * Guest accounts saved by quick start carry an empty password; the token is what logs them in
     * again.
     */
    private final String password;
    private final String token;

    public GameAccount(int isDsf, String userId, String username, String password, String token) {
        this.isDsf = isDsf;
        this.userId = userId;
        this.username = username;
        this.password = password;
        this.token = token;
    }

    public int getIsDsf() {
        return isDsf;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, then four strings) must match the read order in createFromParcel,
        // or the fields swap on the other side.
        dest.writeInt(isDsf);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(token);
    }

    public static final Creator<GameAccount> CREATOR = new Creator<GameAccount>() {
        @Override
        public GameAccount createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the reads follow the order of
            // writeToParcel.
            return new GameAccount(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public GameAccount[] newArray(int size) {
            return new GameAccount[size];
        }
    };
}
