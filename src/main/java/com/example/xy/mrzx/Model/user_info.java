/*
 * Login user record with uid, nickname, avatar and name. All four are read-only strings.
 */
package com.example.xy.mrzx.Model;

/**
 * 登录返回的用户信息 (user/in/login 的 data.user_info)
 */
public class user_info {
    private String uid;
    private String nickname;
    private String avatar;
    private String name;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }
}
