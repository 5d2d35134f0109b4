/*
 * Supplies a plain ListView as the refreshable child and judges from its scroll position when
 * pulling is allowed. The divider setters act on that list.
 */
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView，在布局里使用。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** 分割线颜色，参数是颜色资源 id */
    public void setDividercolor(int colorResId) {
        ListView listView = getRefreshableView();
        int height = listView.getDividerHeight();
        // setDivider replaces the height with the drawable's intrinsic height, which a
        // ColorDrawable lacks. That is why the earlier height is read first and restored.
        listView.setDivider(new ColorDrawable(getResources().getColor(colorResId)));
        listView.setDividerHeight(height);
    }

    /** 分割线高度（像素） */
    public void setMyDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        View first = listView.getChildAt(0);
        // The list counts as at the top when item 0 is showing and its top edge is not above the
        // top padding. A list with no child views also counts as at the top.
        return listView.getFirstVisiblePosition() == 0
                && (first == null || first.getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int count = listView.getCount();
        // An empty adapter counts as at the bottom, so an empty list can still be pulled up to
        // load.
        if (count == 0) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // The last item must be showing and end inside the bottom padding, so a half-visible last
        // row does not allow a pull-up.
        return last != null && listView.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
