/*
 * Gift detail with gpic, gtitle, gscore and introduce, all read-only. gscore is a string, so
 * comparing it numerically needs parsing first.
 */
package com.example.xy.mrzx.Model;

/**
 * 积分商品详情 (user/center/get_gift_detail 的 data)
 */
public class ShopDetailModul {
    private String gpic;
    private String gtitle;
    private String gscore;
    private String introduce;

    public String getGpic() {
        return gpic;
    }

    public String getGtitle() {
        return gtitle;
    }

    public String getGscore() {
        return gscore;
    }

    public String getIntroduce() {
        return introduce;
    }
}
