/*
 * Base for wheel adapters whose items are single-line text: a subclass supplies the item count and
 * getItemText, and getItem turns each index into a centered TextView, reusing convertView when it
 * is already a TextView. The wheels register observers in a list, and notifyDataChangedEvent calls
 * each of them; a subclass calls it after changing its data.
 */
package com.example.xy.mrzx.Tool.Wheel.Adter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮文字适配器: 每项一个 TextView, 文字来自 getItemText
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    /**
     * Observers registered by wheels; an observer added twice is kept twice and called twice, and
     * each remove drops one occurrence.
     */
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index yields null, which WheelView.onDraw skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemText(index));
        configureTextView(view);
        return view;
    }

    /** 文字样式, 子类可改 */
    protected void configureTextView(TextView view) {
        // 8 dp of vertical padding converted to pixels; e.g. at density 2.0 this is 16 px above
        // and below the text.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setTextColor(0xFF333333);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(0, padding, 0, padding);
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // Iterates over a copy so an observer can unregister itself inside onChanged without a
        // concurrent-modification error.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
            observer.onChanged();
        }
    }
}
