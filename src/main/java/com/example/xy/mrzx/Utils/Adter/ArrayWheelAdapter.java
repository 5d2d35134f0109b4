/*
 * Supplies wheel item text from a list of strings kept by reference. getItemText bounds-checks the
 * index, getArea looks up an entry by equality, and getItemsCount reports the list size.
 */
package com.example.xy.mrzx.Utils.Adter;

import android.content.Context;

import java.util.List;

/**
 * 默认数组滑轮适配器
 */
public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    private List<String> items;

    /**
     * 功能 创建一个新的滑轮适配器
     * @param context the current context
     */
    public ArrayWheelAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    @Override
    public String getItemText(int index) {
        // Indices that are negative or past the end return null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Returns the first list element equal to the argument. Returns null when nothing matches or
     * the list is null.
     */
    public String getArea(String item){
        String area=null;
        if (items != null) {
            for (String ites : items) {
                if (ites.equals(item)){
                    area=ites;
                    break;
                }
            } return area;
        } else {
            return area;
        }
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
