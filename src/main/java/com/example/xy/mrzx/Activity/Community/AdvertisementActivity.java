/*
 * Shows an advertisement page in a WebView. On creation it binds the toolbar, hides its right-hand
 * items and wires the back button. It then reads the stored login token and posts it to the ad
 * endpoint. A reply with code "200" has its "data" field parsed into an AdvertisementModel, whose
 * url is loaded into the WebView. Any other code shows the server's "desc" text in a toast. The
 * request carries a tag so that onPause can cancel it while it is still pending.
 */
package com.example.xy.mrzx.Activity.Community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Model.AdvertisementModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementActivity extends Activity implements View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tvTool_title;
    private TextView tvTool_right;

    private WebView wv_functionTroduction;
    private String login_secury;
    /**
     * Stays null until a successful response has been parsed.
     */
    private AdvertisementModel advertisementModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        // initView must run before initListener, which attaches a listener to iv_back.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    private void initData() {
        // The token comes from the "login_secury" shared-preferences key and is sent as the only
        // POST parameter.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        getDataFromservice();

    }

    private void getDataFromservice() {
        String url = "http://203.0.113.10:6087/common/opition/get_ad?";
        OkHttpUtils.post().url(url)
                .addParams("login_secury",login_secury)
                .tag("getDataFromservice")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Reached on transport failure, so the user gets a generic error toast and
                        // the page stays blank.
                        Toast.makeText(getApplicationContext(),"服务器在开小差哦！",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("广告页地址"+response.toString());
                            // The code is compared as text. A missing "code", "data" or "desc" key
                            // makes getString throw a JSONException, which is caught below.
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                advertisementModel = gson.fromJson(response.getString("data"), AdvertisementModel.class);
                                wv_functionTroduction.loadUrl(advertisementModel.getUrl());
                                // Installing this client makes links the user follows load inside
                                // this WebView.
                                wv_functionTroduction.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        // Loading the url here and returning true keeps navigation
                                        // in this view instead of passing it to another app.
                                        view.loadUrl(url);// 加载新的url
                                        return true; // 返回true, 代表事件已处理,事件流到此终止
                                    }
                                });
                            }else{
                                Toast.makeText(getApplicationContext(),response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // On malformed JSON only a stack trace is printed and the WebView
                            // shows nothing.
                            e.printStackTrace();
                        }
                    }
                });



    }

    @Override
    protected void onPause() {
        super.onPause();
        OkHttpUtils.getInstance().cancelTag("getDataFromservice");
    }

    @Override
    public void onClick(View v) {
        // Only iv_back has this listener, so back is the only case handled.
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;

        }
    }

    private void initView() {
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tvTool_title.setText("广告详情");

        iv_back = (ImageView) findViewById(R.id.iv_back);

        tvTool_right = (TextView) findViewById(R.id.tvTool_right);

        tvTool_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        wv_functionTroduction = (WebView) findViewById(R.id.wv_functionTroduction);
    }
}
