package com.example.xy.mrzx.Model;

/**
 * 首页轮播图 (common/opition/get_logo_pic 的 data[])
 */
public class GetlogopicModul {
    private String pic;

    public String getPic() {
        return pic;
    }
}
