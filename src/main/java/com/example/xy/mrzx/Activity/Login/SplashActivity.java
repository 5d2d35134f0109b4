/*
 * Decides at launch, after a fixed delay, where the app goes. It opens the guide on first run, the
 * login screen when no login_secury is stored, and otherwise connects to RongIM with the stored
 * token before opening the main screen. onCreate asks for storage, camera and phone permissions if
 * any is missing, then calls initData straight away without waiting for the answer. initData loads
 * the stored values into fields that the delayed Runnable and connect's callbacks read later.
 */
package com.example.xy.mrzx.Activity.Login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.xy.mrzx.Constants;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class SplashActivity extends Activity {
    private Intent intent;
    /**
     * 是否第一次进入
     */
    boolean isFirstIn = false;

    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * These are loaded once in initData and then used by the delayed Runnable and the RongIM
     * callbacks.
     */
    String login_secury,token,name,avatar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // If even one of the three permissions is missing, all three are requested together under
        // request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE}, 1);
        }
        initData();
    }

    private void initData() {
       //判断本地是否有登录信息，有就直接登录融云，否则进入登录界面
          login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
          token = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "token");
          name = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "name");
          avatar = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "avatar");
       //检查设置判断是否是第一次进入，第一次就进入引导页，否则从本地是否有登录信息进行判断跳转页面
        SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        // A fresh install has no stored flag, so the default of true sends it to GuideActivity.
        isFirstIn = preferences.getBoolean("isFirstIn", true);

         //handler延迟事件
        Handler handler = new Handler();
        // The choice runs after Constants.DELAYMILLIS, using the values already read into fields
        // above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstIn){
                    intent = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    // Only login_secury decides whether a login is saved; token is not checked
                    // here and is passed to connect as stored.
                    if (TextUtils.isEmpty(login_secury)) {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        SplashActivity.this.finish();
                    }else{
                        connect(token,login_secury);
                    }
                }
            }
        },Constants.DELAYMILLIS);


    }
    private void connect(String token,String login_secury) {
        // The connection is made only when the current process name equals the package name. In
        // any other process nothing happens and the splash screen stays open.
        if (getApplicationInfo().packageName.equals(MyApp.getCurProcessName(getApplicationContext())))
        {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // A rejected token is the only result that sends the user back to
                    // LoginActivity.
                    Toast.makeText(getApplicationContext(),"Token 错误!",Toast.LENGTH_SHORT).show();
                    Log.d("LoginActivity", "--onTokenIncorrect");
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
                @Override
                public void onSuccess(String userId) {
                    // The avatar URI is built by appending the stored avatar value to the server's
                    // picture path. Attaching user info means sent messages carry this name and
                    // picture.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId, name, Uri.parse("http://203.0.113.1:6087/pic/"+avatar)));
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("login_secury", login_secury);
                    intent.putExtra("flag","0");
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A connection error still opens MainActivity with the same extras as success,
                    // so an IM failure does not block entry to the app.
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("login_secury", login_secury);
                    intent.putExtra("flag","0");
                    startActivity(intent);
                    SplashActivity.this.finish();
                }

            });
        }
    }

}
