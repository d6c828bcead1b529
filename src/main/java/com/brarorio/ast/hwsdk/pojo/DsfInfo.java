/*
 * Immutable pair built from each dsfInfos item of a successful login answer.
 */
package com.brarorio.ast.hwsdk.pojo;

/**
 * A third-party account ("facebook" or "google") bound to a user.
 */
public class DsfInfo {
    private final String type;
    private final String nickname;

    public DsfInfo(String type, String nickname) {
        this.type = type;
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }
}
