/*
 * Collects a feedback text and posts it with the stored login_secury value. onCreate wires the
 * back and submit buttons. onClick checks the text. feedback sends the text and closes the screen
 * once the server returns code 200.
 */
package com.example.xy.mrzx.UserModule;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyyjfkActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_titleName;
    private EditText et_opinion;
    private Button bt_login;
    private String login_secury;
    private String opinion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myyjfk);
        MyApp.getInstance().addActivity(this);
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_titleName.setText("意见反馈");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text is read and trimmed on every click, back included, so opinion holds the latest
        // input when feedback runs; input made only of whitespace becomes empty.
        opinion = et_opinion.getText().toString().trim();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.bt_login:
                // An empty trimmed text stops here with a toast, and no request is sent.
                if(TextUitls.isEmpty(opinion)){
                    ToastUtils.show(getApplicationContext(),"意见和建议不能为空哦！");
                }else {
                    feedback();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the opinion field as content, so it depends on onClick having just refreshed that
     * field.
     */
    private void feedback() {
        String url = "http://203.0.113.10:6087/user/center/feedback?";
        Map<String,String> params = new HashMap<>();
        params.put("login_secury",login_secury);
        params.put("content",opinion);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("data"+response.toString());
                            // Only code 200 closes the screen. Any other code shows the server's
                            // desc text and keeps the typed feedback, so it can be sent again.
                            if ("200".equals(response.getString("code"))) {
                                ToastUtils.show(getApplicationContext(),"提交成功！");
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A missing code or desc key is only printed, and the screen stays
                            // open.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
