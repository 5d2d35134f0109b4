/*
 * Shows the logged-in user's QR code and lets them share an app link to social platforms, then
 * reports each completed share to the server. initData reads the stored login token and user id,
 * builds the share link from the id, and requests the QR code, whose image Glide loads into
 * iv_2code. Tapping bt_bottom opens the Umeng share board. Picking a platform runs
 * myShareBoardlistener, which starts a share carrying the link, and umShareListener receives the
 * outcome. onActivityResult forwards results to UMShareAPI so the SDK gets the platform's return.
 */
package com.example.xy.mrzx.UserModule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.BaseActivity;
import com.example.xy.mrzx.Model.ShareModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShartActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_bottom;//底部按钮
    /**
     * Built in initData from the stored user id and null until then; a null id becomes the text
     * "null" in the path, because string concatenation converts it.
     */
    private String url;//分享的URL
    /**
     * Created once in onCreate from a bundled mipmap and reused as the media of every share.
     */
    private UMImage image;//分享的图标
    private ImageView iv_2code;//我的二维码
    /**
     * Filled from the QR-code response; only its url is read, as a path under /pic/ on the server.
     */
    private ShareModel shareModel;//分享的实体对象
    private String userid;//用户ID
    private TextView tv_titleName, tv_content, tv_inviteCode;
    private FrameLayout back;
    /**
     * Session token read from shared preferences; it is the only form parameter sent by both
     * requests.
     */
    private String login_secury;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myshart);
        image = new UMImage(this, R.mipmap.sharticon);

        MyApp.getInstance().addActivity(this);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("我的分享");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        bt_bottom = (Button) findViewById(R.id.bt_bottom);
        iv_2code = (ImageView) findViewById(R.id.iv_2code);
        bt_bottom.setOnClickListener(this);
        tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
    }

    @Override
    public void initData() {
        super.initData();
        // Both values come from shared preferences and must be read before getcaptcha runs, since
        // the request sends login_secury and the share link embeds userid.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        userid = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "userid");
        url = "http://203.0.113.10:6087/user/share/" + userid;
        getcaptcha();
    }

    /**
     * 获取我的二维码图片
     */
    private void getcaptcha() {
        // Tagged "getcaptcha" so onPause can cancel it while it is still pending.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/tool/captcha/get_my_qrcode?")
                .addParams("login_secury", login_secury)
                .tag("getcaptcha")
                .build().execute(new JSONCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("分享数据" + jsonObject.toString());

                try {
                    // getString throws JSONException when code is missing, and the catch below
                    // only prints it. The value is compared as text, so a numeric 200 also
                    // matches, because getString converts it to "200".
                    if (jsonObject.getString("code").equals("200")) {
                        Gson gson = new Gson();
                        shareModel = gson.fromJson(jsonObject.optString("data"), ShareModel.class);
                        // A null model leaves iv_2code showing whatever the layout gave it.
                        if (shareModel != null) {
                            // Loads with the application context rather than the activity, and
                            // caches on disk under DiskCacheStrategy.ALL.
                            Glide.with(getApplicationContext())
                                    .load("http://203.0.113.10:6087"+
                                            "/pic/" + shareModel.getUrl())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(iv_2code);
                        }
                    } else {
                        // Non-200 replies show the server's desc text; a missing desc throws into
                        // the catch below.
                        ToastUtils.show(getApplicationContext(), jsonObject.getString("desc"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Reports a completed share to the server. Only umShareListener.onResult calls it, for every
     * platform except WEIXIN_FAVORITE. It uses the same "getcaptcha" tag, so onPause cancels it
     * too.
     */
    private void shart() {
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:6087/tool/other/share?")
                .addParams("login_secury", login_secury)
                .tag("getcaptcha")
                .build().execute(new JSONCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                System.out.println("分享数据" + jsonObject.toString());

                try {
                    if (jsonObject.getString("code").equals("200")) {
                        Toast.makeText(getApplicationContext(), "分享成功啦", Toast.LENGTH_SHORT).show();


                    } else {
                        ToastUtils.show(getApplicationContext(), jsonObject.getString("desc"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels every pending request tagged "getcaptcha", which covers both the QR-code fetch
        // and the share report.
        OkHttpUtils.getInstance().cancelTag("getcaptcha");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_bottom:
                // Lists five platforms. The choice goes to myShareBoardlistener, which builds a
                // new ShareAction with its own title, text, link and callback.
                new ShareAction(MyShartActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withText("来自【塔莉亚】")
                        .withMedia(image)
                        .setShareboardclickCallback(myShareBoardlistener)
                        .open();
                break;


        }
    }


    /**
     * Handles the platform picked on the board. Each of the five listed platforms gets the same
     * title, text, image and target url, with umShareListener as callback. A platform outside
     * these cases starts no share.
     */
    private ShareBoardlistener myShareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            switch (share_media) {
                case QQ:
                    new ShareAction(MyShartActivity.this)
                            .withText("塔莉亚APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【塔莉亚】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .setPlatform(share_media)
                            .withTargetUrl(url)
                            .setCallback(umShareListener)
                            .share();
                    break;
                case SINA:
                    new ShareAction(MyShartActivity.this)
                            .withText("塔莉亚APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【塔莉亚】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .setPlatform(share_media)
                            .withTargetUrl(url)
                            .setCallback(umShareListener)
                            .share();
                    break;
                case QZONE:
                    new ShareAction(MyShartActivity.this)
                            .withText("塔莉亚APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTitle("有颜值，能横行，【塔莉亚】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .setPlatform(share_media)
                            .withTargetUrl(url)
                            .setCallback(umShareListener)
                            .share();
                    break;
                case WEIXIN:
                    // The constant passed here equals share_media in this branch, so the result is
                    // the same as the other cases.
                    new ShareAction(MyShartActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .withTitle("有颜值，能横行，【塔莉亚】全面掌握美人计，提供更好的美丽建议")
                            .withMedia(image)
                            .withText("塔莉亚APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTargetUrl(url)
                            .share();
                    break;
                case WEIXIN_CIRCLE:
                    new ShareAction(MyShartActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener)
                            .withMedia(image)
                            .withTitle("有颜值，能横行，【塔莉亚】全面掌握美人计，提供更好的美丽建议")
                            .withText("塔莉亚APP，集医学美容社区和优惠平台与一体，正是好时光，就要放肆美！")
                            .withTargetUrl(url)
                            .share();
                    break;

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so the SDK can finish a share that returned through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");

    }

    /**
     * Receives the outcome of every ShareAction built in myShareBoardlistener and reports it by
     * toast or by calling shart.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);
            // Compares by enum name. A WEIXIN_FAVORITE result only shows a toast, while any other
            // success calls shart. For example, a finished QQ share posts the token to the share
            // endpoint and toasts on a 200 reply.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getApplicationContext(),
                        platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // 分享成功后通知服务器
                shart();

            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The platform prints as its enum name, for example "QQ 分享失败啦".
            Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getApplicationContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };
}
