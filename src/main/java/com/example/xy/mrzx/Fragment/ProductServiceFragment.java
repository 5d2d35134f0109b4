/*
 * Shows a product list page whose pull-to-refresh list carries a header with a swipeable pager of
 * project grids and a row of page dots. Two POST requests, both sending the stored login_secury
 * value, fill the screen: getProjectData loads projects, which getGridView cuts into 8-item
 * GridView pages and initCirclePoint mirrors as dots, and getProductData loads products 10 at a
 * time. Pull-down reloads the first batch and pull-up appends the next, using the last item's
 * dctime as a cursor. Tapping a product opens ProServiceDetailActivity with its did.
 */
package com.example.xy.mrzx.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Adapter.AdPageAdapter;
import com.example.xy.mrzx.Adapter.MyProductlistAdapter;
import com.example.xy.mrzx.Adapter.MyPsAdapter;
import com.example.xy.mrzx.Model.ProductModel;
import com.example.xy.mrzx.Model.ProjectModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.View.MyGridView;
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
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the back icon, but onClick currently handles no view
 * ids.
 */
public class ProductServiceFragment extends Fragment implements View.OnClickListener {


    private TextView tvTool_title;
    private TextView tvTool_right;
    private ImageView iv_back;
    private ViewPager adViewPager;//广告栏
    private MyGridView gr_view;//gridview
    private PullToRefreshListView lv_view;//listview


    private ImageView[] imageViews ;// 包裹点点的ImageView数组
    /**
     * Start index into the project list for the next grid page; getGridView resets it to 0 on
     * every run.
     */
    private int next=0;
    /**
     * Read by AutoSwitchPicTask on each tick; while false the tick neither switches the page nor
     * reschedules itself.
     */
    private boolean isContinue = true;
    /**
     * Index of the pager page that auto-switching shows next; onPageSelected overwrites it so a
     * manual swipe carries on from the page the user chose.
     */
    private AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * One GridView per page of up to 8 projects, in order; the dot array is sized from this list.
     */
    private List<View> gridViewlist = new ArrayList<View>();

    private AdPageAdapter adapter;
    private LinearLayout viewPagerContent,pointGroup;
    private ArrayList<ProjectModel>projectModelList;
    private ArrayList<ProjectModel>projectPageModelList;
    private ImageView imageView;
    /**
     * Holds only the batch from the latest product response and is replaced on each successful
     * parse.
     */
    private ArrayList<ProductModel> productModelList=new ArrayList<>();
    /**
     * Every product loaded since the last first-page load; list positions and the pull-up cursor
     * are read from here.
     */
    private ArrayList<ProductModel> productAllModelList=new ArrayList<>();
    private String login_secury;
    private Intent intent;
    private MyProductlistAdapter myProductlistAdapter;
    private Thread thread;
    /**
     * 0 means load the first batch and replace; any other value means append the batch after the
     * last loaded item.
     */
    private int pages = 0;
    /**
     * dctime of the last loaded product, sent as the cursor for the next batch.
     */
    private String time;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product,container,false);
        // Adds the host activity to the app-wide tracker kept by MyApp.
        MyApp.getInstance().addActivity(getActivity());
        // Must run before initView, because initView sends requests that read login_secury.
        initData();
        initView(view);
        initListener();
        return view;
    }


    private void initView(View view)
    {
        tvTool_title = (TextView) view.findViewById(R.id.tvTool_title);
        tvTool_title.setText("产品与服务");
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setVisibility(View.INVISIBLE);
        //头信息
        View heardView = LayoutInflater.from(getActivity()).inflate(R.layout.activty_proservice_top_fragment, null);
        AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        heardView.setLayoutParams(layoutParams);
        viewPagerContent = (LinearLayout)heardView.findViewById(R.id.view_pager_content);
        pointGroup = (LinearLayout)heardView.findViewById(R.id.viewGroup);

        lv_view = (PullToRefreshListView)view.findViewById(R.id.lv_view);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        // Shows the current time, formatted as yyyy-MM-dd HH:mm:ss, as the list's last-updated
        // label.
        lv_view.setLastUpdatedLabel(str);
        lv_view.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_view.setDividercolor(R.color.white);
        lv_view.setMyDividerHeight(1);
        lv_view.setAutoRefresh(true);
        lv_view.setPullLoadEnabled(true);
        // The header takes list position 0, so products start at position 1; the item click
        // handler allows for this.
        lv_view.getRefreshableView().addHeaderView(heardView);
        lv_view.setFocusable(false);
        getProductData(pages);
        // Both pull handlers wait briefly (1000 ms down, 500 ms up), then set pages and request;
        // the response or error later ends both refresh indicators.
        lv_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages = 0;
                        getProductData(pages);
                    }
                }, 1000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages = 1;
                        getProductData(pages);
                    }
                }, 500);
            }
        });

        // The pager is built in code, sized to the full screen width and height, and placed in the
        // header's container before getProjectData runs, because the project response sets the
        // pager's adapter.
        adViewPager = new ViewPager(getActivity());
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        adViewPager.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
        viewPagerContent.addView(adViewPager);

        getProjectData();

        // Keeps the dots and atomicInteger in step with the page shown.
        adViewPager.setOnPageChangeListener(new AdPageChangeListener());
    }
    private void initListener()
    {
        iv_back.setOnClickListener(this);
        lv_view.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(productModelList!=null){
                    intent = new Intent(getActivity(), ProServiceDetailActivity.class);
                    intent.putExtra("text","产品详情");
                    // position - 1 removes the header row, so position 1 maps to index 0 of
                    // productAllModelList.
                    intent.putExtra("did",productAllModelList.get(position-1).getDid());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData()
    {
        // Read once per view creation; both request methods send this token.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getActivity(), "login_secury");
    }

    /**
     * Both branches ask for 10 items with jid 0. A first-page request sends an empty dctime, while
     * a later request sends the last loaded item's dctime, or an empty string if nothing is loaded
     * yet.
     */
    private void getProductData(int page  ) {
        Map<String,String> params = new HashMap<>();
        if (page == 0){
            params.put("jid","0");
            params.put("limit","10");
            params.put("dctime","");
            params.put("login_secury",login_secury);
        }else{
            time = productAllModelList.isEmpty() ? "" : productAllModelList.get(productAllModelList.size() - 1).getDctime();
            params.put("jid","0");
            params.put("limit","10");
            params.put("dctime",time);
            params.put("login_secury",login_secury);
        }
        // Tagged so onDestroyView can cancel it by the same name.
        OkHttpUtils.post().url("http://203.0.113.10:6087/project/product/get_list?").params(params).tag("getProductData").build().execute(new JSONCallback() {

            @Override
            public void onError(Call call, Exception e) {
                // Both indicators are ended because the same callback serves pull-down and
                // pull-up.
                lv_view.onPullDownRefreshComplete();
                lv_view.onPullUpRefreshComplete();
                // getActivity is null once the fragment is detached, so the toast is skipped then.
                if (getActivity() != null){
                    Toast.makeText(getActivity(),R.string.network_err,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG",response.toString());
                lv_view.onPullDownRefreshComplete();
                lv_view.onPullUpRefreshComplete();
                try {
                    // code arrives as a string and is compared with "200"; a missing code or desc
                    // throws JSONException, which is only printed.
                    if (response.getString("code").equals("200")){
                        Gson gson = new Gson();
                        // Gson returns null when data is absent or empty, which the null check
                        // below guards.
                        productModelList = gson.fromJson(response.optString("data"), new TypeToken<List<ProductModel>>(){}.getType());
                        if(productModelList!=null){
                            System.out.println("productModelList--"+productModelList.size());
                            // A first-page load drops earlier items before adding the new batch;
                            // later pages append to them.
                            if (page == 0) {
                                productAllModelList.clear();
                            }
                            productAllModelList.addAll(productModelList);
                            System.out.println("productModelList----"+productAllModelList.size());
                            // A first-page load, or the first load of any kind, builds a new
                            // adapter from this batch alone; later loads pass the full accumulated
                            // list to the existing adapter.
                            if (page == 0 || myProductlistAdapter == null) {
                                myProductlistAdapter=new MyProductlistAdapter(getActivity(),productModelList);
                                lv_view.getRefreshableView().setAdapter(myProductlistAdapter);
                            } else {
                                myProductlistAdapter.setData(productAllModelList);
                            }
                        }
                    }else{
                        ToastUtils.show(getActivity(),response.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending product and project requests by the tags set when they were sent,
        // since their callbacks touch this fragment's views.
        OkHttpUtils.getInstance().cancelTag("getProductData");
        OkHttpUtils.getInstance().cancelTag("getProjectData");
        super.onDestroyView();
    }

    @Override
    public void onClick(View view)
    {
        // No case matches any id, so every click is ignored.
        switch (view.getId())
        {
            default:
                break;
        }

    }

    /**
     * Reacts only to page selection; scroll callbacks are left empty.
     */
    private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {

            System.out.println("onPageSelected");
            // Stores the chosen page so auto-switching resumes from here.
            atomicInteger.getAndSet(pos);

            // Highlights the dot at pos with sy_07 and resets every other dot to sy_05.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[pos].setBackgroundResource(R.mipmap.sy_07);
                if (pos != i) {
                    imageViews[i].setBackgroundResource(R.mipmap.sy_05);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String[] Tag;

    /**
     * Cuts the projects into pages of 8 for a 4-column grid. With 20 projects, next=0 gives items
     * 0-7, next=8 gives items 8-15, then result=24 is not below 20 and 24-20=4 is at most 16, so
     * items 16-19 form the last page, giving 3 pages. An empty list yields one empty page; exactly
     * 16 items yield two full pages.
     */
    private void getGridView(final ArrayList<ProjectModel> projectModelList){
        next = 0;
        gridViewlist.clear();
        boolean show =true;
        while(show){
            int result=next+8;
            System.out.println("result"+result);
            // A full page is cut only while its end lies strictly inside the list; otherwise the
            // rest becomes the final page.
            if(projectModelList.size()!=0&&result<projectModelList.size()) {
                System.out.println("result+kkkkkkkkkk"+result);
                GridView gridView = new GridView(getActivity());
                gridView.setNumColumns(4);
                // The transparent selector applies to full pages only; the final page keeps the
                // default selector.
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                projectPageModelList= new ArrayList<>();
                for(int i=next;i<result;i++) {
                    projectPageModelList.add(projectModelList.get(i));
                }
                MyPsAdapter myAdapter = new MyPsAdapter(getActivity(), projectPageModelList);
                gridView.setAdapter(myAdapter);
                next=result;
                gridViewlist.add(gridView);

            }else {
                if((result-projectModelList.size())<=16){
                    System.out.println("剩余多少"+(result-projectModelList.size()));
                    projectPageModelList=new ArrayList<>();
                    for(int i=next;i<projectModelList.size();i++) {
                        projectPageModelList.add(projectModelList.get(i));
                    }
                    GridView gridView = new GridView(getActivity());
                    gridView.setNumColumns(4);
                    MyPsAdapter myAdapter = new MyPsAdapter(getActivity(),projectPageModelList);
                    gridView.setAdapter(myAdapter);
                    next=projectModelList.size()-1;
                    gridViewlist.add(gridView);
                    show=false;
                }else{
                    System.out.println("执行了这这句话");
                    show=false;

                }
            }
        }


        // The adapter is rebuilt from the new page list, and then the dots are built to match its
        // size.
        adapter =new AdPageAdapter(gridViewlist);
        adViewPager.setAdapter(adapter);
        initCirclePoint();

    }




    // 轮播位置加一
    private void atomicOption() {
        System.out.println("atomicOption()");
        atomicInteger.incrementAndGet();//加一并返回新值。相当于i++。
        // Once the index passes the last dot it is lowered by 5.
        if (atomicInteger.get() >  imageViews.length-1) {
            atomicInteger.getAndAdd(- 5);
        }
    }
    /**
     * 自动轮播图片
     */
    class AutoSwitchPicTask extends Handler implements Runnable {
        public void Start() {
            stop();
            postDelayed(this, 1000);
        }
        private void stop() {
            removeCallbacks(this);
        }
        @Override
        public void run() {
            if (isContinue) {
                adViewPager.setCurrentItem(atomicInteger.get());
                atomicOption();
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * Shows the page whose index arrives as the message's what value.
     */
    private final Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("handleMessage");
            adViewPager.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };

    // 初始化圆圈
    private void initCirclePoint() {
        System.out.println("initCirclePoint()");
        // One dot per grid page, created in the same order as gridViewlist.
        imageViews = new ImageView[gridViewlist.size()];// 初始化数组，指定长度
        for (int i = 0; i < gridViewlist.size(); i++) {

            imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;// 把ImageView对象添加到数组中
            // The first dot starts highlighted because the pager opens on page 0.
            if(i==0){
                imageViews[i].setBackgroundResource(R.mipmap.sy_07);
            }else{
                imageViews[i].setBackgroundResource(R.mipmap.sy_05);
            }

            // Dots are appended to pointGroup without removing any added earlier.
            pointGroup.addView(imageViews[i]);
        }
    }

    /**
     * 触摸广告栏时暂停自动轮播
     */
    class myOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //在触摸情况下，不切换图片
                    isContinue = false;
                    break;

                case MotionEvent.ACTION_UP:
                    //当松开的时候，继续切换
                    isContinue = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    isContinue = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    isContinue = true;
                    break;

                case MotionEvent.ACTION_OUTSIDE:
                    isContinue = false;
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    isContinue = false;
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    private void getProjectData()
    {
        // Sends only login_secury, and the response builds the header pages through getGridView.
        // Unlike product loading, no refresh indicator needs ending here.
        OkHttpUtils.post().url("http://203.0.113.10:6087/project/project/get_list?").addParams("login_secury", login_secury).tag("getProjectData").build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() != null){
                    Toast.makeText(getActivity(),R.string.network_err,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG",response.toString());
                try {
                    if(response.getString("code").equals("200")){
                        Gson  gson=new Gson();
                        // A null result, when data is absent or empty, leaves the pager without
                        // grid pages.
                        projectModelList=gson.fromJson(response.optString("data"),new TypeToken<List<ProjectModel>>(){}.getType());
                        if(projectModelList!=null){
                            getGridView(projectModelList);
                        }
                    }else{
                        ToastUtils.show(getActivity(),response.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
