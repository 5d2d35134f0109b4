/*
 * Feeds a wheel with text items from a list of strings and styles each item view by whether its
 * index matches a chosen position. getItem records the index being built in currentItem,
 * configureTextView compares it with currentValue, and setCurrentposition changes currentValue and
 * raises a data-changed event so the wheel can restyle its items.
 */
package com.example.xy.mrzx.Tool.Wheel.Adter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xy.mrzx.R;

import java.util.List;

/**
 * 轮播adter
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<String> items;
    /**
     * Kept so configureTextView can resolve color resources.
     */
    Context context;
    /**
     * Index of the item whose view is being built, written by getItem.
     */
    private int currentItem;
    /**
     * Index to highlight, written by setCurrentposition; zero until then.
     */
    private int currentValue;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, List<String> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Negative or too-large indexes give null instead of throwing.
        if (index >= 0 && index < items.size()) {
            String item = items.get(index);
            if (item instanceof CharSequence) {
                return item;
            }
            return item.toString();
        }
        return null;
    }


    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Other items get gray text on white at size 14, and the item equal to currentValue gets
        // white text on the alert color at size 16; both keep the same negative side margins and
        // vertical padding.
        if(currentItem !=currentValue){

            view.setTextColor(context.getResources().getColor(R.color.black_gray));
            params.setMargins(-15,5,-15,5);
            view.setLayoutParams(params);
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            view.setTextSize(14);
            view.setPadding(0,10,0,10);
        }else{
            view.setTextColor(context.getResources().getColor(R.color.white));
            params.setMargins(-15,5,-15,5);
            view.setLayoutParams(params);
            view.setTextSize(16);
            view.setPadding(0,10,0,10);
            view.setBackgroundColor(context.getResources().getColor(R.color.alertColor));
        }

    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Stored before delegating, so any configureTextView call made while this view is built
        // compares against this index.
        currentItem = index;
        return super.getItem(index, convertView, parent);
    }

    public void setCurrentposition(int position) {
        currentValue = position;
        // Without this event, views already built would keep their old highlight.
        notifyDataChangedEvent();
    }
}
