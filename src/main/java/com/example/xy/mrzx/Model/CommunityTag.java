/*
 * Serializable tag with a tid and tname. isSelected has both a getter and a setter, so a screen
 * can toggle selection on the tag itself without a separate state list.
 */
package com.example.xy.mrzx.Model;

import java.io.Serializable;

/**
 * 社区标签 (community/thread/get_tag 的 data[]); isSelected 只由界面设置
 */
public class CommunityTag implements Serializable {
    private String tid;
    private String tname;
    private boolean isSelected;

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
