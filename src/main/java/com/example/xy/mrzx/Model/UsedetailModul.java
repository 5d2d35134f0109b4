/*
 * Holds only an adviser nickname string, read through its getter.
 */
package com.example.xy.mrzx.Model;

/**
 * 顾问信息 (tool/other/get_adviser 的 data.adviser_info)
 */
public class UsedetailModul {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
