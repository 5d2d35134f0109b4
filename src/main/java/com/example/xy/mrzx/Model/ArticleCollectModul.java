/*
 * Read-only favourite entry with did, jid and aid identifiers plus title, ftime and thumb. Values
 * can be set only through the private fields, and any field left unfilled reads back as null.
 */
package com.example.xy.mrzx.Model;

/**
 * 我的收藏条目 (user/center/get_my_favourite 的 data[])
 */
public class ArticleCollectModul {
    private String did;
    private String jid;
    private String aid;
    private String title;
    private String ftime;
    private String thumb;

    public String getDid() {
        return did;
    }

    public String getJid() {
        return jid;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getFtime() {
        return ftime;
    }

    public String getThumb() {
        return thumb;
    }
}
