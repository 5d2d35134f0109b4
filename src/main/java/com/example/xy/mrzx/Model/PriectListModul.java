package com.example.xy.mrzx.Model;

/**
 * 首页推荐项目 (common/opition/get_project 的 data[])
 */
public class PriectListModul {
    private String jid;
    private String jname;
    private String jthumb;

    public String getJid() {
        return jid;
    }

    public String getJname() {
        return jname;
    }

    public String getJthumb() {
        return jthumb;
    }
}
