/*
 * Project detail with jpic, favo and the text sections introduction, expert, fealture and
 * attention. Only favo can be changed after the object is filled, through setFavo.
 */
package com.example.xy.mrzx.Model;

/**
 * 项目详情 (project/project/project 的 data)
 */
public class ProjectDetailModel {
    private String jpic;
    private String favo;
    private String introduction;
    private String expert;
    private String fealture;
    private String attention;

    public String getJpic() {
        return jpic;
    }

    public String getFavo() {
        return favo;
    }

    public void setFavo(String favo) {
        this.favo = favo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getExpert() {
        return expert;
    }

    public String getFealture() {
        return fealture;
    }

    public String getAttention() {
        return attention;
    }
}
