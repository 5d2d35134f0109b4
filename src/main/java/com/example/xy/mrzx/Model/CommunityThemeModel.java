/*
 * Entry in a post list: hid identifies the post, with title, favo, reply_num, a list of pic
 * strings and last. sign is the only field with a setter, and as a primitive boolean it reads
 * false unless something sets it. Unlike the detail model, this class is not Serializable.
 */
package com.example.xy.mrzx.Model;

import java.util.List;

/**
 * 帖子列表条目 (community/thread/get_theme, user/center/get_my_theme 的 data[])
 */
public class CommunityThemeModel {
    private String hid;
    private String title;
    private String favo;
    private String reply_num;
    private List<String> pic;
    private boolean sign;
    private String last;

    public String getHid() {
        return hid;
    }

    public String getTitle() {
        return title;
    }

    public String getFavo() {
        return favo;
    }

    public String getReply_num() {
        return reply_num;
    }

    public List<String> getPic() {
        return pic;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    public String getLast() {
        return last;
    }
}
