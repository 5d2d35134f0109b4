/*
 * Lets the user post a reply to a community thread. The thread id "hid" comes from the launching
 * intent and the login token from shared preferences. Tapping the publish frame trims the text,
 * refuses empty input and otherwise posts hid, content and token. On response code "200" it
 * returns RESULT_OK with hid and a true "commentsuccess" extra to the caller and finishes. Any
 * other code shows the server's "desc" message.
 */
package com.example.xy.mrzx.Activity.Community;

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
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表回帖页面
 */
public class CommunityCommentActivity extends Activity implements View.OnClickListener{

    private FrameLayout back, issue;
    private TextView tv_titleName;
    private EditText et_content;

    private String login_secury;
    private String hid;
    private Intent intent;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_comment);

        // Hands this activity to MyApp.addActivity before any views are set up.
        MyApp.getInstance().addActivity(CommunityCommentActivity.this);
        initView();
        // Views are bound first because both initData's later use and initListener depend on back
        // and issue existing.
        initData();
        initListener();
    }

    private void initListener() {
        back.setOnClickListener(this);
        issue.setOnClickListener(this);
    }

    private void initData() {
        hid = getIntent().getStringExtra("hid");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
    }

    private void initView() {
        back = (FrameLayout) findViewById(R.id.back);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("发帖");
        issue = (FrameLayout) findViewById(R.id.issue);
        // issue acts as the publish button for this screen, so it is shown explicitly.
        issue.setVisibility(View.VISIBLE);

        et_content = (EditText) findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, back included, so addComment always sends the latest trimmed text.
        // Input of only spaces trims to empty and is rejected.
        content = et_content.getText().toString().trim();
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.issue:
                if(TextUitls.isEmpty(content)){
                    ToastUtils.show(getApplicationContext(), "评论的内容不能为空哦！");
                } else{
                    addComment();
                }
                break;
        }


    }

    private void addComment() {
        OkHttpUtils.post().url("http://203.0.113.10:6087/community/thread/new_reply?")
                .addParams("hid", hid)
                .addParams("content", content)
                .addParams("login_secury", login_secury)
                .tag("CreateDiary")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Missing "code" or "desc" keys throw a JSONException, which is caught
                            // below and leaves the screen open with no message.
                            if(response.getString("code").equals("200"))
                            {
                                ToastUtils.show(getApplicationContext(), "发布成功");
                                // The result carries hid back so the caller knows which thread
                                // received the new reply and can refresh it.
                                intent = new Intent();
                                intent.putExtra("hid", hid);
                                intent.putExtra("commentsuccess", true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            } else{
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
}
