/*
 * Pairs a user's uid and nickname. Both are set by the single constructor and exposed through
 * public fields and getters.
 */
package com.lorbedor.base.http.model;

/**
 * The signed-in user.
 */
public class LoginModel {
    public String userUid;
    public String nickname;

    public LoginModel(String userUid, String nickname) {
        this.userUid = userUid;
        this.nickname = nickname;
    }

    public String getUserUid() {
        return userUid;
    }

    public String getNickname() {
        return nickname;
    }
}
