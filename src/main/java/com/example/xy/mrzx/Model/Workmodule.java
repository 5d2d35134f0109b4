package com.example.xy.mrzx.Model;

/**
 * 职业 (tool/other/get_work 的 data[])
 */
public class Workmodule {
    private String name;

    public String getName() {
        return name;
    }
}
