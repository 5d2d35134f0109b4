/*
 * Shows one detail page for either a shop product or a service project, picked by the "text"
 * intent extra, which also becomes the title. onCreate reads the login token and extras, binds the
 * views, hides or relabels buttons for the chosen mode and posts one request; its JSON callback
 * parses the "data" object into a model and sends a Message with what 1 (project) or 2 (product)
 * to mHandler. handleMessage builds four WebViews, appends them to webViewList and hands the list
 * to a new ViewPager adapter. The four tab buttons and the pager's page listener keep the visible
 * page and the highlighted tab in step through ChangeState. The heart icon calls an add or remove
 * favourite endpoint based on the model's favo field, and the price and consult buttons fetch an
 * adviser and open a private chat, guarded by two flags that onResume clears.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.content.Intent;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyViewpagerProDetailAdapter;
import com.example.xy.mrzx.Model.ProductDetailModel;
import com.example.xy.mrzx.Model.ProjectDetailModel;
import com.example.xy.mrzx.Model.UsedetailModul;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view here, so each new button needs both a
 * setOnClickListener call in initListener and a case in the switch of onClick.
 */
public class ProServiceDetailActivity extends FragmentActivity implements View.OnClickListener {
    private TextView tvTool_title ;//标题
    private Button btn_price;//获取报价按钮
    private Button btn_prointroduce;//产品介绍按钮
    private Button btn_expertIntroduction;//专家介绍按钮
    private Button btn_specialPro;//项目特色按钮
    private Button btn_notice;//注意事项按钮
    private Button btn_look;//对应占
    private Button btn_consult;//在线咨询
    private Button btn_order; //预约门店

    private ViewPager viewPager;
    private ScrollView scrollView;
    /**
     * Filled only in handleMessage, four views per handled message; list order is page order, so
     * index 0 to 3 must match the tab buttons that call setCurrentItem(0) to setCurrentItem(3).
     */
    private List<WebView> webViewList = new ArrayList<>();
    /**
     * Taken from the intent; it is shown as the title and also picks the mode: the exact value
     * "产品详情" means product mode, anything else means project mode.
     */
    private String text;
    private ImageView iv_topbg;
    private ImageView iv_back;//返回按钮
    private ImageView iv_fav ;//收藏
    /**
     * Set only in project mode, from the "jid" extra; it is sent with the project, favourite,
     * store and lookup requests.
     */
    private String jid;//项目ID
    /**
     * Set only in product mode, from the "did" extra; it is sent with the product request and the
     * product favourite request.
     */
    private String did;//产品ID
    private String adviser;//顾问ID
    private String adviser_nickname;//顾问昵称
    /**
     * Read from shared preferences in initData and sent as the "login_secury" parameter on every
     * request this screen makes.
     */
    private String login_secury;//TOKEN
    /**
     * Reused by each click that starts another activity; a fresh Intent is built before every use.
     */
    private Intent intent;
    /**
     * Filled by GetID from the "adviser_info" object; only its nickname is read afterwards.
     */
    private UsedetailModul usedetailModul;//用户信息;
    private ProjectDetailModel projectDetailModel;//项目详情
    private ProductDetailModel productDetailModel;//产品详情
    /**
     * Visible only in product mode, where case 2 of the handler writes the product name into it.
     */
    private TextView tv_content;

    /**
     * Chosen just before each favourite request, so it always holds the endpoint of the latest add
     * or remove call.
     */
    private String url;


    /**
     * Wraps an HTML fragment in a full page whose viewport meta fixes the width to the device and
     * whose style caps images at 100% width, so wide pictures shrink instead of forcing horizontal
     * scrolling; for example "<p>a</p>" becomes
     * "<html><head>…</head><body><p>a</p></body></html>".
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }

    /**
     * WebView 通用设置
     *
     * @param webView
     */
    private void setWebviewSetting(WebView webView) {

        // Shared settings for the project-mode WebViews; each settings call overwrites the
        // previous one, so for the layout algorithm only the last call made on a view counts, both
        // inside this method and against what the caller sets before or after calling it.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // 设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //  /屏幕自适应网页,如果没有这个方法，内容很可能超出屏幕
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);

        // 自适应屏幕
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display so the zoom level below can be chosen by screen
        // density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + mDensity);
        // Density maps to a default zoom: high, extra-high and TV get FAR, low gets CLOSE, medium
        // and every other density get MEDIUM; for example a 480 dpi screen matches no branch and
        // ends up with MEDIUM.
        if (mDensity == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // Runs after the SINGLE_COLUMN call above, so NARROW_COLUMNS is the layout this method
        // leaves behind.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//适应内容大小;
    }

    /**
     * Opens urlString and reads the response one byte at a time until read returns -1, then hands
     * the buffer to getString for UTF-8 decoding; any exception while opening or reading is
     * swallowed and the empty string s is returned instead.
     */
    private String getHtmlString(String urlString) {
        String s = ("");
        try {
            URL url = new URL(urlString);
            URLConnection ucon = url.openConnection();
            InputStream instr = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(instr);
            ByteBuffer bau = ByteBuffer.allocate(500);
            int current = 0;
            while ((current = bis.read()) != -1) {
                bau.get((byte) current);
            }
            return getString(bau);
        } catch (Exception e) {
        }
        return s;
    }

    //将ByteBuffer 转为String
    public static String getString(ByteBuffer buffer) {

        String s = "";
        try {
            Charset charset = Charset.forName("UTF-8");
            CharsetDecoder decoder = charset.newDecoder();
            // asReadOnlyBuffer shares the bytes but keeps its own position, so the caller's buffer
            // position is left where it was; the decoder from newDecoder reports malformed input
            // by throwing, which lands in the catch below.
            s = decoder.decode(buffer.asReadOnlyBuffer()).toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            s = "error";
        }

        return s;
    }


    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the activity, the main thread; the request callbacks send it what 1 for a project and what 2
     * for a product so that all view building happens in handleMessage.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //处理项目项目请求
                    if (projectDetailModel != null) {


                        //加载数据
                        if (!projectDetailModel.getJpic().equals("")) {
                            // The server picture path is the fixed prefix plus the picture name;
                            // DiskCacheStrategy.ALL keeps both the original and the resized image
                            // on disk, so reopening the page avoids another download.
                            Glide.with(getApplicationContext()).load("http://203.0.113.10:6087/pic/" + projectDetailModel.getJpic()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.sq_23).into(iv_topbg);
                        }

                        // A favo of "1" means the item is already favourited; favouriteProject
                        // reads the same field to choose between the remove and add endpoints, so
                        // icon and request stay consistent.
                        if (projectDetailModel.getFavo().equals("1")) {
                            iv_fav.setImageResource(R.mipmap.xmjs_15);

                        } else {
                            iv_fav.setImageResource(R.mipmap.xmjs_08);

                        }

                        /**项目介绍*/
                        WebView webView_Introduction = new WebView(ProServiceDetailActivity.this);

                        //在WebViewClient中拦截url
                        webView_Introduction.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Loading the tapped URL into the same view and returning true
                                // keeps link navigation inside this page instead of handing it to
                                // another app.
                                view.loadUrl(url);
                                return true;
                            }
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                super.onReceivedSslError(view, handler, error);//证书无效时取消加载
                            }
                        });
                        // TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices get
                        // NORMAL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Introduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Introduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }
                        webView_Introduction.getSettings().setDefaultTextEncodingName("utf-8");
                        // Called after the layout choice above, so the NARROW_COLUMNS that
                        // setWebviewSetting ends with replaces TEXT_AUTOSIZING or NORMAL on this
                        // view.
                        setWebviewSetting(webView_Introduction);

                        // A null introduction URL becomes the empty string, so loadUrl is never
                        // handed null.
                        webView_Introduction.loadUrl(projectDetailModel.getIntroduction() == null ? "" : projectDetailModel.getIntroduction());
                        // 下面方法防止跳转到手机自带浏览器
                        webView_Introduction.setWebViewClient(new WebViewClient() {
                            // A WebView keeps a single client, so this client replaces the one set
                            // above: from here on only URL loading is overridden and SSL errors
                            // fall back to the default WebViewClient handling.
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        //专家介绍
                        WebView webView_Expert = new WebView(getApplicationContext());
                        // Fills the pager page in both directions; the same params are set again
                        // further down.
                        webView_Expert.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        webView_Expert.getSettings().setDefaultTextEncodingName("utf-8");
                        // Here the shared settings come first and the KITKAT branch after, the
                        // reverse of the introduction view, so this view is not left on
                        // NARROW_COLUMNS.
                        setWebviewSetting(webView_Expert);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Expert.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Expert.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }
                        // Same null rule as the introduction: a missing expert URL loads the empty
                        // string.
                        webView_Expert.loadUrl(projectDetailModel.getExpert() == null ? "" : projectDetailModel.getExpert());

                        webView_Expert.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Expert.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // This is the last layout call for the expert view, so SINGLE_COLUMN is
                        // what it finally uses, overriding TEXT_AUTOSIZING or NORMAL chosen above.
                        webView_Expert.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        // Scroll bars are hidden in both directions; scrolling itself still works,
                        // the touch listener below lets the view receive the drag.
                        webView_Expert.setVerticalScrollBarEnabled(false);
                        webView_Expert.setVerticalScrollbarOverlay(false);
                        webView_Expert.setHorizontalScrollBarEnabled(false);
                        webView_Expert.setHorizontalScrollbarOverlay(false);


                        // 项目特色
                        /**项目特色*/
                        WebView webView_Fealture = new WebView(getApplicationContext());
                        // Built the same way as the expert view: match-parent size, shared
                        // settings, then the version-based layout.
                        webView_Fealture.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        webView_Fealture.getSettings().setDefaultTextEncodingName("utf-8");
                        // Shared settings before the version check, so the later layout calls win
                        // over NARROW_COLUMNS.
                        setWebviewSetting(webView_Fealture);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        // A missing feature URL loads the empty string rather than null.
                        webView_Fealture.loadUrl(projectDetailModel.getFealture() == null ? "" : projectDetailModel.getFealture());

                        webView_Fealture.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Fealture.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Final layout call for this view, so it ends on SINGLE_COLUMN.
                        webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Fealture.setVerticalScrollBarEnabled(false);
                        webView_Fealture.setVerticalScrollbarOverlay(false);
                        webView_Fealture.setHorizontalScrollBarEnabled(false);
                        webView_Fealture.setHorizontalScrollbarOverlay(false);

                        // 注意事项
                        /**注意事项*/
                        WebView webView_Attention = new WebView(getApplicationContext());
                        // Starts with match-parent height, which is changed to wrap-content
                        // further down.
                        webView_Attention.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        webView_Attention.getSettings().setDefaultTextEncodingName("utf-8");
                        // Shared settings first, then the version-based layout, same order as the
                        // expert and feature views.
                        setWebviewSetting(webView_Attention);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Attention.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Attention.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        // A missing attention URL loads the empty string rather than null.
                        webView_Attention.loadUrl(projectDetailModel.getAttention() == null ? "" : projectDetailModel.getAttention());

                        webView_Attention.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        // Unlike the expert and feature views, this page's height now wraps its
                        // content, replacing the match-parent params set when it was created.
                        webView_Attention.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Last layout call for this view, so it ends on SINGLE_COLUMN.
                        webView_Attention.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Attention.setVerticalScrollBarEnabled(false);
                        webView_Attention.setVerticalScrollbarOverlay(false);
                        webView_Attention.setHorizontalScrollBarEnabled(false);
                        webView_Attention.setHorizontalScrollbarOverlay(false);


                        //滚动 滚动如果不能滚动，请求父元素不拦截滚动事件

                        /**webview 滚动问题*/
                        /**滚动*/
                        webView_Introduction.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // On any action other than ACTION_UP, including ACTION_DOWN and
                                // ACTION_MOVE, the outer ScrollView is told not to intercept, so a
                                // drag scrolls the WebView; ACTION_UP lifts that request so the
                                // ScrollView can scroll again on the next gesture.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);

                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);

                                }
                                // Returning false leaves the event unconsumed, so the WebView
                                // still gets it and does its own scrolling and link taps.
                                return false;
                            }
                        });
                        // Same touch rule as the introduction view, so the expert page scrolls
                        // inside the ScrollView.
                        webView_Expert.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Same touch rule for the feature page.
                        webView_Fealture.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Same touch rule for the attention page.
                        webView_Attention.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Pages end up in the order introduction, expert, feature, attention,
                        // which matches tab indices 0 to 3 in onClick and the labels set for
                        // project mode in initView.
                        webViewList.add(webView_Introduction);
                        webViewList.add(webView_Expert);
                        webViewList.add(webView_Fealture);
                        webViewList.add(webView_Attention);

                        // A new adapter is built over the shared list each time this case runs;
                        // the pager starts showing whatever sits at index 0 of webViewList.
                        viewPager.setAdapter(new MyViewpagerProDetailAdapter(webViewList));
                    }
                    break;
                case 2:
                    //处理产品项目请求
                    if (productDetailModel != null) {
                        tv_content.setText("" + productDetailModel.getDname() == null ? "" : productDetailModel.getDname());
                        // Same rule as the project image: an empty picture name is skipped, a
                        // failed load falls back to the error image.
                        if (!productDetailModel.getDpic().equals("")) {
                            Glide.with(getApplicationContext()).load("http://203.0.113.10:6087/pic/" + productDetailModel.getDpic()).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.sq_23).into(iv_topbg);
                        }

                        // Same favo encoding as the project: "1" shows the favourited icon,
                        // anything else the plain one; favouriteProduct depends on it.
                        if (productDetailModel.getFavo().equals("1")) {
                            iv_fav.setImageResource(R.mipmap.xmjs_15);

                        } else {
                            iv_fav.setImageResource(R.mipmap.xmjs_08);

                        }
                        //产品介绍
                        WebView webView_Introduction = new WebView(getApplicationContext());
                        // These product views never go through setWebviewSetting, so only the
                        // settings made here apply to them; every product page wraps its height to
                        // its content.
                        webView_Introduction.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        webView_Introduction.getSettings().setDefaultTextEncodingName("utf-8");
                        // TEXT_AUTOSIZING needs API 19 (KITKAT), so older devices get NORMAL; the
                        // SINGLE_COLUMN call further down replaces either choice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Introduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Introduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        // A missing product introduction URL loads the empty string rather than
                        // null.
                        webView_Introduction.loadUrl(productDetailModel.getIntroduction() == null ? "" : productDetailModel.getIntroduction());

                        // Tapped links load inside this view instead of leaving the app, as on
                        // every other page here.
                        webView_Introduction.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Introduction.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Last layout call for this view, so it ends on SINGLE_COLUMN.
                        webView_Introduction.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Introduction.setVerticalScrollBarEnabled(false);
                        webView_Introduction.setVerticalScrollbarOverlay(false);
                        webView_Introduction.setHorizontalScrollBarEnabled(false);
                        webView_Introduction.setHorizontalScrollbarOverlay(false);

                        // 产品特色
                        WebView webView_Fealture = new WebView(getApplicationContext());
                        // Second product page, set up like the introduction: wrap-content height,
                        // UTF-8 default encoding, no shared settings.
                        webView_Fealture.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        webView_Fealture.getSettings().setDefaultTextEncodingName("utf-8");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }

                        // A missing feature URL loads the empty string rather than null.
                        webView_Fealture.loadUrl(productDetailModel.getFealture() == null ? "" : productDetailModel.getFealture());

                        webView_Fealture.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Fealture.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Final layout call, so this page also ends on SINGLE_COLUMN.
                        webView_Fealture.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Fealture.setVerticalScrollBarEnabled(false);
                        webView_Fealture.setVerticalScrollbarOverlay(false);
                        webView_Fealture.setHorizontalScrollBarEnabled(false);
                        webView_Fealture.setHorizontalScrollbarOverlay(false);


                        // 产品效果
                        WebView webView_Effect = new WebView(getApplicationContext());
                        // Third product page, holding the effect URL; same wrap-content setup as
                        // the two before it.
                        webView_Effect.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                        webView_Effect.getSettings().setDefaultTextEncodingName("utf-8");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Effect.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                        } else {
                            webView_Effect.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                        }


                        // A missing effect URL loads the empty string rather than null.
                        webView_Effect.loadUrl(productDetailModel.getEffect() == null ? "" : productDetailModel.getEffect());

                        webView_Effect.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Effect.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Final layout call, leaving SINGLE_COLUMN.
                        webView_Effect.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Effect.setVerticalScrollBarEnabled(false);
                        webView_Effect.setVerticalScrollbarOverlay(false);
                        webView_Effect.setHorizontalScrollBarEnabled(false);
                        webView_Effect.setHorizontalScrollbarOverlay(false);

                        // 购买方式
                        WebView webView_Purchase = new WebView(getApplicationContext());
                        // Fourth product page, holding the purchase URL; same setup as the other
                        // product pages.
                        webView_Purchase.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        webView_Purchase.getSettings().setDefaultTextEncodingName("utf-8");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView_Purchase.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

                        } else {
                            webView_Purchase.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

                        }
                        // A missing purchase URL loads the empty string rather than null.
                        webView_Purchase.loadUrl(productDetailModel.getPurchase() == null ? "" : productDetailModel.getPurchase());

                        webView_Purchase.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                view.loadUrl(url);
                                return true;
                            }
                        });

                        webView_Purchase.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Final layout call, leaving SINGLE_COLUMN.
                        webView_Purchase.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView_Purchase.setVerticalScrollBarEnabled(false);
                        webView_Purchase.setVerticalScrollbarOverlay(false);
                        webView_Purchase.setHorizontalScrollBarEnabled(false);
                        webView_Purchase.setHorizontalScrollbarOverlay(false);

                        //滚动 滚动如果不能滚动，请求父元素不拦截滚动事件
                        webView_Introduction.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Same touch rule as the project pages: every action except
                                // ACTION_UP keeps the ScrollView from stealing the drag, and
                                // ACTION_UP gives scrolling back to it.
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Same touch rule for the product feature page.
                        webView_Fealture.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Same touch rule for the product effect page.
                        webView_Effect.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Same touch rule for the product purchase page.
                        webView_Purchase.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    scrollView.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    scrollView.requestDisallowInterceptTouchEvent(true);
                                }
                                return false;
                            }
                        });
                        // Product page order is introduction, feature, effect, purchase; initView
                        // relabels the four tab buttons in that order, so tab index and page index
                        // keep matching.
                        webViewList.add(webView_Introduction);
                        webViewList.add(webView_Fealture);
                        webViewList.add(webView_Effect);
                        webViewList.add(webView_Purchase);

                        // As in the project case, a new adapter wraps the shared list and the
                        // pager starts showing index 0.
                        viewPager.setAdapter(new MyViewpagerProDetailAdapter(webViewList));
                    }

                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Set true in GetID once a private chat is started and cleared in onResume; while true,
     * onClick disables btn_consult and shows a waiting toast.
     */
    private boolean connectionChat = false; //判断在线聊天，是否建立连接，默认为false
    /**
     * Set true by every successful GetID response and cleared in onResume; while true, onClick
     * disables btn_price and shows a waiting toast.
     */
    private boolean connectionzxChat = false; //判断在线安排

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById below searches it.
        setContentView(R.layout.activity_pro_service_detail);
        // Registers this activity with the application instance before any setup runs.
        MyApp.getInstance().addActivity(this);
        // initData must run before initView: initView reads text for the title and the mode
        // choice, and the requests it starts send login_secury.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        // The stored token is sent with every request on this screen.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // Callers must supply the "text" extra: initView calls text.equals on it.
        text = getIntent().getStringExtra("text");
        System.out.println("首页项目列表" + text);
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // The extra doubles as the toolbar title, so the product mode title is literally "产品详情".
        tvTool_title.setText(text);
        iv_topbg = (ImageView) findViewById(R.id.iv_topbg);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        btn_price = (Button) findViewById(R.id.btn_price);

        btn_prointroduce = (Button) findViewById(R.id.btn_prointroduce);
        btn_expertIntroduction = (Button) findViewById(R.id.btn_expertIntroduction);
        btn_specialPro = (Button) findViewById(R.id.btn_specialPro);
        btn_notice = (Button) findViewById(R.id.btn_notice);
        btn_look = (Button) findViewById(R.id.btn_look);
        btn_consult = (Button) findViewById(R.id.btn_consult);
        btn_order = (Button) findViewById(R.id.btn_order);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        // A limit of 3 keeps up to three pages on each side of the current one, so with four pages
        // all WebViews stay attached and none reloads when swiping back.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);

        // Product mode is chosen only by this exact title string; any other value, including a
        // misspelled one, takes the project branch and reads "jid" instead.
        if (text.equals("产品详情")) {
            //从产品详情页面跳转过来
            did = getIntent().getStringExtra("did");
            // The product name line exists only in product mode; project mode hides it with GONE.
            tv_content.setVisibility(View.VISIBLE);

            // GONE removes the price button from the layout entirely, while INVISIBLE on the other
            // two keeps their space so the remaining buttons do not shift.
            btn_price.setVisibility(View.GONE);
            btn_look.setVisibility(View.INVISIBLE);//商城的产品详情页面 查看占，和预约门店（按钮）；
            btn_order.setVisibility(View.INVISIBLE);

            // The four tab buttons are relabelled to match the page order built in case 2 of the
            // handler.
            btn_prointroduce.setText("产品介绍");
            btn_expertIntroduction.setText("产品特色");
            btn_specialPro.setText("产品效果");
            btn_notice.setText("购买方式");

            // Started only after every view is bound, because the handler fills those views when
            // the response arrives.
            getProductData();

        } else {//项目详情
            jid = getIntent().getStringExtra("jid");
            // Project mode hides the product name and shows the price, lookup and store buttons.
            tv_content.setVisibility(View.GONE);
            btn_price.setVisibility(View.VISIBLE);
            btn_look.setVisibility(View.VISIBLE);
            btn_order.setVisibility(View.VISIBLE);
            // Labels follow the project page order built in case 1: introduction, expert, feature,
            // attention.
            btn_prointroduce.setText("产品介绍");
            btn_expertIntroduction.setText("专家介绍");
            btn_specialPro.setText("项目特色");
            btn_notice.setText("注意事项");

            // Started last, after the buttons are set up, since the handler fills the views when
            // the response arrives.
            getprojectData();
        }


    }

    /**
     * Posts the product ID and token; on code "200" the "data" field is parsed into
     * productDetailModel and a what-2 message hands page building to mHandler, any other code
     * shows the server's "desc" text, and a network failure shows the generic error toast.
     */
    private void getProductData() {
        //————————  获取产品，服务项目数据
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/project/product/product?")
                .addParams("did", did)//产品ID
                .addParams("login_secury", login_secury)
                .tag("product")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Nothing is retried; the page stays empty until the activity is opened
                        // again.
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // getString throws JSONException if "code" is absent, which the catch
                            // below only prints, so the page stays empty.
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                // optString gives an empty string when "data" is absent, and Gson
                                // returns null for empty input, which the check below turns into
                                // no message at all.
                                productDetailModel = gson.fromJson(response.optString("data"), ProductDetailModel.class);

                                if (productDetailModel != null) {
                                    // what 2 selects the product branch of handleMessage.
                                    Message message = new Message();
                                    message.what = 2;//处理产品详情
                                    mHandler.sendMessage(message);
                                }


                            } else {
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same flow as getProductData but for a project: posts the project ID and token, and on code
     * "200" parses "data" into projectDetailModel and sends a what-1 message.
     */
    private void getprojectData() {
        //————————  获取项目数据
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/project/project/project?")
                .addParams("jid", jid)
                .addParams("login_secury", login_secury)
                .tag("project")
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
                            // A missing "code" throws JSONException, caught below and only
                            // printed.
                            if (response.getString("code").equals("200")) {

                                Gson gson = new Gson();
                                // An absent "data" field gives an empty string, which Gson parses
                                // to null, so no message is sent.
                                projectDetailModel = gson.fromJson(response.optString("data"), ProjectDetailModel.class);
                                if (projectDetailModel != null) {
                                    Message message = new Message();
                                    // what 1 selects the project branch of handleMessage.
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        //—————————项目介绍获取结束；
    }

    /**
     * Must run after initView, since every view it wires up is looked up there.
     */
    private void initListener() {
        //点击监听事件，实现viewpager 与 button点击联动效果；
        iv_back.setOnClickListener(this);
        btn_price.setOnClickListener(this);
        btn_prointroduce.setOnClickListener(this);
        btn_expertIntroduction.setOnClickListener(this);
        btn_specialPro.setOnClickListener(this);
        btn_notice.setOnClickListener(this);
        btn_look.setOnClickListener(this);
        btn_consult.setOnClickListener(this);
        btn_order.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        // Swiping pages drives the tab highlight, while tab clicks in onClick drive the page, so
        // both directions stay in sync.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // ChangeState counts tabs from 1 while pager positions count from 0, hence the +1;
                // for example swiping to position 2 runs case 3 and highlights btn_specialPro.
                ChangeState(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sets the pager's height to the measured height of one of its child views; if that child does
     * not exist yet nothing changes.
     */
    public void resetViewPagerHeight(int position) {

        // getChildAt uses the pager's current child order, which is not necessarily the adapter
        // position.
        View child = viewPager.getChildAt(position);
        if (child != null) {
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so the child reports the
            // height it wants without any limit from the pager.
            child.measure(0, 0);
            int h = child.getMeasuredHeight();

            // The cast assumes the pager's parent is a LinearLayout; params of any other type
            // throw ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = h;
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Waits one second off the main thread, then resizes the pager to its first child; the delay
     * gives the WebViews time to load content before their height is measured.
     */
    public class myAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeping here blocks only the background thread, not the UI.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, which is required because
            // resetViewPagerHeight changes layout params.
            resetViewPagerHeight(0);//在app的主线程中执行

        }
    }

    //在线咨询 在线安排，客户订单安排
    @Override
    public void onResume() {
        super.onResume();
        connectionChat = false; //判断在线聊天，是否建立连接，默认为false
        connectionzxChat = false; //判断在线安排
    }

    @Override
    public void onClick(View v) {
        // These checks run before the switch on every click, including tab and back clicks, so
        // while a chat flag is set any tap shows the waiting toast and re-applies the disabled
        // state.
        if (connectionzxChat) {
            ToastUtils.show(getApplicationContext(), "会话正在连接中，请耐心等候。。。");
            btn_price.setEnabled(false);
        } else {
            btn_price.setEnabled(true);
        }
        if (connectionChat) {
            ToastUtils.show(getApplicationContext(), "会话正在连接中，请耐心等候。。。");
            btn_consult.setEnabled(false);
        } else {
            btn_consult.setEnabled(true);
        }
        switch (v.getId()) {
            case R.id.btn_price: //获取报价
                // The price button and the consult button both call GetID and so both open a chat
                // with the adviser.
                GetID();
                break;
            case R.id.iv_fav: //点击收藏
                // Same mode test as initView, so the favourite request uses did in product mode
                // and jid in project mode.
                if (text.equals("产品详情")) {
                   favouriteProduct();
                } else {
                   favouriteProject();
                }
                break;
            case R.id.btn_prointroduce:
                // The four tab buttons map to pages 0 to 3; the page listener then calls
                // ChangeState to move the highlight.
                viewPager.setCurrentItem(0);
                break;
            case R.id.btn_expertIntroduction:
                viewPager.setCurrentItem(1);
                break;
            case R.id.btn_specialPro:
                viewPager.setCurrentItem(2);
                break;
            case R.id.btn_notice:
                viewPager.setCurrentItem(3);
                break;
            case R.id.btn_look:    // 跳转至查阅麻薯；
                // Opens the lookup screen for this project and closes this one, so pressing back
                // there does not return here.
                intent = new Intent();
                intent.setClass(ProServiceDetailActivity.this, ProductActivity.class);
                intent.putExtra("jid", jid);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_consult: //在线咨询
                GetID();
                break;
            case R.id.btn_order: //预约门店
                intent = new Intent();
                // Opens the store booking screen for this project and keeps this activity on the
                // back stack.
                intent.setClass(ProServiceDetailActivity.this, AppointmentStoresActivity.class);
                intent.putExtra("jid", jid);
                startActivity(intent);

                break;
            case R.id.iv_back:
                finish();
                break;

        }
    }

    /**
     * Asks the server for the user's adviser; on code "200" it reads the adviser ID and nickname
     * and starts a private chat through RongIM, and any other code shows the server's "desc" text.
     */
    private void GetID() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/tool/other/get_adviser?")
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
                                Gson gson = new Gson();
                                // A missing "data" object or "adviser" field throws JSONException,
                                // caught below, and no chat starts.
                                JSONObject jsonObject = response.getJSONObject("data");
                                adviser = jsonObject.getString("adviser");
                                // Only the nickname from this model is used, as the chat title
                                // passed with the adviser ID.
                                usedetailModul = gson.fromJson(jsonObject.getString("adviser_info"), UsedetailModul.class);
                                adviser_nickname = usedetailModul.getNickname();
                                // The chat starts and connectionChat is set only when a RongIM
                                // instance exists.
                                if (RongIM.getInstance() != null) {
                                    connectionChat = true;
                                    RongIM.getInstance().startPrivateChat(ProServiceDetailActivity.this, adviser, adviser_nickname);
                                }
                                // Set after any successful response, even when no RongIM instance
                                // existed, so price clicks are blocked until the next onResume.
                                connectionzxChat = true;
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
     * Does nothing until the project has loaded, so taps on the icon before that are ignored; favo
     * "1" selects the remove endpoint and anything else the add endpoint.
     */
    private void favouriteProject() {
        if (projectDetailModel != null) {
            if (projectDetailModel.getFavo().equals("1")) {
                url = "http://203.0.113.10:6087/user/center/remove_favourite/project?";
            } else {
                url = "http://203.0.113.10:6087/user/center/add_favourite/project?";
            }
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("jid", jid)//项目ID
                    .addParams("login_secury", login_secury)//用户登录账号
                    .tag("CreateDiary")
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
                                         // On success the local favo value is flipped instead of
                                         // fetching the project again; for example favo "0" sent
                                         // the add request, and success sets it to "1" and shows
                                         // the favourited icon.
                                         if (response.getString("code").equals("200")) {
                                             //成功
                                             if (projectDetailModel.getFavo().equals("1")) {
                                                 ToastUtils.show(getApplicationContext(), "取消收藏");
                                                 projectDetailModel.setFavo("0");
                                                 iv_fav.setImageResource(R.mipmap.xmjs_08);

                                             } else if (projectDetailModel.getFavo().equals("0")) {
                                                 ToastUtils.show(getApplicationContext(), "收藏成功");
                                                 projectDetailModel.setFavo("1");
                                                 iv_fav.setImageResource(R.mipmap.xmjs_15);
                                             }


                                         } else {
                                             // A non-200 code leaves favo and the icon unchanged
                                             // and shows the server's "desc" text.
                                             ToastUtils.show(getApplicationContext(), response.getString("desc"));

                                         }
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }

                    );
        }

    }

    /**
     * Product counterpart of favouriteProject: ignored until the product has loaded, favo "1"
     * selects remove, anything else selects add, and the request carries did instead of jid.
     */
    private void favouriteProduct() {
        if (productDetailModel != null) {
            if (productDetailModel.getFavo().equals("1")) {
                url = "http://203.0.113.10:6087/user/center/remove_favourite/product?";
            } else {
                url = "http://203.0.113.10:6087/user/center/add_favourite/product?";
            }
            OkHttpUtils
                    .post()
                    .url(url)
                    .addParams("did", did)//产品ID
                    .addParams("login_secury", login_secury)//用户登录账号
                    .tag("CreateDiary")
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
                                         // Same local flip as for projects: success turns "1" into
                                         // "0" with the plain icon, or "0" into "1" with the
                                         // favourited icon.
                                         if (response.getString("code").equals("200")) {
                                             //成功
                                             if (productDetailModel.getFavo().equals("1")) {
                                                 ToastUtils.show(getApplicationContext(), "取消收藏");
                                                 productDetailModel.setFavo("0");
                                                 iv_fav.setImageResource(R.mipmap.xmjs_08);
                                             } else if (productDetailModel.getFavo().equals("0")) {
                                                 ToastUtils.show(getApplicationContext(), "收藏成功");
                                                 productDetailModel.setFavo("1");
                                                 iv_fav.setImageResource(R.mipmap.xmjs_15);

                                             }


                                         } else {
                                             // A failed request leaves favo and the icon as they
                                             // were and shows the server's "desc" text.
                                             ToastUtils.show(getApplicationContext(), response.getString("desc"));

                                         }
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }
                             }

                    );
        }

    }

    /**
     * Highlights one of the four tabs, counted from 1: the chosen tab gets a background image and
     * white text, the other three get a transparent background and alertColor text; any other
     * value changes nothing.
     */
    public void ChangeState(int pos) {
        switch (pos) {
            case 1:
                // Tab 1, the first page; it uses a different background image from tabs 2 and 3.
                btn_prointroduce.setBackgroundResource(R.mipmap.xmjs_11);
                btn_expertIntroduction.setBackgroundResource(R.color.transparent);
                btn_specialPro.setBackgroundResource(R.color.transparent);
                btn_notice.setBackgroundResource(R.color.transparent);

                btn_prointroduce.setTextColor(getResources().getColor(R.color.white));
                btn_expertIntroduction.setTextColor(getResources().getColor(R.color.alertColor));
                btn_specialPro.setTextColor(getResources().getColor(R.color.alertColor));
                btn_notice.setTextColor(getResources().getColor(R.color.alertColor));
                break;
            case 2:
                btn_prointroduce.setBackgroundResource(R.color.transparent);
                // Tab 2 shares its background image with tab 3.
                btn_expertIntroduction.setBackgroundResource(R.mipmap.xq_03);
                btn_specialPro.setBackgroundResource(R.color.transparent);
                btn_notice.setBackgroundResource(R.color.transparent);

                btn_prointroduce.setTextColor(getResources().getColor(R.color.alertColor));
                btn_expertIntroduction.setTextColor(getResources().getColor(R.color.white));
                btn_specialPro.setTextColor(getResources().getColor(R.color.alertColor));
                btn_notice.setTextColor(getResources().getColor(R.color.alertColor));
                break;
            case 3:
                btn_prointroduce.setBackgroundResource(R.color.transparent);
                btn_expertIntroduction.setBackgroundResource(R.color.transparent);
                btn_specialPro.setBackgroundResource(R.mipmap.xq_03);
                btn_notice.setBackgroundResource(R.color.transparent);

                btn_prointroduce.setTextColor(getResources().getColor(R.color.alertColor));
                btn_expertIntroduction.setTextColor(getResources().getColor(R.color.alertColor));
                btn_specialPro.setTextColor(getResources().getColor(R.color.white));
                btn_notice.setTextColor(getResources().getColor(R.color.alertColor));
                break;
            case 4:
                btn_prointroduce.setBackgroundResource(R.color.transparent);
                btn_expertIntroduction.setBackgroundResource(R.color.transparent);
                btn_specialPro.setBackgroundResource(R.color.transparent);
                // The last tab has its own background image, separate from tabs 2 and 3.
                btn_notice.setBackgroundResource(R.mipmap.xq_05);

                btn_prointroduce.setTextColor(getResources().getColor(R.color.alertColor));
                btn_expertIntroduction.setTextColor(getResources().getColor(R.color.alertColor));
                btn_specialPro.setTextColor(getResources().getColor(R.color.alertColor));
                btn_notice.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }


}
