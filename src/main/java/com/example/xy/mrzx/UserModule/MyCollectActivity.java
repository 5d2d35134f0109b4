/*
 * Shows the signed-in user's favourites in a pull-to-refresh list, split into four tabs that each
 * pick a favourite type sent to the server. Tapping a tab stores its type in the shared type
 * field, and changeState restyles the tabs and starts a refresh. Pull down reloads from the start
 * and pull up loads more, and both go through getData. getData posts the type, a page size of 10
 * and a cursor time taken from the last loaded item, then either builds a new adapter or hands the
 * accumulated list to the existing one. Tapping an item opens a detail screen chosen by the
 * current type.
 */
package com.example.xy.mrzx.UserModule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Home.InformationDetailActivity;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Model.ArticleCollectModul;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MycollectAdater;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏页面
 */
public class MyCollectActivity extends Activity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_titleName;
    private TextView tv_business,tv_leisure,tv_wedding,tv_party;
    private TextView tvlint_business,tvlint_leisure,tvlint_wedding,tvlint_party;
    /**
     * 0 means reload from the start and 1 means load the next page; it is passed to getData as its
     * flag.
     */
    private ListView lv_collect;private int pages=0;
    /**
     * Holds only the items parsed from the latest successful response.
     */
    private List<ArticleCollectModul> articleModul;
    /**
     * login_secury is read from shared preferences in initData and sent with every request.
     */
    private MycollectAdater mycollectAdater;private String login_secury;
    /**
     * type starts as project, which matches the business tab, and onClick changes it. time holds
     * the cursor that is sent as ftime when loading more.
     */
    public Intent intent;private String type="project",time;
    private PullToRefreshListView diary_lv;
    /**
     * Every item loaded since the last reload; the ftime of its last entry is the cursor for the
     * next page.
     */
    private List<ArticleCollectModul> lv_new = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycollect);
        MyApp.getInstance().addActivity(this);
        // initView must run first, because initData and initListener use the views it looks up,
        // and initData must set login_secury before any request goes out.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tv_titleName=(TextView)findViewById(R.id.tv_titleName);
        tv_business=(TextView)findViewById(R.id.tv_business);
        tv_leisure=(TextView)findViewById(R.id.tv_leisure);
        tv_wedding=(TextView)findViewById(R.id.tv_wedding);
        tv_party=(TextView)findViewById(R.id.tv_party);
        tvlint_business=(TextView)findViewById(R.id.tvlint_business);
        tvlint_leisure=(TextView)findViewById(R.id.tvlint_leisure);
        tvlint_wedding=(TextView)findViewById(R.id.tvlint_wedding);
        tvlint_party=(TextView)findViewById(R.id.tvlint_party);
        back=(FrameLayout)findViewById(R.id.back);
        diary_lv = (PullToRefreshListView) findViewById(R.id.diary_lv);
        // The label is set to the time the screen opened, formatted as year-month-day
        // hour:minute:second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = format.format(curDate);
        diary_lv.setLastUpdatedLabel(str);
        diary_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        diary_lv.setDividercolor(R.color.activity_background);
        diary_lv.setMyDividerHeight(1);
        diary_lv.setAutoRefresh(true);
        diary_lv.setPullLoadEnabled(true);
        // This empty listener is replaced by the one set in initListener, because a ListView keeps
        // only one item click listener.
        diary_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initListener() {
        back.setOnClickListener(this);
        tv_party.setOnClickListener(this);
        tv_business.setOnClickListener(this);
        tv_leisure.setOnClickListener(this);
        tv_wedding.setOnClickListener(this);
        diary_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = diary_lv.getRefreshableView();
                // getItemAtPosition takes the ListView's own position, so any header rows the list
                // adds are accounted for by the ListView itself.
                ArticleCollectModul articleModul = (ArticleCollectModul) listView.getItemAtPosition(position);
                if (articleModul != null) {
                    // product and project both open the service detail screen: product passes did
                    // with a fixed title, and project passes jid with the item's title. article
                    // and media open the information detail screen with aid and type "1" or "0".
                    // Any other type does nothing.
                    switch (type){
                        case "product":
                            intent = new Intent(MyCollectActivity.this, ProServiceDetailActivity.class);
                            intent.putExtra("text","产品详情");
                            intent.putExtra("did",articleModul.getDid());
                            startActivity(intent);
                            break;
                        case "project":
                            intent = new Intent(MyCollectActivity.this, ProServiceDetailActivity.class);
                            intent.putExtra("text",articleModul.getTitle());
                            intent.putExtra("jid",articleModul.getJid());
                            startActivity(intent);
                            break;
                        case "article":
                            intent = new Intent(MyCollectActivity.this, InformationDetailActivity.class);
                            intent.putExtra("aid",articleModul.getAid());
                            intent.putExtra("type", "1");
                            startActivity(intent);
                            break;
                        case "media":

                            intent = new Intent(MyCollectActivity.this, InformationDetailActivity.class);
                            intent.putExtra("aid",articleModul.getAid());
                            intent.putExtra("type", "0");
                            startActivity(intent);
                            break;

                    }

                }

            }
        });
        // Both handlers run the request later on a new Handler: pull down waits 1000 ms and pull
        // up waits 500 ms.
        diary_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Resetting to 0 makes getData clear lv_new and send an empty ftime.
                        pages = 0;
                        getData(pages,type);
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting 1 makes getData send the ftime of the last loaded item, so the
                        // server returns entries after it.
                        pages=1;
                        getData(pages,type);
                    }
                }, 500);
            }
        });
    }

    /**
     * flag picks reload (0) or load more (any other value). The type parameter shadows the field,
     * so the request uses the value captured when the call was made.
     */
    private void getData(final int flag, final String type) {
        String url= "http://203.0.113.10:6087/user/center/get_my_favourite?";
        Map<String, String> params = new HashMap<>();
        if(flag==0){
            // Clearing happens before the request is sent, so the reloaded page starts a fresh
            // accumulated list.
            lv_new.clear();
            params.put("type", type);
            params.put("limit", "10");
            params.put("typein", "1");
            params.put("ftime", "");
            params.put("login_secury", login_secury);
        }else{
            // When nothing is loaded yet, the cursor is an empty string, just as on a reload. For
            // example, if ten items are loaded, the tenth item's ftime is sent.
            time = lv_new.isEmpty() ? "" : lv_new.get(lv_new.size() - 1).getFtime();
            Toast.makeText(getApplicationContext(), "page"+time,Toast.LENGTH_LONG).show();

            params.put("type", type);
            params.put("limit", "10");
            params.put("ftime", time);
            params.put("typein", "1");
            params.put("login_secury", login_secury);
        }
        // The request carries no tag, so nothing here cancels it when the screen is paused.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(),"网络连接失败！",Toast.LENGTH_LONG).show();
                        // Both completion calls are made, so the indicator of whichever gesture
                        // started the request stops.
                        diary_lv.onPullDownRefreshComplete();
                        diary_lv.onPullUpRefreshComplete();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("data"+response.toString());
                            // The code field is compared as a string; any other value shows the
                            // server's desc text.
                            if("200".equals(response.getString("code"))){
                                Gson gsons = new Gson();
                                articleModul = gsons.fromJson(response.optString("data"), new TypeToken<List<ArticleCollectModul>>() {
                                }.getType());
                                // The new page is appended in both modes, so after a reload lv_new
                                // holds exactly this response's items.
                                lv_new.addAll(articleModul);
                                // When loading more and an adapter already exists, the whole
                                // accumulated list is handed to it. Otherwise, on a reload or on a
                                // pull-up before any adapter exists, a new adapter is built from
                                // just this response's items and the current type.
                                if(flag==1&&mycollectAdater!=null){
                                    mycollectAdater.setdata(lv_new);
                                    diary_lv.onPullDownRefreshComplete();
                                    diary_lv.onPullUpRefreshComplete();
                                }else{
                                    if(articleModul.isEmpty()){
                                        Toast.makeText(getApplicationContext(),"暂无数据!",Toast.LENGTH_SHORT).show();
                                    }
                                    mycollectAdater = new MycollectAdater(MyCollectActivity.this,articleModul,type);
                                    diary_lv.getRefreshableView().setAdapter(mycollectAdater);
                                    diary_lv.onPullDownRefreshComplete();
                                    diary_lv.onPullUpRefreshComplete();
                                }

                            }else{
                                Toast.makeText(getApplicationContext(),response.getString("desc"),Toast.LENGTH_SHORT).show();
                                diary_lv.onPullDownRefreshComplete();
                                diary_lv.onPullUpRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });



    }

    private void initData() {
        // No request is made here; the list is filled only through the refresh listener.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        tv_titleName.setText("我的收藏");
    }


    @Override
    public void onClick(View v) {
        // The tab ids map to types in this way: business to project, leisure to product, wedding
        // to article, and party to media.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_business:
                type="project";
                changeState(type);
                break;
            case R.id.tv_leisure:
                type="product";
                changeState(type);
                break;
            case R.id.tv_wedding:
                type="article";
                changeState(type);
                break;
            case R.id.tv_party:
                type="media";
                changeState(type);
                break;

        }

    }

    private void changeState(String type){
        // The selected tab gets highlight-colored text and underline, and the other three get dark
        // text with a transparent underline. doPullRefreshing is then called with a 500 ms
        // argument, which leads to a first-page load for the new type, and pull-up loading is
        // turned back on.
        switch (type){
            case "product":
                tv_leisure.setTextColor(Color.parseColor("#FC7EA3"));
                tvlint_leisure.setBackgroundColor(Color.parseColor("#FC7EA3"));
                tv_party.setTextColor(Color.parseColor("#343434"));
                tvlint_party.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_business.setTextColor(Color.parseColor("#343434"));
                tvlint_business.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_wedding.setTextColor(Color.parseColor("#343434"));
                tvlint_wedding.setBackgroundColor(getResources().getColor(R.color.transparent));
                diary_lv.doPullRefreshing(true,500);
                diary_lv.setPullLoadEnabled(true);
                break;
            case "project":
                tv_business.setTextColor(Color.parseColor("#FC7EA3"));
                tvlint_business.setBackgroundColor(Color.parseColor("#FC7EA3"));
                tv_party.setTextColor(Color.parseColor("#343434"));
                tvlint_party.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_leisure.setTextColor(Color.parseColor("#343434"));
                tvlint_leisure.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_wedding.setTextColor(Color.parseColor("#343434"));
                tvlint_wedding.setBackgroundColor(getResources().getColor(R.color.transparent));
                diary_lv.doPullRefreshing(true,500);
                diary_lv.setPullLoadEnabled(true);
                break;
            case "article":
                tv_wedding.setTextColor(Color.parseColor("#FC7EA3"));
                tvlint_wedding.setBackgroundColor(Color.parseColor("#FC7EA3"));
                tv_party.setTextColor(Color.parseColor("#343434"));
                tvlint_party.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_business.setTextColor(Color.parseColor("#343434"));
                tvlint_business.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_leisure.setTextColor(Color.parseColor("#343434"));
                tvlint_leisure.setBackgroundColor(getResources().getColor(R.color.transparent));
                diary_lv.doPullRefreshing(true,500);
                diary_lv.setPullLoadEnabled(true);
                break;
            case "media":
                tv_party.setTextColor(Color.parseColor("#FC7EA3"));
                tvlint_party.setBackgroundColor(Color.parseColor("#FC7EA3"));
                tv_leisure.setTextColor(Color.parseColor("#343434"));
                tvlint_leisure.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_business.setTextColor(Color.parseColor("#343434"));
                tvlint_business.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv_wedding.setTextColor(Color.parseColor("#343434"));
                tvlint_wedding.setBackgroundColor(getResources().getColor(R.color.transparent));
                diary_lv.doPullRefreshing(true,500);
                diary_lv.setPullLoadEnabled(true);
                break;
        }
    }
}
