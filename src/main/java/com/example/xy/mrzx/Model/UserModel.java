/*
 * Serializable profile holding avatar, nickname, name, sex, age, area, marry, child, plastic,
 * email, work and phone. Every value is a string, even age, so numeric or choice fields reach
 * callers unparsed. The class offers getters only. Being Serializable, an instance can be put into
 * an Intent or Bundle and passed between screens.
 */
package com.example.xy.mrzx.Model;

import java.io.Serializable;

/**
 * 用户资料 (user/center/get_my_info 的 data)
 */
public class UserModel implements Serializable {
    private String avatar;
    private String nickname;
    private String name;
    private String sex;
    private String age;
    private String area;
    private String marry;
    private String child;
    private String plastic;
    private String email;
    private String work;
    private String phone;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    public String getMarry() {
        return marry;
    }

    public String getChild() {
        return child;
    }

    public String getPlastic() {
        return plastic;
    }

    public String getEmail() {
        return email;
    }

    public String getWork() {
        return work;
    }

    public String getPhone() {
        return phone;
    }
}
