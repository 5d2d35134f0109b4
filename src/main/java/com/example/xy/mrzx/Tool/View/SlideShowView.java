/*
 * Pager of remote images with dot indicators painted over it. SetImg and SetDetailImg both feed
 * show, which prefixes each non-empty name with PIC_URL, builds one center-cropped ImageView per
 * URL loaded through Glide, and replaces the adapter. Auto-advance runs through one Runnable
 * posted on the view. schedule cancels and reposts it on page changes, attach and new lists, so at
 * most one page turn is pending.
 */
package com.example.xy.mrzx.Tool.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Adapter.AdPageAdapter;
import com.example.xy.mrzx.Model.GetlogopicModul;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：首页广告图（SetImg，自动翻页）和帖子详情图片（SetDetailImg，手动滑动），下方圆点指示当前页
 */
public class SlideShowView extends FrameLayout {

    /**
     * Base that every picture name is appended to.
     */
    private static final String PIC_URL = "http://203.0.113.1:6087/pic/";
    private static final long INTERVAL = 4000;

    private final ViewPager mViewPager;
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    /**
     * Full URLs of the current pages; the list's size drives the wrap-around and the dot count.
     */
    private final List<String> mUrls = new ArrayList<>();
    private boolean mAutoPlay;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                // Wrap to the first page after the last: with 3 pages, page 2 goes to (2+1)%3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mUrls.size());
            }
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Repaint so the highlighted dot moves, and restart the delay so a manual swipe
                // gets a full interval.
                invalidate();
                schedule();
            }
        });
    }

    /** 首页广告图，flag "1" 时自动轮播 */
    public void SetImg(List<GetlogopicModul> list, String flag) {
        List<String> names = new ArrayList<>();
        if (list != null) {
            for (GetlogopicModul modul : list) {
                names.add(modul.getPic());
            }
        }
        // Any flag other than "1", including null, leaves auto-play off.
        show(names, "1".equals(flag));
    }

    /** 帖子详情的图片 */
    public void SetDetailImg(List<String> pics) {
        show(pics, false);
    }

    private void show(List<String> names, boolean autoPlay) {
        mUrls.clear();
        if (names != null) {
            for (String name : names) {
                // Null or empty names are dropped, so the pages and dots count only real pictures.
                if (name != null && name.length() > 0) {
                    mUrls.add(PIC_URL + name);
                }
            }
        }
        mAutoPlay = autoPlay;
        List<ImageView> pages = new ArrayList<>();
        for (String url : mUrls) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            pages.add(imageView);
        }
        mViewPager.setAdapter(new AdPageAdapter(pages));
        // With no pictures, the whole view is hidden.
        setVisibility(mUrls.isEmpty() ? GONE : VISIBLE);
        invalidate();
        schedule();
    }

    private void schedule() {
        // Cancelling first means repeated calls never stack several pending page turns.
        removeCallbacks(mNextPage);
        if (mAutoPlay && mUrls.size() > 1) {
            postDelayed(mNextPage, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stop the timer while detached; onAttachedToWindow restarts it.
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    /** 高度未给定时按宽度的一半 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // The height is half the width, capped by any AT_MOST limit: width 1080 with a limit
            // of 400 gives 400.
            int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = mUrls.size();
        if (count < 2) {
            return;
        }
        float radius = 3 * mDensity;
        float gap = 12 * mDensity;
        // Centre the row of dots. At density 2, three dots 24px apart span 48px, so on a 1080px
        // width the first dot sits at 516.
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() - 10 * mDensity;
        for (int i = 0; i < count; i++) {
            mDotPaint.setColor(i == mViewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * gap, y, radius, mDotPaint);
        }
    }
}
