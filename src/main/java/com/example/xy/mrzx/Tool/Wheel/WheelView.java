/*
 * Draws a vertical wheel of adapter items around a centered current item and moves it by touch. A
 * GestureDetector routes drags straight into scrollItems, while flings and taps start a Scroller
 * whose steps the animation runnable replays frame by frame; when motion ends, any leftover offset
 * is animated back to zero so the wheel rests on a whole item. currentItem and offset together
 * hold the position, and scrollItems is where item boundaries are crossed, where changing
 * listeners are told of index changes and where the wheel is held inside its first and last items.
 * Scroll listeners hear a start and a finish once per motion through the scrolling flag.
 */
package com.example.xy.mrzx.Tool.Wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.example.xy.mrzx.Tool.Wheel.Adter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 当前项在中间, 上下各显示几项; 拖动、快速滑动或点击后停在某一项上
 */
public class WheelView extends View {
    /**
     * Duration in milliseconds of the settle and tap animations started by animateBy.
     */
    private static final int SETTLE_MS = 300;

    private WheelViewAdapter adapter;
    /**
     * Number of rows used for the measured height in onMeasure.
     */
    private int visibleItems = 5;
    private int currentItem;
    /** 各项相对静止位置向上移动的像素, 在 ±itemHeight/2 之内 */
    private int offset;
    /**
     * Measured height of a sample item, 0 until getItemHeight measures one; setViewAdapter sets it
     * back to 0.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * True between startScrolling and finishScrolling, so each scroll listener hears one start and
     * one finish per motion.
     */
    private boolean scrolling;
    /**
     * Last Scroller y already applied, so each frame scrolls only by the difference; set to 0
     * whenever a fling or settle starts at y 0.
     */
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestures;
    private final LinearLayout itemsParent;
    /**
     * Item views kept per drawing slot and handed back to the adapter as convertView on the next
     * draw.
     */
    private final List<View> recycled = new ArrayList<View>();
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When the data shrinks below the current index, the wheel jumps to the last item, or
            // to 0 for an empty list; currentItem is set directly, so changing listeners are not
            // told.
            int count = adapter.getItemsCount();
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
                offset = 0;
            }
            invalidate();
        }
    };

    private final Runnable animation = new Runnable() {
        @Override
        public void run() {
            // Each frame feeds the Scroller's y change into scrollItems; once the Scroller stops
            // while off-center, animateBy(-offset) snaps to the nearest item, and listeners hear
            // that scrolling finished only when offset is already 0.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            scrollItems(y - lastScrollY);
            lastScrollY = y;
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (offset != 0) {
                animateBy(-offset);
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFE5E5E5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopAnimation();
                // Stopping the parent from intercepting keeps a surrounding scroll container from
                // taking over the vertical drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up, so the content moves up and the
                // index grows.
                scrollItems((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                // The velocity is negated so an upward fling (negative velocityY) gives growing y,
                // the direction scrollItems treats as moving forward; the huge y limits leave
                // stopping at the ends to scrollItems.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(animation);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Whole rows between the tap and the center, rounded; e.g. with 40 px items in a
                // 200 px view, a tap at y 150 gives round(50 / 40) = 1.
                int items = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
                if (items != 0) {
                    startScrolling();
                    // Subtracting offset makes the animation end exactly on the target item
                    // instead of offset pixels past it.
                    animateBy(items * getItemHeight() - offset);
                }
                return true;
            }
        });
    }

    /**
     * Moves the data observer from the old adapter to the new one, then drops the position, the
     * cached item size and the recycled views, which belong to the old data; changing listeners
     * are not told of this reset.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = viewAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        stopAnimation();
        currentItem = 0;
        offset = 0;
        itemHeight = 0;
        recycled.clear();
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * With no adapter or an empty one nothing happens; otherwise the index is clamped, e.g. 15 on
     * 12 items becomes 11, any running animation is stopped and changing listeners hear a real
     * change.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        stopAnimation();
        offset = 0;
        setCurrent(Math.max(0, Math.min(index, count - 1)));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void setCurrent(int index) {
        int old = currentItem;
        currentItem = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /**
     * Stops the Scroller and drops any pending frame, so a new animation never runs alongside an
     * old one.
     */
    private void stopAnimation() {
        scroller.forceFinished(true);
        removeCallbacks(animation);
    }

    private void animateBy(int distance) {
        stopAnimation();
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_MS);
        postOnAnimation(animation);
    }

    /** 内容上移 dy 像素, 越过半项时换当前项; 到两端停住 */
    private void scrollItems(int dy) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int h = getItemHeight();
        int item = currentItem;
        offset += dy;
        // Each pass moves one item while offset exceeds half an item; e.g. h 40, offset 10 and dy
        // 55 give 65, then item+1 with 25, then item+2 with -15, where both loops stop.
        while (offset > h / 2 && item < count - 1) {
            item++;
            offset -= h;
        }
        while (offset < -h / 2 && item > 0) {
            item--;
            offset += h;
        }
        // Moving past the first or last item clamps offset to 0 and stops any fling, so the wheel
        // never travels beyond its ends.
        if ((item <= 0 && offset < 0) || (item >= count - 1 && offset > 0)) {
            offset = 0;
            scroller.forceFinished(true);
        }
        setCurrent(item);
        invalidate();
    }

    private int getItemHeight() {
        // Measures one item unconstrained and caches its height and width; with no adapter, an
        // empty one or a null item it returns 40 dp without caching, so later calls try again.
        if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
            View sample = adapter.getItem(Math.min(currentItem, adapter.getItemsCount() - 1), null, itemsParent);
            if (sample != null) {
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                sample.measure(unspecified, unspecified);
                itemHeight = sample.getMeasuredHeight();
                itemWidth = sample.getMeasuredWidth();
            }
        }
        return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired height is visibleItems rows plus padding, e.g. 5 rows of 40 px with 10 px
        // padding top and bottom gives 220; width follows the sample item, 0 if none has been
        // measured.
        int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        int w = itemWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getItemHeight();
        float center = getHeight() / 2f;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rows needed on each side of the center to fill the height, plus one for partly visible
        // rows; e.g. 220 / 40 / 2 + 1 = 3 in integer steps, so items current-3 to current+3 are
        // drawn.
        int half = getHeight() / h / 2 + 1;
        int slot = 0;
        for (int i = Math.max(0, currentItem - half); i <= currentItem + half && i < count; i++) {
            // Slots count only drawn items, so each slot's view is offered back as convertView for
            // the row in the same place next frame.
            View item = adapter.getItem(i, slot < recycled.size() ? recycled.get(slot) : null, itemsParent);
            if (item == null) {
                continue;
            }
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
            }
            if (slot < recycled.size()) {
                recycled.set(slot, item);
            } else {
                recycled.add(item);
            }
            slot++;
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, h);
            canvas.save();
            // Places row i relative to the center: the current item straddles the center line and
            // offset shifts every row up by that many pixels.
            canvas.translate(getPaddingLeft(), center - h / 2f + (i - currentItem) * h - offset);
            item.draw(canvas);
            canvas.restore();
        }
        // The two lines frame the band of the current item.
        canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
        canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return super.onTouchEvent(event);
        }
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        // Lifting or cancelling while no Scroller motion runs snaps any leftover offset or ends
        // the scroll; if onFling has just started the Scroller, the animation settles it instead.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            if (offset != 0) {
                animateBy(-offset);
            } else {
                finishScrolling();
            }
        }
        // Every event is consumed while an adapter is set, so the detector sees the whole gesture.
        return true;
    }
}
