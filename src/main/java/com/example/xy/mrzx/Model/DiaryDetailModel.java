/*
 * Diary detail pairing one ThemeModel with its list of ReplyModel records. The reply list can be
 * replaced through setReply; the theme cannot.
 */
package com.example.xy.mrzx.Model;

import java.util.List;

/**
 * 日记详情 (diary/diary/get_detail 的 data)
 */
public class DiaryDetailModel {
    private ThemeModel theme;
    private List<ReplyModel> reply;

    public ThemeModel getTheme() {
        return theme;
    }

    public List<ReplyModel> getReply() {
        return reply;
    }

    public void setReply(List<ReplyModel> reply) {
        this.reply = reply;
    }
}
