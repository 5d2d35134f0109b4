/*
 * Shows one item in a WebView and lets the user favourite it. When type is "2" a fixed Q&A page is
 * loaded; otherwise a POST with aid and the stored login token returns the page URL and a
 * favourite flag. That flag, held in isCollected, decides whether the top-right button calls the
 * add or the remove endpoint, picked by type "0" or "1". MyChromeClient swaps the WebView for a
 * fullscreen view inside frameLayout, and onBackPressed leaves fullscreen before leaving the
 * screen. onCreate must read the extras before initView, which branches on type, and initData must
 * run after initView, because it uses the WebView.
 */
package com.example.xy.mrzx.Activity.Home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Model.DetailModul;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationDetailActivity extends Activity implements View.OnClickListener {

    private WebView wv_functionTroduction;
    private ImageView iv_back, iv_right;          //返回键、收藏键
    private String aid = "";
    /**
     * Current favourite state. It is set from the detail response and flipped only after a toggle
     * request returns code "200", so it always reflects the last server answer.
     */
    private boolean isCollected;
    private DetailModul detailModul;
    private String login_secury = "";
    private TextView tvTool_title, tvTool_right;

    private FrameLayout frameLayout = null;
    private WebChromeClient chromeClient = null;

    /**
     * Fullscreen view that currently replaces the WebView in frameLayout; null means the screen is
     * not in fullscreen.
     */
    private View myView = null;

    /**
     * Callback handed over with myView, told when that view has been removed.
     */
    private WebChromeClient.CustomViewCallback myCallBack = null;

    /**
     * "2" selects the Q&A page, while "0" and "1" select the media or article favourite endpoints;
     * for any other value the detail page loads but the favourite button sends nothing.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        aid = getIntent().getExtras().getString("aid");
        type = getIntent().getExtras().getString("type");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        MyApp.getInstance().addActivity(this);
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化次控件
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);


        iv_right = (ImageView) findViewById(R.id.iv_right);        //收藏

        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        // The Q&A page has no detail request to set the favourite state, so the state is fixed to
        // false and the button is hidden.
        if (type.equals("2")) {
            isCollected = false;
            tvTool_title.setText("快速问答");
            iv_right.setVisibility(View.GONE);
        } else {
            tvTool_title.setText("资料详情");
            iv_right.setVisibility(View.VISIBLE);
        }
        iv_back = (ImageView) findViewById(R.id.iv_back);        //返回键
        tvTool_right = (TextView) findViewById(R.id.tvTool_right);

        tvTool_right.setVisibility(View.GONE);

        /**
         * 点击收藏or取消收藏
         */
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the endpoint is chosen here; isCollected and the icon change later, in
                // Setcollect's response handler, so a failed request leaves both unchanged.
                if (isCollected) {
                    if (type.equals("0")) {
                        Setcollect("http://203.0.113.10:6087/user/center/remove_favourite/media?");
                    } else if (type.equals("1")) {
                        Setcollect("http://203.0.113.10:6087/user/center/remove_favourite/article?");
                    }
                } else {
                    if (type.equals("0")) {
                        Setcollect("http://203.0.113.10:6087/user/center/add_favourite/media?");
                    } else if (type.equals("1")) {
                        Setcollect("http://203.0.113.10:6087/user/center/add_favourite/article?");
                    }
                }
            }
        });

        wv_functionTroduction = (WebView) findViewById(R.id.wv_functionTroduction);
        wv_functionTroduction.getSettings().setJavaScriptEnabled(true);
        //添加JavaScript支持自动弹出
        wv_functionTroduction.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        chromeClient = new MyChromeClient();
        wv_functionTroduction.setWebChromeClient(chromeClient);


        // Pages are loaded from the network instead of the WebView cache.
        wv_functionTroduction.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_functionTroduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        wv_functionTroduction.setHorizontalScrollBarEnabled(false);
        wv_functionTroduction.setVerticalScrollBarEnabled(false);


        String USER_AGENT_STRING = wv_functionTroduction.getSettings().getUserAgentString() + " Rong/2.0";
        wv_functionTroduction.getSettings().setUserAgentString(USER_AGENT_STRING);

        //设置不可缩放
        wv_functionTroduction.getSettings().setSupportZoom(false);
        wv_functionTroduction.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv_functionTroduction.getSettings().setLoadWithOverviewMode(true);

        // Default client, replaced in getAnswerFromservice or getDataFromservice by a subclass
        // that also keeps link clicks inside this WebView.
        wv_functionTroduction.setWebViewClient(new MyWebviewCient());
    }

    /**
     * 收藏请求
     */
    private void Setcollect(String url) {
        OkHttpUtils
                .post()
                .url(url)
                .addParams("aid", aid)
                .addParams("login_secury", login_secury)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "服务器在开小差哦！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("广告页地址" + response.toString());
                            if ("200".equals(response.getString("code"))) {
                                if (isCollected) {
                                    iv_right.setImageResource(R.mipmap.tx_03);
                                    isCollected = false;
                                    Toast.makeText(getApplicationContext(), "取消成功！", Toast.LENGTH_LONG).show();
                                } else {
                                    iv_right.setImageResource(R.mipmap.xmjst);
                                    isCollected = true;
                                    Toast.makeText(getApplicationContext(), "收藏成功！", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 设置监听
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    /**
     * 操作数据
     */
    private void initData() {
        if (type.equals("2"))
            getAnswerFromservice();
        else
            getDataFromservice();
    }

    private void getAnswerFromservice() {

        wv_functionTroduction.loadUrl("http://203.0.113.10:6087/tool/qa");
        // Loading the url itself and returning true keeps clicked links in this WebView; extending
        // MyWebviewCient keeps the onPageFinished script call.
        wv_functionTroduction.setWebViewClient(new MyWebviewCient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


    }

    /**
     * Activity点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The WebView is destroyed before the Activity finishes, so it must not be touched
                // after this point.
                wv_functionTroduction.destroy();
                finish();
                break;
        }
    }


    /**
     * 请求资料详情
     */
    private void getDataFromservice() {

        String url = "http://203.0.113.10:6087/article/article/article?";

        OkHttpUtils
                .post()
                .url(url)
                .addParams("aid", aid)
                .addParams("login_secury", login_secury)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "服务器在开小差哦！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("广告页地址" + response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // The data object maps to DetailModul, which supplies the page URL
                                // and the favourite flag.
                                detailModul = gson.fromJson(response.getString("data"), DetailModul.class);

                                wv_functionTroduction.loadUrl(detailModul.getUrl());
                                wv_functionTroduction.setWebViewClient(new MyWebviewCient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });

                                // Only "1" counts as favourited; every other value sets the
                                // unfavourited icon and state.
                                if (detailModul.getFavo().equals("1")) {
                                    iv_right.setImageResource(R.mipmap.xmjst);
                                    isCollected = true;
                                } else {
                                    iv_right.setImageResource(R.mipmap.tx_03);
                                    isCollected = false;
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 全屏的时候如果执行返回键，应该先退出全屏
     */
    @Override
    public void onBackPressed() {

        // While a fullscreen view is shown, back restores the WebView instead of closing the
        // screen.
        if (myView == null) {
            super.onBackPressed();
        } else {
            chromeClient.onHideCustomView();
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the WebView's navigation state into the bundle.
        wv_functionTroduction.saveState(outState);
    }

    /**
     * 向WebView注入JavaScript对象
     */
    public void addJavaScriptMap(Object obj, String objName) {
        // Exposes obj to page scripts as a global named objName.
        wv_functionTroduction.addJavascriptInterface(obj, objName);
    }

    public class MyWebviewCient extends WebViewClient {


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            Log.d("dream", "***on page finished");
            // After every page load, the page's global myFunction is called through a javascript:
            // URL.
            wv_functionTroduction.loadUrl("javascript:myFunction()");
        }
    }

    public class MyChromeClient extends WebChromeClient {


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            /**全屏播放 */

            //保存View和回调函数，防止多次点击
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            //从当前webview上面移除
            frameLayout.removeView(wv_functionTroduction);
            frameLayout.addView(view);

            myView = view;
            myCallBack = callback;
        }

        @Override
        public void onHideCustomView() {

            // The null check makes repeated hide calls do nothing. After the WebView is back, the
            // saved callback tells the page that fullscreen has ended.
            if (myView != null) {
                frameLayout.removeView(myView);
                myView = null;
                frameLayout.addView(wv_functionTroduction);
                myCallBack.onCustomViewHidden();
            }
        }


        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends page console output, with its source and line, to logcat.
            Log.d("ZR", consoleMessage.message() + " at "
                    + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

    }


}
