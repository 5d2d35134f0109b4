/*
 * Shows the replies of one diary in a pull-to-refresh list, fetched ten at a time from the diary
 * detail endpoint. initData reads the diary id from the intent and the stored login_secury value,
 * and getDiaryDetail sends both. The refresh listener sets pages to 0 for a pull-down or 1 for a
 * pull-up, then calls getDiaryDetail after a short delay. A pull-down sends an empty ctime and
 * rebuilds the adapter from the response. A pull-up sends the ctime of the last reply held so far
 * and passes the enlarged allReplyModelList to the adapter. The title-bar and bottom buttons open
 * the diary writer or the photo comparison screen and finish this one.
 */
package com.example.xy.mrzx.DiaryModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.DiaryModule.Adater.DiaryListAdater;
import com.example.xy.mrzx.Model.DiaryDetailModel;
import com.example.xy.mrzx.Model.ReplyModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DiaryListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_titleName, tv_rightName;
    private FrameLayout back, issue;
    private Button diarty_bottom;
    private PullToRefreshListView lv_diary;
    /**
     * A mode flag, not a page counter: 0 means reload from the start and 1 means load more after
     * the last reply held.
     */
    private int pages = 0;
    /**
     * The most recent parsed response.
     */
    private DiaryDetailModel diaryDetailModel;
    /**
     * Every reply loaded since the last reload; the ctime of its last element is the cursor for
     * the next pull-up.
     */
    private List<ReplyModel> allReplyModelList = new ArrayList<>();
    private DiaryListAdater diaryListAdater;
    private String url;
    private HashMap<String, String> params;
    /**
     * time is the last cursor sent, did comes from the intent and login_secury from shared
     * preferences.
     */
    private String time = "", did, login_secury;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diarylist);
        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("我的日记");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        diarty_bottom = (Button) findViewById(R.id.diarty_bottom);
        diarty_bottom.setOnClickListener(this);
        issue = (FrameLayout) findViewById(R.id.issue);
        tv_rightName = (TextView) findViewById(R.id.tv_rightName);
        tv_rightName.setText("写日记");
        issue.setVisibility(View.VISIBLE);
        issue.setOnClickListener(this);
        lv_diary = (PullToRefreshListView) findViewById(R.id.lv_diary);

        // The last-updated label shows the current time in the "yyyy-MM-dd HH:mm:ss" pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        lv_diary.setLastUpdatedLabel(str);
        lv_diary.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_diary.setDividercolor(R.color.activity_background);
        lv_diary.setMyDividerHeight(15);
        lv_diary.setAutoRefresh(true);

        // Turns on pull-up loading, which drives the pages = 1 path.
        lv_diary.setPullLoadEnabled(true);
        lv_diary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            /**
             * 下拉刷新（刷新最新的数据）
             *
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler is created on the UI thread, so the delayed reload runs there one
                // second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting to 0 before fetching makes the response clear the list and
                        // rebuild the adapter.
                        pages = 0;
                        getDiaryDetail();
                    }
                }, 1000);
            }

            /**
             * 上拉加载（加载更多的数据，当前集合的数据总数为上一次集合的数据总数 + 请求回来的数据总数）
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The load-more request waits half a second and runs on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting 1 makes getDiaryDetail send the last reply's ctime and append
                        // the results.
                        pages = 1;
                        getDiaryDetail();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The id of the diary whose replies are listed; every request and both outgoing screens
        // use it.
        did = getIntent().getStringExtra("did");
        // The stored login token, sent with each detail request.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");

    }

    /**
     * 获取日记内容
     */
    private void getDiaryDetail() {
        url = "http://203.0.113.10:6087/diary/diary/get_detail?";
        params = new HashMap<>();
        params.put("did", did);
        // Each request asks for at most ten replies.
        params.put("limit", "10");
        // A reload sends an empty ctime; a load-more sends the last reply's ctime, for example the
        // tenth reply's after one full page.
        if (pages == 0) {
            params.put("ctime", "");
        } else {
            // With no replies loaded yet, ctime is left out of the parameters.
            if (allReplyModelList.size() != 0) {
                time = allReplyModelList.get(allReplyModelList.size() - 1).getCtime();
                params.put("ctime", time);
            }
        }

        params.put("login_secury", login_secury);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        //加载失败
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    // Stops both pull indicators whatever the outcome, including a failed request.
                    @Override
                    public void onAfter() {
                        lv_diary.onPullDownRefreshComplete();
                        lv_diary.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //加载成功
                            System.out.println("广告页地址" +
                                    response.toString());
                            // The server's code field is read as a string and compared with "200".
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // The data field is parsed with Gson; a missing data field gives
                                // an empty string, which Gson turns into null, leading to the
                                // no-data toast below.
                                diaryDetailModel = gson.fromJson(response.optString("data"), DiaryDetailModel.class);
                                if (diaryDetailModel != null) {
                                    // The list is cleared only on a reload, so replies from
                                    // earlier pages stay for a load-more.
                                    if (pages == 0) {
                                        allReplyModelList.clear();
                                    }
                                    allReplyModelList.addAll(diaryDetailModel.getReply());
                                }
                                // A new adapter is built on a reload, and also when a pull-up
                                // comes before any adapter exists.
                                if (pages == 0 || diaryListAdater == null) {
                                    if (diaryDetailModel != null) {
                                        // The adapter is built from the whole parsed model, not
                                        // from allReplyModelList.
                                        diaryListAdater = new DiaryListAdater(DiaryListActivity.this, diaryDetailModel);
                                        lv_diary.getRefreshableView().setAdapter(diaryListAdater);
                                        lv_diary.onPullDownRefreshComplete();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On load-more, the accumulated reply list goes to the
                                    // adapter, which redraws with old and new replies.
                                    diaryListAdater.setData(allReplyModelList);
                                    lv_diary.onPullDownRefreshComplete();
                                    lv_diary.onPullUpRefreshComplete();
                                }
                            } else {
                                // Any code other than "200" shows the server's desc text.
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.issue:
                Intent intent = new Intent(DiaryListActivity.this, IssueDiaryActivity.class);
                // The type passed here is "-1", and the diary id goes along with it.
                intent.putExtra("type", "-1");
                intent.putExtra("did", did);
                startActivity(intent);
                finish();
                break;
            case R.id.diarty_bottom:
                // Opens the photo comparison screen for the same diary and finishes this list.
                Intent intent1 = new Intent(DiaryListActivity.this, PhotoContrastActivty.class);
                intent1.putExtra("did", did);
                startActivity(intent1);
                finish();
                break;
        }
    }
}
