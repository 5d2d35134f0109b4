package com.example.xy.mrzx.Utils.Addr;

/**
 * 滑轮适配器
 */
public interface WheelAdapter {

    /**
     * 获取项目计数
     * @return项目计数
     */
    int getItemsCount();

    /**
     * 获取项
     * @param index项索引
     * @return项的文本指定索引或空
     */
    String getItem(int index);

    /**
     * 获取项目的最大长度
     * @return最大长度
     */
    int getMaximumLength();
}
