/*
 * Edits one personal text field, and the "flag" extra picks the mode. With 0 (nickname), 1 (real
 * name) or 2 (email), the trimmed text is posted to the server and returned with result code 110.
 * With 12 (name) and 13 (phone), the text is returned directly with RESULT_OK and no request. The
 * field starts filled with the "tvPersonal_Name" extra. An empty entry is refused with a toast.
 */
package com.example.xy.mrzx.Activity.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--昵称--真实姓名--Email修改
 */
public class MineUpdatNameActivity extends Activity implements View.OnClickListener {

    private FrameLayout back;
    private TextView tv_titleName;
    private FrameLayout issue;
    private EditText et_content;
    private TextView tv_rightName;
    private String flag;//标示 0-昵称 1-姓名 2-email 12-姓名 13-手机
    private String content;
    private Intent intent;
    /**
     * This is shown as the starting text of the edit field, so the user edits the current value
     * instead of retyping it.
     */
    private String tvPersonal_Name;//传递过来的Name信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_updat_name);
        // The caller must pass extras; getExtras() is dereferenced directly here.
        tvPersonal_Name = getIntent().getExtras().getString("tvPersonal_Name");
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(this);
        issue.setOnClickListener(this);
    }

    private void initData() {
        flag = getIntent().getStringExtra("flag");
        // A switch on a String throws on null, so "flag" is required. A value outside the five
        // cases leaves the layout's title and hint, and save then does nothing.
        switch (flag) {
            case "0":
                tv_titleName.setText("昵称");
                et_content.setHint("请输入昵称");
                break;
            case "1":
                tv_titleName.setText("姓名");
                et_content.setHint("请输入真实姓名");
                break;
            case "2":
                tv_titleName.setText("邮箱");
                et_content.setHint("请输入常用邮箱");
                break;
            case "13":
                tv_titleName.setText("手机");
                et_content.setHint("请输入手机号码");
                break;
            case "12":
                //请输入真实姓名
                tv_titleName.setText("姓名");
                et_content.setHint("请输入真实姓名");
                break;
        }
    }

    private void initView() {
        back = ((FrameLayout) findViewById(R.id.back));
        tv_titleName = ((TextView) findViewById(R.id.tv_titleName));
        et_content = ((EditText) findViewById(R.id.et_content));
        issue = ((FrameLayout) findViewById(R.id.issue));
        issue.setVisibility(View.VISIBLE);
        tv_rightName = ((TextView) findViewById(R.id.tv_rightName));
        tv_rightName.setText("保存");
        et_content.setText(tvPersonal_Name);

    }

    @Override
    public void onClick(View v) {
        // The text is read and trimmed on every click, including back, so content always matches
        // the field at the moment of the latest click.
        content = et_content.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.issue:
                if (TextUitls.isEmpty(content)) {
                    ToastUtils.show(getApplicationContext(), "请输入内容哦！");
                    return;
                } else {
                    if (flag.equals("0")) {
                        UserNickname("http://203.0.113.10:6087/user/center/change_nickname?");
                    } else if (flag.equals("1")) {
                        UserNickname("http://203.0.113.10:6087/user/center/change_name?");
                    } else if (flag.equals("2")) {
                        // Only a match from TextUitls.EmailFormat reaches the server; otherwise
                        // the user stays on the screen to fix the address.
                        if (TextUitls.EmailFormat(content)) {
                            UserNickname("http://203.0.113.10:6087/user/center/change_email?");
                        } else {
                            ToastUtils.show(getApplicationContext(), "邮箱格式不正确，请重新输入！");
                        }

                    } else if (flag.equals("12")) {
                        // Mode 12 never calls the server; the caller gets the trimmed name and
                        // must store it itself.
                        intent = new Intent();
                        intent.putExtra("content", content);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (flag.equals("13")) {
                        if (TextUitls.isEmpty(content)) {
                            ToastUtils.show(getApplicationContext(), "手机号不能为空哦！亲");
                            return;
                        } else {
                            // A phone number that fails TextUitls.isMobileNO keeps the screen
                            // open; a valid one is handed back like mode 12.
                            if (!TextUitls.isMobileNO(content)){
                                ToastUtils.show(getApplicationContext(), "手机号格式不正确哦！亲");
                                return;
                            } else {
                                intent = new Intent();
                                intent.putExtra("content", content);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
                break;
        }

    }


    /**
     * The parameter key is chosen from the URL. "email" is used for change_email and "name" for
     * everything else, so the nickname and real-name calls both send "name". The posted value is
     * the untrimmed field text, while the returned content is trimmed. For example, " Tom " is
     * sent as typed, but "Tom" is returned.
     */
    private void UserNickname(String Url) {
        //获取登陆存的 login_secury
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        String name;
        //判断是哪个请求
        if (Url.contains("user/center/change_email")) {
            name = "email";
        } else {
            name = "name";
        }
        //请求服务器
        OkHttpUtils.post()
                .url(Url)
                .addParams(name, et_content.getText().toString())
                .addParams("login_secury", login_secury)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            if (response.getString("code").equals("200")) {
                                intent = new Intent();
                                intent.putExtra("content", content);
                                intent.putExtra("flag", flag);
                                // Code 110 marks a change the server has accepted. The caller
                                // tells the fields apart by the "flag" extra.
                                setResult(110, intent);
                                MineUpdatNameActivity.this.finish();
                                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                // On any code other than "200", the server's "desc" text is shown
                                // and the screen stays open for another try.
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
