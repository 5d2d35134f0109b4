package com.example.xy.mrzx.Utils.Adter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *滑轮适配器
 */
public interface WheelViewAdapter {
    /**
     * 获取项目计数
     * @return项目计数
     */
    int getItemsCount();

    /**
     * 获取一个视图，已经创建用于显示项目。
     * @param index 项目索引
     * @param convertView 项目视图用于回收，或空
     * @param parent父容器
     * @return项目视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个空项视图。空项显示被禁用项目格式。
     * @param convertView项目视图用于回收，或空
     * @param parent父容器
     * @return空项视图，或空
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 为数据更改时，可以进行注册
     * @param observer数据更改
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消数据更改的注册
     * @param observer过去一直在观察数据更改
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
