/*
 * Gift list entry keyed by gid, with gthumb, gtitle and gscore strings. It shares the gtitle and
 * gscore names with ShopDetailModul.
 */
package com.example.xy.mrzx.Model;

/**
 * 积分商品列表条目 (user/center/get_my_gift_list 的 data[])
 */
public class ShopListModul {
    private String gid;
    private String gthumb;
    private String gtitle;
    private String gscore;

    public String getGid() {
        return gid;
    }

    public String getGthumb() {
        return gthumb;
    }

    public String getGtitle() {
        return gtitle;
    }

    public String getGscore() {
        return gscore;
    }
}
