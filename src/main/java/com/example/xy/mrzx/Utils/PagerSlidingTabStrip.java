/*
 * Horizontal tab strip bound to a ViewPager: setViewPager builds one clickable TextView per page
 * inside a LinearLayout and listens to the pager. Page scroll events update currentPosition and
 * currentPositionOffset, scroll the strip to keep the tab in view and redraw, and onDraw then
 * slides the indicator between the current and next tab. Page selection updates selectedPosition
 * and restyles the tabs so the selected one gets its own text color. Setters that change tab
 * layout, text or background go through updateTabStyles, while those that only affect drawing just
 * invalidate.
 */
package com.example.xy.mrzx.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：标题取自适配器的getPageTitle，点击标签切换页面，指示条跟随页面滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tab views; child index equals page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private ViewPager pager;
    /**
     * Page the pager is scrolling from, and the 0..1 fraction toward the next page, as reported by
     * onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;
    /**
     * Page whose tab gets selectedTabTextColor.
     */
    private int selectedPosition;

    /**
     * When true the tabs share the width equally with weight 1 and no side padding; otherwise each
     * wraps its text with tabPadding on both sides.
     */
    private boolean shouldExpand;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    /**
     * Space kept left of the current tab when scrolling the strip, so the tab before it stays
     * partly visible.
     */
    private int scrollOffset;
    private int tabTextSize;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFillViewport lets the tab row stretch to the strip's width when the tabs are
        // narrower, and setWillNotDraw(false) is needed because onDraw paints on a scroll view
        // that would otherwise skip drawing.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(8);
        underlineHeight = dp(2);
        dividerPadding = dp(12);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        // 12 sp converted to pixels, because the tabs apply the size with COMPLEX_UNIT_PX.
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have an adapter; titles are read once here, and each call adds one
     * more page listener. The strip starts on the pager's current page.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                if (tab != null) {
                    // The scroll target follows the swipe by a fraction of the current tab's
                    // width; e.g. halfway past a 200 px tab scrolls 100 px further.
                    scrollToChild(position, (int) (positionOffset * tab.getWidth()));
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                updateTabStyles();
            }
        });
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only changes the pager page; the strip itself updates through the
                    // pager's callbacks.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Layout params are replaced on every call, so toggling shouldExpand also changes
            // existing tabs.
            tab.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // A resource id of 0 removes the background.
            tab.setBackgroundResource(tabBackgroundResId);
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        // Scrolls to the tab's left edge plus the swipe offset, minus scrollOffset except at the
        // very start; e.g. a tab at left 300 with offset 50 and scrollOffset 156 px gives 194.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int tabCount = tabsContainer.getChildCount();
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While moving toward the next tab both indicator edges are interpolated linearly; e.g.
        // offset 0.25 from a tab at 0..200 to one at 200..350 gives 50..237.5.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft += currentPositionOffset * (nextTab.getLeft() - lineLeft);
            lineRight += currentPositionOffset * (nextTab.getRight() - lineRight);
        }
        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab row, and the indicator is drawn over it at the bottom.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Dividers sit at each tab's right edge except the last, inset vertically by
        // dividerPadding.
        for (int i = 0; i < tabCount - 1; i++) {
            int x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, dividerPadding, x, height - dividerPadding, dividerPaint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    /**
     * Size in pixels, applied to every tab.
     */
    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTabTextColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
