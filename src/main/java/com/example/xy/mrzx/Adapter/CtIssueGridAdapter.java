/*
 * Feeds a grid with the bitmaps in Bimp.tempSelectBitmap plus one trailing add cell, capped at
 * three cells. The cell count is cached in count and refreshed only by the constructor and
 * setData. getView and getItem read the live list.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.Image.Bimp;

/**
 * 发帖图片网格：已选的图片，不足3张时最后一格用于添加
 */
public class CtIssueGridAdapter extends BaseAdapter {
    private static final int MAX = 3;
    private Context context;
    /**
     * Bound to the Looper of the thread that builds the adapter, so setData's refresh runs on that
     * thread.
     */
    private Handler handler = new Handler();
    private int count;

    public CtIssueGridAdapter(Context context) {
        this.context = context;
        count = readCount();
    }

    private int readCount() {
        // Examples: 0 pictures give 1 cell (add only), 2 give 3 (two pictures and add), and 3 give
        // 3 with no add cell.
        return Math.min(Bimp.tempSelectBitmap.size() + 1, MAX);
    }

    /**
     * 重新读取图片数量（页面返回时调用，选图结果随后才送达，所以稍后读取）
     */
    public void setData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                count = readCount();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so null is returned for it.
        return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ct_issue_grid, parent, false);
        }
        ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
        TextView tv_add = (TextView) convertView.findViewById(R.id.tv_add);
        // Only the index right after the last picture is the add cell. With three pictures that
        // index equals count, so it is never drawn.
        boolean isAdd = position == Bimp.tempSelectBitmap.size();
        tv_add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        iv_pic.setImageBitmap(isAdd ? null : Bimp.tempSelectBitmap.get(position).getBitmap());
        return convertView;
    }
}
