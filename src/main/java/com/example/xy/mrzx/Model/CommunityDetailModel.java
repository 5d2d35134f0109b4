/*
 * Pairs a thread's theme with its list of replies. Either getter returns null if that part was
 * never filled.
 */
package com.example.xy.mrzx.Model;

import java.util.List;

/**
 * 帖子详情 (community/thread/get_detail 的 data)
 */
public class CommunityDetailModel {
    private CommunityDetailThemeModel theme;
    private List<CommunityDetailReplyModel> reply;

    public CommunityDetailThemeModel getTheme() {
        return theme;
    }

    public List<CommunityDetailReplyModel> getReply() {
        return reply;
    }
}
