/*
 * Immutable user built from a successful login answer and held by AstGamePlatform as the current
 * login.
 */
package com.brarorio.ast.hwsdk.pojo;

import java.util.List;

/**
 * The logged-in user, as the login server answers it.
 */
public class UserInfo {
    private final String userId;
    private final String username;
    private final String token;
    /**
     * Stored as passed in; parseUserInfo always gives a list, empty when the answer had no
     * dsfInfos.
     */
    private final List<DsfInfo> dsfInfos;

    public UserInfo(String userId, String username, String token, List<DsfInfo> dsfInfos) {
        this.userId = userId;
        this.username = username;
        this.token = token;
        this.dsfInfos = dsfInfos;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public List<DsfInfo> getDsfInfos() {
        return dsfInfos;
    }
}
