/*
 * One diary record with ctime, pic, content and suggest strings. It is also reused for the first
 * and last entries of PreposcontrastModel.
 */
package com.example.xy.mrzx.Model;

/**
 * 日记的一篇记录 (diary/diary/get_detail 的 data.reply[])
 */
public class ReplyModel {
    private String ctime;
    private String pic;
    private String content;
    private String suggest;

    public String getCtime() {
        return ctime;
    }

    public String getPic() {
        return pic;
    }

    public String getContent() {
        return content;
    }

    public String getSuggest() {
        return suggest;
    }
}
