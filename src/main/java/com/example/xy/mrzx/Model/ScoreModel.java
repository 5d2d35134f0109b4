/*
 * Score history line with desc, score, stime and pic. score stays a string, so any arithmetic on
 * it requires the caller to parse it first.
 */
package com.example.xy.mrzx.Model;

/**
 * 积分明细 (user/center/get_my_score_detail 的 data[])
 */
public class ScoreModel {
    private String desc;
    private String score;
    private String stime;
    private String pic;

    public String getDesc() {
        return desc;
    }

    public String getScore() {
        return score;
    }

    public String getStime() {
        return stime;
    }

    public String getPic() {
        return pic;
    }
}
