/*
 * Screen that offers two kinds of diary. Each button opens IssueDiaryActivity with a "type" extra,
 * "0" for mb_diary and "1" for ss_diary, and finishes this screen so it leaves the back stack. The
 * back frame only finishes.
 */
package com.example.xy.mrzx.DiaryModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;

public class CJDiaryActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_titleName;
    private Button ss_diary,mb_diary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cjdiary);
        // Registers this activity with the application's MyApp instance.
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("日记");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        // Runs after setContentView, because findViewById needs the layout to be set first.
        intview();
    }

    private void intview() {
        ss_diary= (Button) findViewById(R.id.ss_diary);
        ss_diary.setOnClickListener(this);
        mb_diary= (Button) findViewById(R.id.mb_diary);
        mb_diary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back frame and both diary buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mb_diary:
                Intent intent  = new Intent(CJDiaryActivity.this, IssueDiaryActivity.class);
                // "0" is the type passed for the mb_diary choice.
                intent.putExtra("type", "0");
                startActivity(intent);
                // Finishing here means Back from the diary editor does not return to this chooser.
                finish();
                break;
            case R.id.ss_diary:
                Intent intent2  = new Intent(CJDiaryActivity.this, IssueDiaryActivity.class);
                // "1" is the type passed for the ss_diary choice.
                intent2.putExtra("type", "1");
                startActivity(intent2);
                finish();
                break;
        }
    }
}
