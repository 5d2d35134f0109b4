/*
 * Shows the user's points balance and links to related points screens. onCreate binds the title,
 * the back control and three click targets. initData reads the stored login_secury value and posts
 * it to the score endpoint. The JSON callback writes the returned score into tv_scode, or shows
 * the server's desc text when the code is not "200". The request carries a tag so that onPause can
 * cancel it while the screen is leaving the foreground.
 */
package com.example.xy.mrzx.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.DiaryModule.MyjfStoreActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegralActivity extends BaseActivity implements View.OnClickListener{

private TextView tv_titleName;
private FrameLayout back;
private Button jifeng_bt;
private ImageView my_jfsc;
private TextView tv_scode;//积分
private String login_secury;
private String score;
private RelativeLayout rl_shop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myintegral);
        MyApp.getInstance().addActivity(this);
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        jifeng_bt= (Button) findViewById(R.id.jifeng_bt);
        jifeng_bt.setOnClickListener(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("我的积分");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        my_jfsc = (ImageView) findViewById(R.id.my_jfsc);
        my_jfsc.setOnClickListener(this);
        tv_scode = (TextView) findViewById(R.id.tv_scode);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_shop.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // login_secury must be read before getMyScore runs, because the request sends it as its
        // only parameter.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        getMyScore();
    }

    private void getMyScore() {
        // The tag "getMyCode" must match the string passed to cancelTag in onPause, otherwise a
        // pending request is no longer cancelled when the screen pauses.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/user/center/get_my_score?")
                .addParams("login_secury",login_secury)
                .tag("getMyCode")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(),R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Only a code of "200" counts as success. If "code", "data" or "score"
                            // is missing, getString throws JSONException, which the catch below
                            // only prints, so the balance text stays as it was.
                            if ( response.getString("code").equals("200")){
                                JSONObject jsonObject = response.getJSONObject("data");
                                score = jsonObject.getString("score");
                                tv_scode.setText(""+score);
                            }else {
                                // A non-200 reply shows the server's desc text; if desc itself is
                                // absent, the catch handles it and no toast appears.
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops the callback from updating the view or showing a toast after the
        // screen has paused.
        OkHttpUtils.getInstance().cancelTag("getMyCode");
    }

    @Override
    public void onClick(View v) {
        // Each case either closes this screen or opens the detail, exchanged-goods or store
        // activity; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.jifeng_bt:
                Intent intent = new Intent(MyIntegralActivity.this,MyIntegralDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_shop:
                Intent intent_ex = new Intent(MyIntegralActivity.this,MyExchangeGoodsActivity.class);
                startActivity(intent_ex);
                break;
            case R.id.my_jfsc:
                Intent intent1 = new Intent(MyIntegralActivity.this,MyjfStoreActivity.class);
                startActivity(intent1);
                break;
        }
    }
}
