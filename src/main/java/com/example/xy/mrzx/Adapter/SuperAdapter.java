/*
 * Base list adapter: getView obtains a BaseViewHolder, fills it with the row's item and returns
 * the holder's convertView. Subclasses only supply new holders through getSpecailHolder.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 行视图由子类的 BaseViewHolder 提供, 复用时从 tag 取回
 */
public abstract class SuperAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mList;

    public SuperAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    protected abstract BaseViewHolder<T> getSpecailHolder(Context context);

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        // New holders come from the subclass. A recycled row must carry its holder as the view's
        // tag, because that tag is read back here.
        BaseViewHolder<T> holder = convertView == null
                ? getSpecailHolder(mContext) : (BaseViewHolder<T>) convertView.getTag();
        holder.setData(mList.get(position));
        return holder.convertView;
    }
}
