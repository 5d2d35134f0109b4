/*
 * Settings screen with three actions: open the feedback screen, open the password screen, or log
 * out. Logging out blanks the stored login_secury, mobile and password values, opens
 * LoginActivity, disconnects the RongIM client and closes this screen.
 */
package com.example.xy.mrzx.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.Activity.Login.LoginActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_titleName;
    private RelativeLayout setting_yj;
    private RelativeLayout setting_psw;
    private Button bt_bottom;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("设置");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        setting_yj = (RelativeLayout) findViewById(R.id.setting_yj);
        bt_bottom = (Button) findViewById(R.id.bt_bottom);
        setting_yj.setOnClickListener(this);
        setting_psw = (RelativeLayout) findViewById(R.id.setting_psw);
        setting_psw.setOnClickListener(this);
        bt_bottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.setting_yj:
                Intent inten = new Intent(SettingActivity.this,MyyjfkActivity.class);
                startActivity(inten);
                break;
            // The three saved values are set to empty strings rather than removed, so later reads
            // of these keys return an empty string.
            case R.id.bt_bottom:
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"login_secury","");
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"mobile","");
                SharedPreferencesUtils.setSharedPreferences(getApplicationContext(),"password","");
                // The login screen is started before finish, so the user lands on it rather than
                // on the screen below this one.
                Intent inten1 = new Intent(this,LoginActivity.class);
                startActivity(inten1);
                // Ends the RongIM connection tied to the account whose stored values were just
                // cleared.
                RongIM.getInstance().disconnect();
                finish();
                break;
            case R.id.setting_psw:
                Intent inten2 = new Intent(this,UserPswActivity.class);
                startActivity(inten2);
                break;
            default:
                break;
        }
    }
}
