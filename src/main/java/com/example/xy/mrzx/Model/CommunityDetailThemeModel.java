/*
 * Serializable holder for the topic part of a post detail: nickname, avatar, title, ctime,
 * content, a list of pic strings and favo. Only favo has a setter, so it is the one value a caller
 * can change after the object is filled.
 */
package com.example.xy.mrzx.Model;

import java.io.Serializable;
import java.util.List;

/**
 * 帖子详情的主题部分
 */
public class CommunityDetailThemeModel implements Serializable {
    private String nickname;
    private String title;
    private String ctime;
    private String content;
    private String avatar;
    private List<String> pic;
    private String favo;

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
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

    public List<String> getPic() {
        return pic;
    }

    public String getFavo() {
        return favo;
    }

    public void setFavo(String favo) {
        this.favo = favo;
    }
}
