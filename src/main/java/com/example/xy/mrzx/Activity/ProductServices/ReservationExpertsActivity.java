/*
 * Lists the experts of the store whose sid arrives in the intent. initData reads the login token
 * and sends one request. On code 200 the data array is parsed into ExpertModel objects and shown
 * through MyReservationExpertAdapter; otherwise the server's desc text is shown. The pull-down and
 * pull-up handlers only close their indicators after a delay and send no new request, so the list
 * is loaded only when the screen is created.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyReservationExpertAdapter;
import com.example.xy.mrzx.Model.ExpertModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约专家
 */

public class ReservationExpertsActivity extends Activity implements View.OnClickListener{
    private LinearLayout ll_address;
    private Intent intent;
    private TextView tvTool_title;
    private ImageView iv_back;
    private PullToRefreshListView lv_storeListView;
    /**
     * Replaced as a whole by a successful response; this screen has no paging.
     */
    private List<ExpertModel> expertModelList;
    private String sid;
    private String login_secury;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_experts);
        MyApp.getInstance().addActivity(this);
        initData();
        initView();
        initListener();
    }


    private void initData() {
        sid=getIntent().getStringExtra("sid");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // The request is sent before initView; the response handler uses lv_storeListView, which
        // initView assigns.
        getExpertsData();
    }

    private void getExpertsData() {
        OkHttpUtils
                .post()
                .url( "http://203.0.113.10:6087/project/store/get_expert_list?")
                .addParams("sid",sid)
                .addParams("login_secury", login_secury)
                .tag("product")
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
                            // Only code "200" counts as success. A missing code or desc key throws
                            // JSONException, which is only printed, so no message is shown in that
                            // case.
                            if(response.getString("code").equals("200")){
                                Gson gson=new Gson();
                                expertModelList= gson.fromJson(response.optString("data"),new TypeToken<List<ExpertModel>>(){}.getType());
                                // A null list, for example when data is absent, leaves the list as
                                // it was and shows no message.
                                if(expertModelList!=null){
                                    lv_storeListView.getRefreshableView().setAdapter(new MyReservationExpertAdapter(ReservationExpertsActivity.this,expertModelList));
                                }
                            }else {
                                ToastUtils.show(getApplicationContext(),response.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }



    private void initView() {

        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        tvTool_title.setText("预约专家");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);

        lv_storeListView=(PullToRefreshListView)findViewById(R.id.lv_storeListView);

        lv_storeListView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//设置分割线的显示方式
        lv_storeListView.setDividercolor(R.color.textlistColor);//设置分割线的颜色
        lv_storeListView.setMyDividerHeight(10);//设置分割线的高度

        //动态获取系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date  curDate  = new Date(System.currentTimeMillis());//获取当前时间
        String  str  =  formatter.format(curDate);
        // The last-updated label is set once, to the time this view is built.
        lv_storeListView.setLastUpdatedLabel(str);
        lv_storeListView.setAutoRefresh(true);
        lv_storeListView.setPullLoadEnabled(true);

    }

    private void initListener() {
        iv_back.setOnClickListener(this);

        lv_storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only hides the pull-down indicator after one second; nothing is reloaded.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        lv_storeListView.onPullDownRefreshComplete();
                    }
                }, 1000); //1秒后执行

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Closes both indicators after half a second; no further page is requested.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        lv_storeListView.onPullDownRefreshComplete();
                        lv_storeListView.onPullUpRefreshComplete();
                    }
                }, 500); //0.5秒后执行

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

}
