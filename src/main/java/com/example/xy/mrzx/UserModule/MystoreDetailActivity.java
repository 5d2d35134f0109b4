/*
 * Shows one gift's details and lets the user redeem it. onCreate reads the gift id from the
 * launching intent and the stored login_secury value, wires the back and redeem buttons, then
 * calls GetDetail. GetDetail posts both values and fills the image, title, score and introduction
 * from the reply. The redeem button opens a confirm dialog whose confirm button calls get_gift,
 * which posts the same two values and shows a result dialog built from the reply's desc text. Both
 * requests read gid and login_secury, so onCreate must set them before either request runs.
 */
package com.example.xy.mrzx.UserModule;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.example.xy.mrzx.Model.ShopDetailModul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MystoreDetailActivity extends BaseActivity implements View.OnClickListener{
    private FrameLayout back;
    private TextView tv_titleName;
    /**
     * Gift id taken from the intent extra "gid"; it is sent unchanged with both the detail request
     * and the redeem request.
     */
    private String gid ;
    private String login_secury;
    /**
     * Parsed detail reply; it is assigned only when the detail request returns code 200, so it
     * stays null until then or after a failed request.
     */
    private ShopDetailModul shopDetailModul;

    private ImageView detail_headimg;
    private TextView detail_tilte;
    private TextView store_num;
    private TextView detail_context;
    private Button but_tunhuan;
    /**
     * Confirm dialog, created anew on each redeem button press; its button listeners read this
     * field when clicked.
     */
    Dialog dialog;
    /**
     * Result dialogs for a 200 reply and for any other code; both use the duihuanlayout layout and
     * differ only in their title text.
     */
    Dialog dialog1;
    Dialog dialog2;
    AlertDialog.Builder alertDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mystoredetail);
        // The launching intent must carry extras holding a "gid" string; without extras getExtras
        // returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        gid = bundle.getString("gid");
        // Login value saved in shared preferences; it is read once here, so a later change is not
        // seen by this screen.
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(),"login_secury");
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("商品详情");
        back = (FrameLayout) findViewById(R.id.back);
        detail_headimg = (ImageView) findViewById(R.id.detail_headimg);
        detail_tilte = (TextView) findViewById(R.id.detail_tilte);
        but_tunhuan = (Button) findViewById(R.id.but_tunhuan);
        store_num = (TextView) findViewById(R.id.store_num);
        detail_context = (TextView) findViewById(R.id.detail_context);
        back.setOnClickListener(this);
        but_tunhuan.setOnClickListener(this);
        // Runs last, so every view that the reply fills has already been looked up.
        GetDetail();
    }


    /**
     * Posts login_secury and gid to the detail endpoint; the reply is expected to hold a code, a
     * desc text and, on success, a data object.
     */
    private void GetDetail() {
        String url = "http://203.0.113.10:6087/user/center/get_gift_detail?";
        Map<String,String> params = new HashMap<>();
        params.put("login_secury",login_secury);
        params.put("gid",gid);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("资料库" + response.toString());
                            // Only the string "200" counts as success; on Android getString also
                            // turns a numeric 200 into "200". A missing code key throws
                            // JSONException, which is printed and leaves the screen unchanged.
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // Maps the data object onto ShopDetailModul with Gson; a missing
                                // data key throws before any view is touched.
                                shopDetailModul = gson.fromJson(response.getString("data"), ShopDetailModul.class);
                                // The image path from the reply is appended to the server's pic
                                // base path; DiskCacheStrategy.ALL keeps both the original and the
                                // resized image on disk, so reopening the same gift need not
                                // download it again.
                                Glide.with(getApplicationContext()).load("http://203.0.113.10:6087/pic/" + shopDetailModul.getGpic())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(detail_headimg);
                                detail_tilte.setText(shopDetailModul.getGtitle());
                                store_num.setText(shopDetailModul.getGscore());
                                detail_context.setText(shopDetailModul.getIntroduce());
                            } else {
                                // Any non-200 code shows the server's desc text, and the detail
                                // views keep their layout defaults.
                                Toast.makeText(getApplicationContext(),  response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // back closes the screen; but_tunhuan asks for confirmation before redeeming; any other id
        // is ignored.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.but_tunhuan:
                // A new dialog is built on each press and stored in the field, so the inner
                // listeners can dismiss it.
                dialog = new Dialog(this, R.style.dialog);
                //填充对话框的布局
                View viewdialog = LayoutInflater.from(getApplication()).inflate(R.layout.clubcarddialog, null);
                //初始化控件
                Button bt_getclubcart =  (Button)viewdialog.findViewById(R.id.bt_getclubcart);
                Button btn_cancle =  (Button)viewdialog.findViewById(R.id.btn_cancle);
                bt_getclubcart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm dialog is closed before the redeem request starts, so it is
                        // gone by the time a result dialog appears.
                        dialog.dismiss();
                        get_gift();
                    }
                });
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(viewdialog);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the same login_secury and gid to the redeem endpoint and reports the outcome in a
     * dialog rather than a toast.
     */
    private void get_gift() {
        String url = "http://203.0.113.10:6087/user/center/get_gift?";
        Map<String,String> params = new HashMap<>();
        params.put("login_secury",login_secury);
        params.put("gid",gid);
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("兑换"+response.toString());
                            // A 200 code builds dialog1 with a success title; any other code
                            // builds dialog2 with a failure title. Both show the reply's desc text
                            // and close on either button.
                            if ("200".equals(response.getString("code"))) {
                                dialog1 = new Dialog(MystoreDetailActivity.this, R.style.dialog);
                                //填充对话框的布局
                                View viewdialog = LayoutInflater.from(getApplication()).inflate(R.layout.duihuanlayout, null);
                                //初始化控件
                                Button bt_getclubcart =  (Button)viewdialog.findViewById(R.id.bt_getclubcart);
                                Button btn_cancle =  (Button)viewdialog.findViewById(R.id.btn_cancle);
                                TextView detail_tile = (TextView) viewdialog.findViewById(R.id.detail_tile);
                                // The padding spaces are part of the title text itself.
                                detail_tile.setText("                         兑换成功！                       ");
                                TextView detail_context = (TextView)viewdialog.findViewById(R.id.detail_context);
                                detail_context.setText(response.getString("desc"));
                                // Both buttons on the result dialog only close it; neither starts
                                // another request.
                                bt_getclubcart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });
                                btn_cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });
                                dialog1.setContentView(viewdialog);
                                dialog1.show();
                            } else {
                                // Same layout and wiring as the success branch; only the title
                                // text and the field that holds the dialog differ.
                                dialog2 = new Dialog(MystoreDetailActivity.this, R.style.dialog);
                                //填充对话框的布局
                                View viewdialog = LayoutInflater.from(getApplication()).inflate(R.layout.duihuanlayout, null);
                                //初始化控件
                                Button bt_getclubcart =  (Button)viewdialog.findViewById(R.id.bt_getclubcart);
                                Button btn_cancle =  (Button)viewdialog.findViewById(R.id.btn_cancle);
                                TextView detail_tile = (TextView) viewdialog.findViewById(R.id.detail_tile);
                                detail_tile.setText("                         兑换失败！                       ");
                                TextView detail_context = (TextView)viewdialog.findViewById(R.id.detail_context);
                                detail_context.setText(response.getString("desc"));
                                bt_getclubcart.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();
                                    }
                                });
                                btn_cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();
                                    }
                                });
                                dialog2.setContentView(viewdialog);
                                dialog2.show();
                            }
                        } catch (JSONException e) {
                            // A missing code or desc key ends here with a printed stack trace and
                            // no result dialog.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
