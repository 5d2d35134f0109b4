/*
 * Shows a paged product list for the jid passed in the intent and opens a product's detail when a
 * row is tapped. getPruductData posts the jid, a page size of 10, a dctime cursor and the login
 * token. pages is 0 for the first load and for pull-down refreshes, and pull-up increments it.
 * When pages is 0 the cursor is empty and the accumulated list productAllModelList is cleared. On
 * later pages the cursor is the dctime of the last item already held and the new items are
 * appended. The tap handler indexes into productAllModelList, so that list has to stay aligned
 * with the rows on screen.
 */
package com.example.xy.mrzx.Activity.ProductServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyProductlistAdapter;
import com.example.xy.mrzx.Model.ProductModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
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
 * 产品列表
 */

public class ProductActivity extends Activity implements View.OnClickListener{
    private LinearLayout ll_address;
    private Intent intent;
    private TextView tvTool_title;
    private ImageView iv_back;
    private PullToRefreshListView lv_storeListView;
    /**
     * productModelList holds only the latest page as parsed; productAllModelList accumulates every
     * page since the last reset.
     */
    private ArrayList<ProductModel> productModelList;
    private ArrayList<ProductModel> productAllModelList = new ArrayList<>();
    private String jid, time;
    private String login_secury;
    private MyProductlistAdapter myProductlistAdapter;
    /**
     * Only zero versus non-zero matters: 0 means reset with an empty cursor, and any other value
     * means append after the last held item.
     */
    private int pages=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        MyApp.getInstance().addActivity(this);
        initData();
        initView();
        initListener();
    }


    private void initData() {
        jid=getIntent().getStringExtra("jid");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // Starts the first load here; its callbacks use lv_storeListView, which initView assigns
        // later in onCreate.
        getPruductData();
    }

    private void getPruductData() {
        Map<String, String> params = new HashMap<String, String>();
        if(pages == 0){
            params.put("jid",jid);
            params.put("limit","10");
            params.put("dctime","");
            params.put("login_secury", login_secury);
        }else {
            // Paging cursor. For example, after a first page of 10 items, the second request sends
            // the dctime of the tenth item. An empty list falls back to an empty cursor, the same
            // as a first page.
            time = productAllModelList.isEmpty() ? "" : productAllModelList.get(productAllModelList.size() - 1).getDctime();
            params.put("jid",jid);
            params.put("limit","10");
            params.put("dctime",time);
            params.put("login_secury", login_secury);
        }


        OkHttpUtils
                .post()
                .url( "http://203.0.113.10:6087/project/product/get_list?")
                .params(params)
                .tag("product")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Both refresh indicators are reset on failure and on success, because the
                        // same request serves pull-down and pull-up.
                        lv_storeListView.onPullDownRefreshComplete();
                        lv_storeListView.onPullUpRefreshComplete();
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        lv_storeListView.onPullDownRefreshComplete();
                        lv_storeListView.onPullUpRefreshComplete();
                        try {
                            if(response.getString("code").equals("200")){
                                Gson gson=new Gson();
                                // data is parsed as a JSON array of ProductModel. If the field is
                                // absent, optString yields an empty string, Gson returns null for
                                // it, and the no-data message is shown.
                                productModelList=gson.fromJson(response.optString("data"),new TypeToken<List<ProductModel>>(){}.getType());
                                if(productModelList!=null){
                                    // Clearing before addAll makes a refresh replace the list
                                    // instead of adding to it.
                                    if(pages == 0){
                                        productAllModelList.clear();
                                    }
                                    productAllModelList.addAll(productModelList);
                                    // The adapter is rebuilt for a first page or when none exists
                                    // yet; otherwise setData hands it the whole accumulated list.
                                    if(pages == 0 || myProductlistAdapter == null){
                                        myProductlistAdapter = new MyProductlistAdapter(ProductActivity.this,productModelList);
                                        lv_storeListView.getRefreshableView().setAdapter(myProductlistAdapter);
                                    }else {
                                        myProductlistAdapter.setData(productAllModelList);
                                    }
                                }else{
                                    ToastUtils.show(getApplicationContext(),"暂无数据!");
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
        tvTool_title.setText("产品");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        lv_storeListView=(PullToRefreshListView)findViewById(R.id.lv_storeListView);

        lv_storeListView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//设置分割线的显示方式
        lv_storeListView.setDividercolor(R.color.white);//设置分割线的颜色
        lv_storeListView.setMyDividerHeight(1);//设置分割线的高度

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

        lv_storeListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes productAllModelList, so each row maps to the item at
                // the same index.
                if(productAllModelList!=null){
                    intent=new Intent();
                    intent.setClass(ProductActivity.this, ProServiceDetailActivity.class);
                    intent.putExtra("text","产品详情");
                    intent.putExtra("did",productAllModelList.get(position).getDid());
                    startActivity(intent);
                    // This list is finished after the detail screen is started, so backing out of
                    // the detail does not return to it.
                    ProductActivity.this.finish();
                }
            }
        });

        lv_storeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads after one second. pages is reset inside the runnable, so it is still 0
                // when getPruductData builds the parameters.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        pages=0;
                        getPruductData();
                    }
                }, 1000); //1秒后执行

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pages is incremented just before the request, so getPruductData takes the cursor
                // branch and appends.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        pages++;
                        getPruductData();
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
