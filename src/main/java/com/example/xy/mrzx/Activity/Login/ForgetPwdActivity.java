/*
 * Lets a user reset a forgotten password by phone. The user first asks for an SMS captcha for a
 * checked mobile number, then sends mobile, captcha and new password to the server's
 * forget-password endpoint. onClick reads all three fields on every click and routes to getCode or
 * to the submit checks. Submitting only goes ahead after a getCode callback has set
 * isCodeRequested. Both requests carry tags, so onDestroy can cancel whichever one is still open.
 * A reply whose code is "200" opens LoginActivity.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.TimerUtils;
import com.example.xy.mrzx.Utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    private TextView tvTool_title;
    private TextView tvTool_right;
    private ImageView ivTool_add;
    private LinearLayout ll_search;
    private Button bt_code;
    private ImageView iv_back;
    private EditText etLogin_mobile,et_Password,et_code;
    private String login_mobile,login_password,code;
    private EditText etMobile;
    private Button bt_login;
    private EditText etPwd;
    private EditText etAgain;
    private String mobile;
    private String pwd;
    private String again;
    private EditText etCode;
    private Intent intent;
    /**
     * Starts false, so a fresh screen cannot submit until bt_code has been pressed and one of
     * getCode's callbacks has run. It is checked last in the bt_login branch, so field errors are
     * reported before the captcha reminder.
     */
    private boolean isCodeRequested = false;
    private ImageView ivTool_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
        initListener();
    }

    private void initView() {
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        bt_code = (Button) findViewById(R.id.bt_code);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        etLogin_mobile = (EditText) findViewById(R.id.etLogin_mobile);
        et_Password = (EditText) findViewById(R.id.et_Password);
        et_code = (EditText) findViewById(R.id.et_code);
        tvTool_title.setText("忘记密码");
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setText("修改");
    }

    private void initListener() {

        iv_back.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_code.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // All three fields are read and trimmed before the switch on every click, so getCode and
        // the submit checks always see the current text.
        login_mobile = etLogin_mobile.getText().toString().trim();
        login_password = et_Password.getText().toString().trim();
        code = et_code.getText().toString().trim();
        switch (v.getId()){

            case R.id.bt_code:
                getCode();
                break;

            case R.id.iv_back:
                finish();
                break;

            case R.id.bt_login:
                // Checks run in a fixed order and stop at the first failure: empty mobile, bad
                // mobile format, empty captcha, empty password, bad password format, then the
                // captcha gate. A bad format also clears that field so the user types it again.
                if (TextUitls.isEmpty(login_mobile)) {
                    ToastUtils.show(this.getApplicationContext(), "手机号不能为空哦！");
                } else if (!TextUitls.isMobileNO(login_mobile)) {
                    ToastUtils.show(this.getApplicationContext(), "手机号格式不正确，请重新输入！");
                    etLogin_mobile.setText("");
                } else if (TextUitls.isEmpty(code)) {
                    ToastUtils.show(this.getApplicationContext(), "短信验证码不能为空哦！");
                } else if (TextUitls.isEmpty(login_password)) {
                    ToastUtils.show(this.getApplicationContext(), "密码不能为空哦！");
                } else if (!TextUitls.isPassword(login_password)) {
                    ToastUtils.show(this.getApplicationContext(), "密码格式不正确，请重新输入！");
                    et_Password.setText("");
                }else if(!isCodeRequested){
                    Toast.makeText(this,"请先获取验证码",Toast.LENGTH_SHORT).show();
                }else {
                    undatePassword();
                }
                break;
        }
    }

    /**
     * Sends the fields' current text straight from the EditTexts rather than the trimmed copies
     * that onClick checked.
     */
    private void undatePassword() {

        OkHttpUtils.post()
                .url("http://203.0.113.10:6087/user/in/forget_password?")
                .addParams("phone",etLogin_mobile.getText().toString())
                .addParams("pwd",et_Password.getText().toString())
                .addParams("captcha",et_code.getText().toString())
                .tag("forgetPassword")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(),R.string.network_err,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG",response.toString());
                        try {
                            // The server reports success as the string "200" in the code field;
                            // any other value shows the server's desc text. A missing code or desc
                            // key throws JSONException, which is only printed, so the user then
                            // sees no message.
                            if(response.getString("code").equals("200")){

                                ToastUtils.show(getApplicationContext(), "密码修改成功");
                                // Starts the login screen on success but does not finish this
                                // activity, so it stays on the back stack.
                                intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                                startActivity(intent);

                            }else{
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Repeats the mobile checks from the submit branch because the code button can be pressed
     * before anything else has been checked.
     */
    private void getCode() {
        if (TextUitls.isEmpty(login_mobile)) {
            ToastUtils.show(this.getApplicationContext(), "手机号不能为空哦！");
        } else if (!TextUitls.isMobileNO(login_mobile)) {
            ToastUtils.show(this.getApplicationContext(), "手机号格式不正确，请重新输入！");
            etLogin_mobile.setText("");
        } else {
            // TimerUtils is started on bt_code before the request is sent, whatever the outcome of
            // that request.
            new TimerUtils().openTimer(bt_code);
            OkHttpUtils.post()
                    .url("http://203.0.113.10:6087/tool/captcha/get_captcha?")
                    .addParams("phone",etLogin_mobile.getText().toString())
                    .tag("code")
                    .build()
                    .execute(new JSONCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            isCodeRequested = true;
                            Toast.makeText(getApplication(),R.string.network_err,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Both the success reply and the error reply set isCodeRequested;
                                // only the toast differs.
                                if(response.getString("code").equals("200")){
                                    ToastUtils.show(ForgetPwdActivity.this, "获取验证码成功");
                                    isCodeRequested = true;
                                }else{
                                    ToastUtils.show(getApplicationContext(), response.getString("desc"));
                                    isCodeRequested = true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels requests by the tags given in getCode and undatePassword. A tag changed in one
        // of those places but not here would leave that request running after the screen closes.
        OkHttpUtils.getInstance().cancelTag("code");
        OkHttpUtils.getInstance().cancelTag("forgetPassword");
        super.onDestroy();
    }
}
