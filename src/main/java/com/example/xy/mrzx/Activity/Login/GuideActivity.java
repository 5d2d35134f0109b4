/*
 * Shows a swipeable guide with one centred text page per entry of the guide_pages string array. An
 * enter button appears only on the last page. Tapping it records that the guide has been seen,
 * opens LoginActivity and closes the guide.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.xy.mrzx.Adapter.AdPageAdapter;
import com.example.xy.mrzx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入的引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
    /**
     * Name of the preferences file that holds the isFirstIn flag written in onClick.
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    private ViewPager vp_guide;
    private Button btn_enter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        btn_enter = (Button) findViewById(R.id.btn_enter);
        final String[] guides = getResources().getStringArray(R.array.guide_pages);
        List<View> views = new ArrayList<View>();
        for (String guide : guides) {
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(22);
            page.setTextColor(getResources().getColor(R.color.alertColor));
            page.setText(guide);
            views.add(page);
        }
        vp_guide.setAdapter(new AdPageAdapter(views));
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with three guide strings, only position 2 shows the button, and swiping
                // back hides it again. Before any swipe, the visibility comes from the layout.
                btn_enter.setVisibility(position == guides.length - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        btn_enter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // commit writes synchronously, so the false flag is stored before LoginActivity starts.
        getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes the guide from the back stack, so Back from the login screen does not
        // return here.
        finish();
    }
}
