/*
 * One reply's nickname, ctime, content and avatar as strings, readable only through getters.
 * Unfilled fields come back as null.
 */
package com.example.xy.mrzx.Model;

/**
 * 帖子回复
 */
public class CommunityDetailReplyModel {
    private String nickname;
    private String ctime;
    private String content;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }
}
