/*
 * Column entry with tid and tname. selected has a getter but no setter here, so it reads false
 * unless something outside this class sets it.
 */
package com.example.xy.mrzx.Model;

/**
 * 资料库栏目 (article/theme/get_list 的 data[]); selected 只由界面使用
 */
public class ZliaoMoudul {
    private String tid;
    private String tname;
    private boolean selected;

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public boolean isSelected() {
        return selected;
    }
}
