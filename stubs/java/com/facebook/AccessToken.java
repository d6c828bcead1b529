/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in services are not rebuilt): the signed-in
 * account's id and name, and the current token that the last sign-in set.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String userId;
    private final String name;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * Always false here, unlike the Facebook SDK, whose token expires at its expiration date.
     */
    public boolean isExpired() {
        return false;
    }
}
