/*
 * Serves a fixed list of prebuilt views, one per page. instantiateItem attaches the view at that
 * position and destroyItem detaches it, so the pager never creates views itself.
 */
package com.example.xy.mrzx.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器：每页显示一个已建好的View
 */
public class AdPageAdapter extends PagerAdapter {
    private List<? extends View> views;

    public AdPageAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own view, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list and is attached again when its page comes back.
        container.removeView((View) object);
    }
}
