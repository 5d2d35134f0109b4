/*
 * Topic part of a diary detail with title, ctime and a single pic string. This differs from
 * CommunityDetailThemeModel, which holds a pic list.
 */
package com.example.xy.mrzx.Model;

/**
 * 日记详情的主题部分 (diary/diary/get_detail 的 data.theme)
 */
public class ThemeModel {
    private String title;
    private String ctime;
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getCtime() {
        return ctime;
    }

    public String getPic() {
        return pic;
    }
}
