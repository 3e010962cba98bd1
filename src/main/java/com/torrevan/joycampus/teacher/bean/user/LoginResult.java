/*
 * Login reply object that adds the token, the user and userTag to the fields inherited from
 * HttpResult; userTag can be set but has no getter here.
 */
package com.torrevan.joycampus.teacher.bean.user;

import com.torrevan.joycampus.common.bean.other.HttpResult;

/**
 * Result of a login: status and retCode, the session token, the user and the user's classes.
 */
public class LoginResult extends HttpResult {
    private String token;
    private User user;
    private UserTag userTag;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setUserTag(UserTag userTag) {
        this.userTag = userTag;
    }
}
