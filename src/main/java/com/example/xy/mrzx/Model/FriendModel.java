/*
 * Friend entry with a nickname and invate_num, both strings with getters only.
 */
package com.example.xy.mrzx.Model;

/**
 * 我的好友 (user/center/get_friends 的 data[])
 */
public class FriendModel {
    private String nickname;
    private String invate_num;

    public String getNickname() {
        return nickname;
    }

    public String getInvate_num() {
        return invate_num;
    }
}
