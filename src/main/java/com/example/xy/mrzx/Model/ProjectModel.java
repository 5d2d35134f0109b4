/*
 * Project list entry with jid, jname and jthumb. PriectListModul extends it to reuse the same
 * three fields.
 */
package com.example.xy.mrzx.Model;

/**
 * 项目列表条目 (project/project/get_list 的 data[])
 */
public class ProjectModel {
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
