/*
 * Lists the themes the user has published in a pull-to-refresh list, fetched 10 at a time.
 * onCreate configures the list and reads login_secury. initListener connects item clicks to
 * CommunityDetailActivity and maps pull-down to pages=0 and pull-up to pages=1, each after a
 * delay. getThemeData then either clears lv_new and requests with an empty ctime, or pages onward
 * from the last loaded item's getLast value. Replies are appended to lv_new and are either pushed
 * into the existing adapter or placed in a new one. Each handled reply path ends the list's
 * refresh indicators.
 */
package com.example.xy.mrzx.UserModule;

import android.app.Activity;
import android.content.Intent;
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
import com.example.xy.mrzx.Activity.Community.CommunityDetailActivity;
import com.example.xy.mrzx.Model.CommunityThemeModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.Adater.MyissueAdater;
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

public class MyIssueActivity extends Activity implements View.OnClickListener {

    private TextView tv_titleName;
    private FrameLayout back;
    private PullToRefreshListView community_lv;
    private MyissueAdater myissueAdater;
    private List<CommunityThemeModel> communityThemeModelList;

    private String time;//最后一项的时间
    private int pages=0;//分页加载
    /**
     * Holds every item loaded so far across pages. It is cleared only when getThemeData runs with
     * pages equal to 0.
     */
    private List<CommunityThemeModel> lv_new= new ArrayList<>();
    private Intent intent;
    private String login_secury;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myissue);
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("我的发布");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        community_lv = (PullToRefreshListView) findViewById(R.id.community_lv);

        //创建格式化对象
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //获取系统当前时间,并且格式化
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        community_lv.setLastUpdatedLabel(str);

        community_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        community_lv.setDividercolor(R.color.activity_background);
        community_lv.setMyDividerHeight(15);
        community_lv.setAutoRefresh(true);
        community_lv.setPullLoadEnabled(true);
        // login_secury is read once here, and every later page request sends this same value.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        initListener();
    }

    private void initListener() {
        community_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lv_new!=null){
                    intent=new Intent(MyIssueActivity.this,CommunityDetailActivity.class);
                    // The clicked item is taken from the list's adapter by position, and its hid
                    // is passed to the detail screen under the "hid" extra.
                    intent.putExtra("hid",((CommunityThemeModel) parent.getItemAtPosition(position)).getHid());
                    startActivity(intent);
                }
            }
        });
        community_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pages is set inside the delayed runnable, just before getThemeData reads it, so
                // the reset applies to the request built one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages=0;
                        getThemeData();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pages=1 puts getThemeData into append mode, which keys the next page off
                        // the last loaded item.
                        pages=1;
                        getThemeData();
                    }
                }, 500);
            }
        });
    }

    private void getThemeData() {
        String url = "http://203.0.113.10:6087/user/center/get_my_theme?";
        Map<String ,String> params = new HashMap<>();
        // A fresh load clears lv_new first, so the reply replaces the whole list instead of adding
        // to it.
        if (pages==0){
            lv_new.clear();
            params.put("limit","10");
            params.put("ctime","");
            params.put("login_secury",login_secury);
        }else {
            // The last item's getLast value becomes ctime. For example, after 10 items are loaded,
            // the next request asks for up to 10 more keyed on item 10. With nothing loaded yet,
            // ctime is empty, the same as a fresh load.
            time = lv_new.isEmpty() ? "" : lv_new.get(lv_new.size() - 1).getLast();
            params.put("limit","10");
            params.put("ctime",time);
            params.put("login_secury",login_secury);
        }
        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        // Both indicators are ended because this error callback cannot tell
                        // whether a pull-down or a pull-up started the request.
                        community_lv.onPullDownRefreshComplete();
                        community_lv.onPullUpRefreshComplete();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("分页数据" + response.toString());
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                communityThemeModelList = gson.fromJson(response.optString("data"), new TypeToken<List<CommunityThemeModel>>() {
                                }.getType());
                                // Items are appended in both modes; after a pull-down, lv_new was
                                // just cleared, so it holds only this page.
                                lv_new.addAll(communityThemeModelList);
                                // In append mode with an adapter already present, the whole
                                // accumulated list is handed over. For example, 10 old items plus
                                // 10 new ones gives setdata a list of 20.
                                if (pages==1&&myissueAdater!=null){
                                    myissueAdater.setdata(lv_new);
                                    community_lv.onPullDownRefreshComplete();
                                    community_lv.onPullUpRefreshComplete();
                                }else {
                                    // An empty page shows a "no data" toast but still goes on to
                                    // install an adapter over the empty result.
                                    if (communityThemeModelList.isEmpty()) {
                                        Toast.makeText(getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT).show();
                                        community_lv.onPullDownRefreshComplete();
                                    }
                                    // The new adapter receives this page's list rather than
                                    // lv_new. The two hold the same items after a fresh load,
                                    // which clears lv_new first.
                                    myissueAdater = new MyissueAdater(MyIssueActivity.this,communityThemeModelList);
                                    community_lv.getRefreshableView().setAdapter(myissueAdater);
                                    community_lv.onPullDownRefreshComplete();
                                    community_lv.onPullUpRefreshComplete();
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                                community_lv.onPullDownRefreshComplete();
                                community_lv.onPullUpRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

}
