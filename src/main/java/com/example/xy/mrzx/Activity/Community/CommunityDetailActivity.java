/*
 * Shows one community thread, with the thread's own post at the top and a paged list of replies
 * below it. It also lets the user favourite the thread, comment on it and share it, and hands the
 * results back to the calling screen when the back button is pressed. onCreate sets up the views,
 * then the listeners, then reads the thread id and session token. Pull-down and pull-up gestures
 * on the list call getThemeDetailData, which refills the header and adds replies. That method
 * shares two pieces of state with the gesture handlers: the page counter pages and the list
 * lv_new. The cursor for the next page is the ctime of the last reply held. The favourite flag
 * lives on the theme model and only flips after the server answers with code "200".
 */
package com.example.xy.mrzx.Activity.Community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyCommunityCommentAdapter;
import com.example.xy.mrzx.Model.CommunityDetailModel;
import com.example.xy.mrzx.Model.CommunityDetailReplyModel;
import com.example.xy.mrzx.Model.CommunityDetailThemeModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Tool.View.SlideShowView;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Holds the last parsed response body and is replaced by every successful detail request.
     */
    private CommunityDetailModel communityDetailModel;
    private TextView tv_title,tv_time,tv_name,tv_content,tvTool_right;
    private RoundImageViewByXfermode ivPersonal_Portrait;
    private ImageView iv_right,iv_back;
    private TextView tvTool_title;
    private PullToRefreshListView community_lv;
    private ListView community_comment_lv;
    /**
     * Zero means a fresh first load, and each pull-up adds one. Any non-zero value only selects
     * the cursor branch in getThemeDetailData; the number itself is never sent.
     */
    private int pages=0;
    /**
     * Thread id taken from the launching intent's "hid" extra in initData and sent with every
     * detail and favourite request.
     */
    private String hid;
    /**
     * login_secury is the session token from shared preferences. url is the share target link
     * built from userid. time holds the ctime cursor of the last loaded reply.
     */
    private String login_secury,url,time,userid;
    private MyCommunityCommentAdapter myCommunityCommentAdapter;
    /**
     * Replies gathered across pages. It is cleared when pages is 0 and extended by each successful
     * response.
     */
    private List<CommunityDetailReplyModel> lv_new=new ArrayList<>();
    /**
     * Set true after a favourite toggle the server accepted and false after one it rejected. It is
     * returned to the caller under "isRefush".
     */
    private boolean isRefush=false;
    /**
     * Request code for the comment screen, matched again in onActivityResult.
     */
    private final int REQUESTCODECOMMMENT=100;
    private LinearLayout ll_comment,ll_collect,ll_share;
    /**
     * Theme part of the latest response. It stays null until a load succeeds, which makes SignFav
     * do nothing and puts a null extra in the back result.
     */
    private  CommunityDetailThemeModel communityDetailModelTheme;
    private SlideShowView slideShow;
    /**
     * Copied from the comment screen's result and passed back unchanged to this screen's caller.
     */
    private boolean commentsuccess=false;
    private Intent intent;
    private UMImage image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_community_detail);
        MyApp.getInstance().addActivity(this);
        // The order matters: initListener needs the views found by initView, and initData sets hid
        // and login_secury, which every request reads.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Built once here and reused as the media of the share board and of every
        // platform-specific share.
        image=new UMImage(this, R.mipmap.sharticon);//资源文件
        tvTool_title=(TextView) this.findViewById(R.id.tvTool_title);
        tvTool_title.setText("详情");
        //给社区头赋值
        View heardView= LayoutInflater.from(getApplicationContext()).inflate(R.layout.communitydetailtop,null);
        // Views added to a ListView must carry AbsListView.LayoutParams. A plain
        // ViewGroup.LayoutParams would not match what the list expects for its rows.
        heardView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
       //第一部主题内容
        ivPersonal_Portrait=(RoundImageViewByXfermode)heardView.findViewById(R.id.ivPersonal_Portrait);
        tv_content=(TextView)heardView.findViewById(R.id.tv_content);
        tv_name=(TextView)heardView.findViewById(R.id.tv_name);
        tv_time=(TextView)heardView.findViewById(R.id.tv_time);
        tv_title=(TextView)heardView.findViewById(R.id.tv_title);
        //内容图片
        slideShow = (SlideShowView)heardView.findViewById(R.id.slideShow);
        //返回键
        iv_back=(ImageView)this.findViewById (R.id.iv_back);
        community_lv=(PullToRefreshListView)this.findViewById(R.id.community_lv);
        // The last-updated label shows the moment the screen was built, in year-month-day
        // hour:minute:second form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        community_lv.setLastUpdatedLabel(str);
        community_lv.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        community_lv.setDividercolor(R.color.activity_background);
        community_lv.setMyDividerHeight(1);
        community_lv.setAutoRefresh(true);
        // Pull-up loading stays enabled so the user can fetch older replies past the first ten.
        community_lv.setPullLoadEnabled(true);
        community_lv.getRefreshableView().addHeaderView(heardView);
        // The list starts with an empty adapter. The first-page response later swaps in a new
        // adapter holding its replies.
        myCommunityCommentAdapter=new MyCommunityCommentAdapter(this,new ArrayList<CommunityDetailReplyModel>());
        community_lv.getRefreshableView().setAdapter(myCommunityCommentAdapter);
        ll_comment=(LinearLayout)this.findViewById(R.id.ll_comment);
        ll_collect=(LinearLayout)this.findViewById(R.id.ll_collect);
        ll_share=(LinearLayout)this.findViewById(R.id.ll_share);

    }

    private void initListener() {
        ll_collect.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_comment.setOnClickListener(this);
        // Reply rows have no click action; the listener body is empty.
        community_lv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        community_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down waits one second, then resets pages to 0. getThemeDetailData then
                // clears lv_new and asks for the newest replies again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages=0;
                        getThemeDetailData();
                    }
                },1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-up waits half a second, then increments pages. The request therefore uses
                // the last held reply's ctime as its cursor instead of starting over.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages+=1;
                        getThemeDetailData();
                    }
                },500);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts hid, a page size of 10, the ctime cursor and the token. The response fills the header
     * and the reply list, and stops the refresh indicators when it succeeds or fails.
     */
    private void getThemeDetailData() {
        String url = "http://203.0.113.1:6087/community/thread/get_detail?";
        Map<String, String> params = new HashMap<>();
        // A first load sends an empty ctime and drops previously held replies, so a pull-down
        // never shows duplicates.
        if(pages==0) {
            lv_new.clear();
            params.put("hid",hid);
            params.put("limit","10");
            params.put("ctime","");
            params.put("login_secury",login_secury);
        }else{
            // If lv_new holds 10 replies, the 10th reply's ctime is sent, and the server's next 10
            // follow it. An empty list sends "" just like a first load.
            time=lv_new.isEmpty()?"":lv_new.get(lv_new.size()-1).getCtime();
            params.put("hid",hid);
            params.put("limit","10");
            params.put("ctime",time);
            params.put("login_secury",login_secury);
        }
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Both indicators are stopped because the list does not know which gesture
                        // started the request.
                        Toast.makeText(CommunityDetailActivity.this.getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                        community_lv.onPullDownRefreshComplete();
                        community_lv.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("分页数据"+response.toString());
                            // Only the string code "200" counts as success. Any other code shows
                            // the server's desc text instead.
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // The "data" member is read as a string. If it is missing,
                                // optString gives "", and Gson returns null for empty input, which
                                // skips the whole update.
                                communityDetailModel = gson.fromJson(response.optString("data"), CommunityDetailModel.class);
                                if(communityDetailModel!=null){
                                    communityDetailModelTheme= communityDetailModel.getTheme();
                                    // The header is rewritten on every successful page, pull-up
                                    // pages included, so it always reflects the latest response.
                                    if(communityDetailModelTheme!=null) {
                                        tv_name.setText(communityDetailModelTheme.getNickname());
                                        tv_title.setText(communityDetailModelTheme.getTitle());
                                        if (communityDetailModelTheme.getCtime() != null) {
                                            // The time label is only overwritten when the server
                                            // supplies ctime; otherwise it keeps its previous
                                            // text.
                                            tv_time.setText(Time.getStrTime(communityDetailModelTheme.getCtime()));
                                        }
                                        tv_content.setText(communityDetailModelTheme.getContent());
                                        // The avatar field is a file name appended to the server's
                                        // picture path. The image is cached on disk, and wd_04 is
                                        // shown if loading fails.
                                        Glide.with(getApplicationContext()).load("http://203.0.113.1:6087/pic/"+communityDetailModelTheme.getAvatar())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .error(R.mipmap.wd_04)
                                                .into(ivPersonal_Portrait);
                                        // The slide show is only fed when the theme has pictures,
                                        // so a text-only post keeps its slide show untouched.
                                        if (communityDetailModelTheme.getPic() != null) {
                                            slideShow.SetDetailImg(communityDetailModelTheme.getPic());
                                        }
                                    }
                                    lv_new.addAll(communityDetailModel.getReply());
                                    //刷新
                                    if(pages!=0){
                                        myCommunityCommentAdapter.setdata(lv_new);
                                        community_lv.onPullDownRefreshComplete();
                                        community_lv.onPullUpRefreshComplete();
                                    }else{
                                        if(communityDetailModel==null) {
                                            Toast.makeText(CommunityDetailActivity.this.getApplicationContext(), "暂无数据!", Toast.LENGTH_SHORT).show();
                                        }
                                        myCommunityCommentAdapter=new MyCommunityCommentAdapter(CommunityDetailActivity.this,communityDetailModel.getReply());
                                        community_lv.getRefreshableView().setAdapter(myCommunityCommentAdapter);
                                        community_lv.onPullDownRefreshComplete();
                                    }

                                }
                            } else {
                                // A rejected request still stops both indicators, so the list is
                                // not left in its refreshing state.
                                Toast.makeText(CommunityDetailActivity.this.getApplicationContext(),response.getString("desc"),Toast.LENGTH_SHORT).show();
                                community_lv.onPullDownRefreshComplete();
                                community_lv.onPullUpRefreshComplete();

                            }
                        } catch (JSONException e) {
                            // A JSON parsing error is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }



    /**
     * Toggles the favourite mark for this thread, but only once a detail response has set
     * communityDetailModelTheme.
     */
    private void SignFav() {
        if(communityDetailModelTheme!=null){
            String url = null;
            // A favo of "1" means the thread is already favourited, so the remove endpoint is
            // chosen; "0" picks the add endpoint.
            if( communityDetailModelTheme.getFavo().equals("1")){
                url= "http://203.0.113.1:6087/user/center/remove_favourite/thread?";
            }else if (communityDetailModelTheme.getFavo().equals("0")){
                url="http://203.0.113.1:6087/user/center/add_favourite/thread?";
            }
            OkHttpUtils.post()
                    .url(url)
                    .addParams("hid", hid)
                    .addParams("login_secury", login_secury)
                    .tag("CreateDiary")
                    .build()
                    .execute(new JSONCallback() {

                        @Override
                        public void onError(Call call, Exception e) {
                            Toast.makeText(CommunityDetailActivity.this.getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("TAG",response.toString());
                            try {
                                // The local flag is flipped only after the server accepts the
                                // change, so repeated taps alternate between add and remove.
                                if (response.getString("code").equals("200")) {
                                    if(communityDetailModelTheme.getFavo().equals("0")){
                                        communityDetailModelTheme.setFavo("1");
                                        ToastUtils.show(CommunityDetailActivity.this.getApplicationContext(),"收藏成功");
                                        isRefush=true;
                                    }else{
                                        communityDetailModelTheme.setFavo("0");
                                        ToastUtils.show(CommunityDetailActivity.this.getApplicationContext(),"取消收藏");
                                        isRefush=true;
                                    }
                                } else {
                                    isRefush=false;
                                    ToastUtils.show(CommunityDetailActivity.this.getApplicationContext(),response.getString("desc"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

    }
    private void initData() {
        // The hid extra must be set by the launching screen; every request sends whatever this
        // returns.
        hid=getIntent().getStringExtra("hid");
        login_secury=SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        userid=SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"userid");
        // The share target links to the user's share page. It is built from the stored userid, so
        // it is fixed for the life of this screen.
        url= "http://203.0.113.1:6087/user/share/"+userid;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_collect:
                SignFav();
                break;
            case R.id.ll_comment:
                //评论
                intent=new Intent(this,CommunityCommentActivity.class);
                intent.putExtra("hid",hid);
                startActivityForResult(intent,REQUESTCODECOMMMENT);
                break;
            case R.id.ll_share:
                //分享
                new ShareAction(CommunityDetailActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("来自【"+"悦颜】")
                        .withMedia(image)
                        .setShareboardclickCallback(myShareBoardlistener)
                        .open();
                break;
            case R.id.iv_back:
                // Back returns the theme model, whether a comment was posted and whether the
                // favourite changed, always with RESULT_OK.
                intent=new Intent();
                intent.putExtra("communityDetailModelTheme",communityDetailModelTheme);
                intent.putExtra("commentsuccess",commentsuccess);
                intent.putExtra("isRefush",isRefush);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }
    }
    /**
     * For each of the five platforms on the board, this shares the same text, title, icon and
     * link. umShareListener receives the outcome.
     */
    private ShareBoardlistener myShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            switch (share_media) {
                case SINA:
                    new ShareAction(CommunityDetailActivity.this)
                            .withText("悦颜APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【悦颜】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .withTargetUrl(url)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                    break;

                case QQ:
                    new ShareAction(CommunityDetailActivity.this)
                            .withText("悦颜APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【悦颜】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .withTargetUrl(url)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                    break;
                case QZONE:
                    new ShareAction(CommunityDetailActivity.this)
                            .withText("悦颜APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【悦颜】全面掌握美人计，提供更好的美丽建议")
                            .withTargetUrl(url)
                            .withMedia(image)
                            .setPlatform(share_media)
                            .setCallback(umShareListener)
                            .share();
                    break;
                case WEIXIN:
                    // The WeChat cases pass their SHARE_MEDIA constant directly. It equals
                    // share_media in these branches, so the outcome matches the other cases.
                    new ShareAction(CommunityDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
                            .withText("悦颜APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【悦颜】全面掌握美人计，提供更好的美丽建议")
                            .withTargetUrl(url)
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(CommunityDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withMedia(image)
                            .withText("悦颜APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【悦颜】全面掌握美人计，提供更好的美丽建议")
                            .withTargetUrl(url)
                            .share();
                    break;
            }
        }
    };
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            // Platforms are compared by enum name. WEIXIN_FAVORITE is not among the board's five,
            // so every share started from the board that succeeds reaches shart.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getApplicationContext(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
               //分享成功后通知服务器
                shart();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI for every request code, so the share SDK receives
        // replies from the platform apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
        switch (requestCode){
            case REQUESTCODECOMMMENT:
                if(resultCode==RESULT_OK){
                    // A false default is used when the extra is missing. Any earlier true value is
                    // overwritten by the latest comment screen's result.
                    commentsuccess=data.getBooleanExtra("commentsuccess",false);
                    // Requests a pull-down refresh after 500 ms. The pull-down listener resets
                    // pages to 0, so the new comment appears in a freshly loaded list.
                    community_lv.doPullRefreshing(true,500);
                    community_lv.setPullLoadEnabled(true);
                }
                break;
        }
    }

    /**
     * Tells the server that a share succeeded. Only the session token is sent, not the thread id
     * or platform.
     */
    private void shart() {

        OkHttpUtils.post()
                .url("http://203.0.113.1:6087/tool/other/share?")
                .addParams("login_secury", login_secury)
                .tag("getcaptcha")
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(CommunityDetailActivity.this.getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("分享数据"+response.toString());
                        try {
                            // The same "200" rule as the other requests applies here. Other codes
                            // show the server's desc.
                            if (response.getString("code").equals("200")) {
                                    Toast.makeText(getApplicationContext(),"分享成功",Toast.LENGTH_SHORT).show();
                            } else {

                                ToastUtils.show(CommunityDetailActivity.this.getApplicationContext(),response.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
