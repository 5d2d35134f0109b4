/*
 * Diary list entry with did, title, pic, last_pic and two time strings, otime and ctime. The times
 * are kept as raw strings and are not parsed here.
 */
package com.example.xy.mrzx.Model;

/**
 * 日记列表条目 (diary/diary/get_list 的 data[])
 */
public class FaceBodyModel {
    private String did;
    private String title;
    private String pic;
    private String last_pic;
    private String otime;
    private String ctime;

    public String getDid() {
        return did;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getLast_pic() {
        return last_pic;
    }

    public String getOtime() {
        return otime;
    }

    public String getCtime() {
        return ctime;
    }
}
