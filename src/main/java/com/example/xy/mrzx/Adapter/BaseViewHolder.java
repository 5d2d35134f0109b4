/*
 * Base for list-row holders: the constructor builds the row through the subclass's initView and
 * tags that view with this holder.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<T> {
    private T data;
    public View convertView;
    public BaseViewHolder(Context context){
        convertView = initView(context);
        convertView.setTag(this);
    }
    public abstract View initView(Context context);
    public abstract void setData(T data);
}
