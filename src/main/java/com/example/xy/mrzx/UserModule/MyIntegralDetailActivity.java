/*
 * Shows the points history as two swipeable tabs labelled "收入" and "支出". onCreate sets the title
 * and back button, then caches the display metrics. iniView attaches MyPagerAdapter to the
 * ViewPager, binds the tab strip to the pager, and then styles the strip. dm has to be assigned
 * before setTabsValue runs, because every size in that method is converted with it. The adapter's
 * titles array sets both the tab labels and the page count. getItem creates one fragment per
 * position and keeps it in the activity's fields for reuse.
 */
package com.example.xy.mrzx.UserModule;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.PagerSlidingTabStrip;

public class MyIntegralDetailActivity extends FragmentActivity implements View.OnClickListener{

    private DisplayMetrics dm;
    private ViewPager pager_mess;
    private PagerSlidingTabStrip tabs_mess;
    private TextView tv_titleName;
    private FrameLayout back;

    private ZhichuFrament zhichuFrament;
    private ShouruFrament shouruFrament;
    private String[] titles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myintgraldetail);
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("积分明细");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        // setTabsValue is called from iniView and reads dm, so this assignment has to come before
        // iniView.
        dm =getResources().getDisplayMetrics();
        iniView();

    }

    private void iniView() {

        pager_mess = (ViewPager) findViewById(R.id.pager_mess);
        tabs_mess = (PagerSlidingTabStrip) findViewById(R.id.tabs_mess) ;

        pager_mess.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabs_mess.setViewPager(pager_mess);

        setTabsValue();

    }

    private void setTabsValue() {

        tabs_mess.setShouldExpand(true);

        tabs_mess.setDividerColor(Color.TRANSPARENT);

        // applyDimension turns 1dp into pixels and the int cast truncates, so at density 1.5 this
        // gives 1px.
        tabs_mess.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));

        // The indicator is 3dp, which comes to 4.5px at density 1.5 and is truncated to 4px.
        tabs_mess.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, dm));

        // The text size is given in sp, so it scales with the user's font setting. For example, a
        // scale of 2.0 gives 32px.
        tabs_mess.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, dm));

        // The indicator and the selected tab text use the same colour, so the active tab is marked
        // by both.
        tabs_mess.setIndicatorColor(Color.parseColor("#FC7EA3"));

        tabs_mess.setSelectedTextColor(Color.parseColor("#FC7EA3"));

        tabs_mess.setTabBackground(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order here must match the cases in getItem: position 0 with label "收入" is
         * ShouruFrament, and position 1 with label "支出" is ZhichuFrament.
         */
        private final String[] titles = {"收入", "支出"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null. getCount reports 2, which keeps the
            // pager to those two positions.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    // The instance is kept in an activity field, so later getItem calls for the
                    // same position return the same fragment.
                    if (shouruFrament == null) {
                        shouruFrament = new ShouruFrament();
                    }
                    fragment = shouruFrament;
                    break;
                case 1:
                    if (zhichuFrament == null) {
                        zhichuFrament = new ZhichuFrament();
                    }
                    fragment = zhichuFrament;
                    break;
            }
            return fragment;
        }
    }
}
