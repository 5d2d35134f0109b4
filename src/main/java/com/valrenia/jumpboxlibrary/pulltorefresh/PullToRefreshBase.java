/*
 * Places a child view built by the subclass between a header bar and a footer bar in a vertical
 * LinearLayout, and turns vertical drags on that child into refresh requests. Touches arrive
 * through onTouch because the constructor registers this object as the child's touch listener. A
 * drag past the slop at the top, or at the bottom when pull-load is enabled, shows the matching
 * bar. Releasing past mPullDistance starts a refresh and calls the listener. mRefreshing blocks
 * new pulls until the caller reports the end through the matching Complete method, which also
 * hides the bar.
 */
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的视图、底部竖直排列，头部和底部都不在列表的适配器里。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements View.OnTouchListener {

    /**
     * Both callbacks come from the main thread, through touch dispatch or the main-looper handler.
     * The receiver must later call the matching Complete method, or every later pull is ignored.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * These values are shared by mRefreshing, which refresh is running, and mPulling, which drag
     * has been claimed.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderHint;
    private final TextView mHeaderTime;
    private final LinearLayout mFooter;
    private final ProgressBar mFooterProgress;
    private final TextView mFooterHint;
    /**
     * Bound to the main looper, so the runnable posted by doPullRefreshing changes views on the UI
     * thread whichever thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    /**
     * This is 60 dp in pixels. At density 2.0, a release needs a drag of 120 px to start a
     * refresh.
     */
    private final int mPullDistance;

    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mPullLoadEnabled;
    private int mRefreshing = PULL_NONE;
    private int mPulling = PULL_NONE;
    /**
     * Raw screen Y where the drag is measured from. It is moved while the drag is not yet claimed
     * as a pull.
     */
    private float mStartY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);

        // The header holds a spinner and then a column with the hint and time. Both bars start
        // GONE and appear only during a pull or a refresh.
        mHeader = newBar(context);
        mHeaderProgress = newProgress(context, mHeader);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHeaderHint = new TextView(context);
        mHeaderTime = new TextView(context);
        mHeaderTime.setVisibility(GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        mHeader.addView(texts);

        mFooter = newBar(context);
        mFooterProgress = newProgress(context, mFooter);
        mFooterHint = new TextView(context);
        mFooter.addView(mFooterHint);

        // Called from this constructor, so a subclass override runs before that subclass's own
        // fields are initialised and may rely only on its arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setOnTouchListener(this);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 gives the child all the space the wrap-content bars leave,
        // so showing a bar shrinks the child instead of pushing it off screen.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout newBar(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        // 10 dp of padding on every side, converted to pixels.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setVisibility(GONE);
        return bar;
    }

    private static ProgressBar newProgress(Context context, LinearLayout bar) {
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        bar.addView(progress);
        return progress;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 列表已在顶部，可以下拉刷新 */
    protected abstract boolean isReadyForPullDown();

    /** 列表已到底部，可以上拉加载 */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        // For null or empty input the text is still set, but the time row is hidden.
        mHeaderTime.setText("最后更新：" + label);
        mHeaderTime.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
    }

    /** 打开时自动下拉刷新一次 */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            // Posts a pull-down refresh through the handler. false does nothing.
            doPullRefreshing(true, 0);
        }
    }

    /** delayMillis 毫秒后显示刷新头部并回调 onPullDownToRefresh */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // Posted even with delay 0, so the refresh runs after the current call returns, for
        // example once onCreate has finished setting the listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // The state is cleared only when a pull-down is the running refresh, so a stray call
        // cannot end a running pull-up. The header is hidden in either case.
        if (mRefreshing == PULL_DOWN) {
            mRefreshing = PULL_NONE;
        }
        mHeaderProgress.setVisibility(GONE);
        mHeader.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        if (mRefreshing == PULL_UP) {
            mRefreshing = PULL_NONE;
        }
        mFooterProgress.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    private void startPullDownRefresh() {
        // Without a listener nothing starts and mRefreshing stays NONE, so pulls keep working.
        if (mOnRefreshListener == null) {
            return;
        }
        // Set before the callback, so a listener that completes synchronously leaves the state
        // NONE again.
        mRefreshing = PULL_DOWN;
        mHeaderHint.setText("正在刷新...");
        mHeaderProgress.setVisibility(VISIBLE);
        mHeader.setVisibility(VISIBLE);
        mOnRefreshListener.onPullDownToRefresh(this);
    }

    private void startPullUpRefresh() {
        if (mOnRefreshListener == null) {
            return;
        }
        mRefreshing = PULL_UP;
        mFooterHint.setText("正在加载...");
        mFooterProgress.setVisibility(VISIBLE);
        mFooter.setVisibility(VISIBLE);
        mOnRefreshListener.onPullUpToRefresh(this);
    }

    /** 跟踪可刷新视图上的拖动：在顶部向下拉、或在底部向上拉超过一定距离后松手即开始刷新 */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Raw coordinates are used because the child moves down when the header appears. A
        // view-relative Y would jump by the header's height.
        float y = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = y;
                mPulling = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // While a refresh runs, moves and releases are ignored entirely.
                if (mRefreshing != PULL_NONE) {
                    break;
                }
                float dy = y - mStartY;
                // A drag is claimed once it passes the slop in a direction the child is ready for.
                // An unclaimable drag past the slop moves mStartY instead. So if a finger touches
                // at y 500 and scrolls the list down to its top, the pull is measured from where
                // the top was reached.
                if (mPulling == PULL_NONE) {
                    if (dy > mTouchSlop && isReadyForPullDown()) {
                        mPulling = PULL_DOWN;
                    } else if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                        mPulling = PULL_UP;
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mStartY = y;
                    }
                }
                // far uses the absolute distance. Direction is checked again on release, so a
                // pull-down dragged back above its origin does not refresh.
                boolean far = Math.abs(dy) >= mPullDistance;
                if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (mPulling == PULL_DOWN) {
                        // The hint changes once dy reaches mPullDistance, to show that releasing
                        // will refresh.
                        mHeaderHint.setText(dy >= mPullDistance ? "松开刷新" : "下拉刷新");
                        mHeader.setVisibility(VISIBLE);
                    } else if (mPulling == PULL_UP) {
                        mFooterHint.setText(-dy >= mPullDistance ? "松开加载更多" : "上拉加载更多");
                        mFooter.setVisibility(VISIBLE);
                    }
                    // Moves end here. Only ACTION_UP goes on to the release logic.
                    break;
                }
                // Copied because endPull resets mPulling.
                int pulling = mPulling;
                endPull();
                // With mPullDistance 120, a pull-down released at dy 130 refreshes, while one
                // released at dy 90 only hides the header.
                if (pulling == PULL_DOWN && dy > 0 && far) {
                    startPullDownRefresh();
                } else if (pulling == PULL_UP && dy < 0 && far) {
                    startPullUpRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel during a refresh leaves that refresh's bar visible until the caller
                // completes it.
                if (mRefreshing == PULL_NONE) {
                    endPull();
                }
                break;
        }
        // Returning false leaves the event to the child, so the list still scrolls and handles
        // clicks.
        return false;
    }

    /**
     * Hides both bars. When a refresh follows, it shows its own bar again.
     */
    private void endPull() {
        mPulling = PULL_NONE;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }
}
