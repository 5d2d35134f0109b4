/*
 * Shows the signed-in user's profile and saves each change as soon as it is made. onCreate reads
 * the stored mobile number, then initData reads the login_secury token and the "flag" extra and
 * starts two fetches: the profile and the interest list. initView and initListener then bind the
 * views. Each editable row gets its new value from a popup, a two-button SimulateDialog or a child
 * activity, then posts only that one field together with the token. The shared fields flag and
 * dialog let the single onClick method tell which attribute a dialog button answers. A new avatar
 * is taken from the camera or the gallery, cropped in ClipActivity and then uploaded.
 */
package com.example.xy.mrzx.Activity.Login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Mine.ClipActivity;
import com.example.xy.mrzx.Activity.Mine.MineUpdatNameActivity;
import com.example.xy.mrzx.Adapter.MydefineGrideAdapter;
import com.example.xy.mrzx.Model.AddressModel;
import com.example.xy.mrzx.Model.Img;
import com.example.xy.mrzx.Model.UserModel;
import com.example.xy.mrzx.Model.Workmodule;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.ImageUtils;
import com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode;
import com.example.xy.mrzx.Tool.SimulateDialog;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Tool.View.MyGridView;
import com.example.xy.mrzx.Utils.Image.BitmapUtils;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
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
 * Implements View.OnClickListener so that one onClick method handles the row clicks and also the
 * buttons of every SimulateDialog this class opens, because each dialog is given this activity as
 * its listener.
 */
public class OrganizingDataActivity extends Activity implements View.OnClickListener {
    private RelativeLayout rlPersonal_Portrait, rlPersonal_NiceName, rlPersonal_Name, rlPersonal_gender, rlPersonal_age, rlPersonal_address, rlPersonal_married, rlPersonal_childless, rlPersonal_hairdressing, rl_phone0, rl_email, rl_profession, rl_phone;
    private RoundImageViewByXfermode ivPersonal_Portrait;
    private TextView tvTool_right, tvPersonal_add, tvPersonal_BoneId, tvPersonal_Name, tvPersonal_Sex, tvPersonal_ishairdressing, tvPersonal_childer, tvPersonal_marry, tvPersonal_birthday, tvPersonal_Email, tvTool_title, tv_profession, tv_phone, info_modle;
    private ImageView iv_back;
    /**
     * flags holds the "flag" intent extra, where "0" selects the mode with the right toolbar
     * button and the interest grid. info_age holds the value from Time.getTime for the birthday
     * last picked, and UserAge sends it.
     */
    private String flags, info_age;
    /**
     * Shown in info_modle as soon as the views are bound; getPersonInfo later replaces it with the
     * phone number the server returns.
     */
    String mobile;
    /**
     * dialog always points to the SimulateDialog opened most recently, so the close calls in
     * onClick and dissmerDialog close whichever dialog is on screen at that moment.
     */
    private SimulateDialog dialog, dialogs;
    private Intent intent;
    /**
     * The camera's target file and its Uri are kept in fields because the result for request 100
     * comes back in a separate callback and reads the path from mOutPutFileUri, not from the
     * returned Intent.
     */
    private File file;
    private Uri mOutPutFileUri;
    private static final int REQUESTCODE = 102;//int 请求码
    /**
     * Request code for the ClipActivity crop step; onActivityResult starts ClipActivity with it
     * from both the camera branch and the gallery branch.
     */
    public static final int IMAGE_COMPLETE = 2;
    private String login_secury, address, zipCode, area, content;
    private UserModel userinfo;
    private Img img, img1, img2, img3, img4, img5, img6, img7, img8;
    /**
     * Interest items from the server. Each item's favo is "1" when selected and "0" when not; the
     * grid adapter and the click handler both read and change these same objects.
     */
    private List<Img> imgList = new ArrayList<>();
    private List<Img> imgSeletcedList = new ArrayList<>();
    /**
     * Tells the two-button dialog which attribute is being edited: 0 sex, 1 plastic, 2 marry, 3
     * child. It is -1 until one of those rows is first tapped.
     */
    private int flag = -1;
    private MyGridView gr_view;
    private MydefineGrideAdapter myGridAdapter;
    private List<AddressModel> addressModelList = new ArrayList<>();//保存解析城市的集合
    private List<Workmodule> workmoduleList = new ArrayList<>();//保存解析职业的集合
    private LinearLayout ll_xqu;
    /**
     * Profession names shown in the picker. The field is static, so the list is shared by every
     * instance of this activity, and Getwork replaces it with a new list on each fetch.
     */
    private static List<String> namePosition = new ArrayList<>();
    /**
     * The selection string from the grid adapter's getData; updataInterest sends it with its last
     * character removed.
     */
    private String interest = "";
    /**
     * Number of interest items whose favo is "1". The grid click handler keeps it at four or
     * fewer, and getInterestData recounts it after every reload.
     */
    private int selectedCount = 0;

    /**
     * initData must run before initView because initView reads flags, which initData sets. The
     * network callbacks write into views that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizing_data);
        mobile = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "mobile");
        initData();
        initView();
        initListener();
    }

    //获取职业
    private void Getwork() {

        // Fetches the profession list again on every tap of the profession row, rather than
        // caching it, and opens the picker only after a "200" reply.
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/tool/other/get_work")//
                .addParams("login_secury", login_secury)//
                .build()//
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // Any code other than "200" shows the server's desc text. A reply that
                            // has no code or desc key raises JSONException, which is only printed.
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                workmoduleList = gson.fromJson(response.getString("data"), new TypeToken<List<Workmodule>>() {
                                }.getType());
                                // Creating a new list, instead of adding to the old one, keeps
                                // repeated taps from showing each name more than once.
                                namePosition = new ArrayList<>();
                                for (int i = 0; i < workmoduleList.size(); i++) {
                                    namePosition.add(workmoduleList.get(i).getName());
                                }
                                // The names are copied from workmoduleList in the same order, so a
                                // picker position matches the Workmodule at that index.
                                PopupUtils.showBirthdayPopwindow(OrganizingDataActivity.this,new PopupUtils().getProfessionDialog(OrganizingDataActivity.this, new PopupUtils.onSelectFinishListener() {
                                    @Override
                                    public void onSelectFinish(String profession) {
                                        // The label changes at once, before Setwork hears back
                                        // from the server, so a failed save still leaves the
                                        // picked profession on screen.
                                        tv_profession.setText(profession);
                                        Setwork(profession);
                                    }
                                }, namePosition));
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //修改职业
    private void Setwork(String profession) {
        System.out.println("profession" + profession);
        // Reads the token from shared preferences again here instead of using the login_secury
        // field that initData filled.
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // Sends the profession name itself as the work parameter. On success it only shows a toast
        // and does not fetch the profile again.
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_work?")//
                .addParams("work", profession)
                .addParams("login_secury", login_secury)//
                .build()//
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
                                Toast.makeText(getApplicationContext(), "上传成功!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // May be null if the caller sent no "flag" extra; initView calls equals on it without a
        // check.
        flags = getIntent().getStringExtra("flag");
        // The two requests are started one after the other without waiting, so their replies can
        // come back in either order; each one updates its own views.
        getPersonInfo();
        getInterestData();
    }

    /**
     * Loads the interest catalogue together with the user's current choices. It runs at start-up
     * and again after every successful updataInterest, so the grid and selectedCount always come
     * from the latest server copy.
     */
    private void getInterestData() { //获取兴趣
        String url = "http://203.0.113.1:6087/user/center/get_interest?";
        Map<String, String> params = new HashMap<>();
        params.put("login_secury", login_secury);
        OkHttpUtils.post().url(url).params(params).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrganizingDataActivity.this.getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if ("200".equals(response.getString("code"))) {
                        Gson gson = new Gson();
                        // The whole list is replaced, so items marked locally that the server did
                        // not save go back to the server's state.
                        imgList = gson.fromJson(response.optString("data"), new TypeToken<List<Img>>() {
                        }.getType());
                        // Reset before counting because this method runs again after each update.
                        // For example, favo values "1","0","1" give selectedCount 2.
                        selectedCount = 0;
                        for (int i = 0; i < imgList.size(); i++) {

                            if (imgList.get(i).getFavo().equals("1")) {
                                selectedCount++;
                            }
                        }
                        //如果获得的集合不为空
                        if (imgList != null) {
                            //实例化自定义的适配器
                            myGridAdapter = new MydefineGrideAdapter(OrganizingDataActivity.this, imgList);
                            //并且把得到的imgList赋值给适配器的list对象
                            //设置该adapter
                            gr_view.setAdapter(myGridAdapter);
                        }
                    } else {
                        // Same pattern as the other requests: the toast shows the server's desc
                        // when the code is not "200".
                        Toast.makeText(getApplicationContext(), response.getString("desc"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds every view field. This must run before initListener, which sets listeners on these
     * fields, and before any network reply writes into them.
     */
    private void initView() {
        info_modle = (TextView) findViewById(R.id.info_modle);
        // Shows the stored mobile number straight away; getPersonInfo replaces it with the
        // profile's phone once the reply arrives.
        info_modle.setText(mobile);
        ll_xqu = (LinearLayout) findViewById(R.id.ll_xqu);
        tvPersonal_Name = (TextView) findViewById(R.id.tvPersonal_Name);
        tvPersonal_BoneId = (TextView) findViewById(R.id.tvPersonal_BoneId);
        tvPersonal_Email = (TextView) findViewById(R.id.tvPersonal_Email);
        tvTool_title = (TextView) findViewById(R.id.tvTool_title);
        rlPersonal_Portrait = (RelativeLayout) findViewById(R.id.rlPersonal_Portrait);
        rlPersonal_Name = (RelativeLayout) findViewById(R.id.rlPersonal_Name);
        rlPersonal_NiceName = (RelativeLayout) findViewById(R.id.rlPersonal_NiceName);
        rlPersonal_gender = (RelativeLayout) findViewById(R.id.rlPersonal_gender);
        rlPersonal_age = (RelativeLayout) findViewById(R.id.rlPersonal_age);
        rlPersonal_address = (RelativeLayout) findViewById(R.id.rlPersonal_address);
        rlPersonal_married = (RelativeLayout) findViewById(R.id.rlPersonal_married);
        rlPersonal_childless = (RelativeLayout) findViewById(R.id.rlPersonal_childless);
        rlPersonal_hairdressing = (RelativeLayout) findViewById(R.id.rlPersonal_hairdressing);
        rl_email = (RelativeLayout) findViewById(R.id.rl_email);
        rl_profession = (RelativeLayout) findViewById(R.id.rl_profession);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ivPersonal_Portrait = (com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode) findViewById(R.id.ivPersonal_Portrait);
        tvPersonal_birthday = (TextView) findViewById(R.id.tvPersonal_birthday);
        tvPersonal_add = (TextView) findViewById(R.id.tvPersonal_add);
        tvPersonal_Sex = (TextView) findViewById(R.id.tvPersonal_Sex);
        tvPersonal_ishairdressing = (TextView) findViewById(R.id.tvPersonal_ishairdressing);
        tvPersonal_childer = (TextView) findViewById(R.id.tvPersonal_childer);
        tvPersonal_marry = (TextView) findViewById(R.id.tvPersonal_marry);
        tv_profession = (TextView) findViewById(R.id.tv_profession);
        tvTool_title.setText("完善资料");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tvTool_right = (TextView) findViewById(R.id.tvTool_right);
        // In mode "0" the back arrow is hidden, the right toolbar button (which opens
        // LoginActivity) is shown, and the interest section is shown. Any other value shows the
        // back arrow and hides both of the others.
        if (flags.equals("0")) {
            tvTool_right.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            ll_xqu.setVisibility(View.VISIBLE);
        } else {
            tvTool_right.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            ll_xqu.setVisibility(View.GONE);
        }
        gr_view = (MyGridView) findViewById(R.id.gr_view);
    }

    /**
     * Fills the profile rows from the server. Avatar, nickname, name, area, email, work and phone
     * are copied as they are; sex, marry, child and plastic codes are turned into labels, and the
     * stored age is formatted by Time.getStrTime.
     */
    public void getPersonInfo() {
        String url = "http://203.0.113.1:6087/user/center/get_my_info?";
        Map<String, String> params = new HashMap<>();
        params.put("login_secury", login_secury);
        OkHttpUtils.post().url(url).params(params).build().execute(new JSONCallback() {

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrganizingDataActivity.this.getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("data" + response.toString());
                    if ("200".equals(response.getString("code"))) {
                        Gson gson = new Gson();
                        // The data object is mapped onto UserModel by field name, and the whole
                        // block is skipped if it is missing.
                        userinfo = gson.fromJson(response.optString("data"), UserModel.class);
                        if (userinfo != null) {
                            // The avatar is loaded by appending its stored name to the picture
                            // base path on the server; if loading fails, Glide shows the wd_04
                            // placeholder.
                            Glide.with(OrganizingDataActivity.this.getApplicationContext()).load("http://203.0.113.1:6087/pic/" + userinfo.getAvatar()).error(R.mipmap.wd_04).into(ivPersonal_Portrait);
                            tvPersonal_Name.setText(userinfo.getNickname() + "");
                            tvPersonal_BoneId.setText(userinfo.getName() + "");
                            // Only "1" and "2" set a label. Any other sex code leaves the row as
                            // laid out. The marry, child and plastic blocks below work the same
                            // way with "0" and "1".
                            if (userinfo.getSex().equals("1")) {
                                tvPersonal_Sex.setText("男");
                            } else if (userinfo.getSex().equals("2")) {
                                tvPersonal_Sex.setText("女");
                            }
                            // An empty age string is skipped, so getStrTime only gets a value that
                            // has content.
                            if (!userinfo.getAge().equals("")) {
                                System.out.println("userinfo.getAge()" + userinfo.getAge());
                                tvPersonal_birthday.setText(com.example.xy.mrzx.Tool.Time.getStrTime(userinfo.getAge()));
                            }

                            tvPersonal_add.setText(userinfo.getArea() + "");
                            if (userinfo.getMarry().equals("0")) {
                                tvPersonal_marry.setText("未婚");
                            } else if (userinfo.getMarry().equals("1")) {
                                tvPersonal_marry.setText("已婚");
                            }
                            if (userinfo.getChild().equals("0")) {
                                tvPersonal_childer.setText("未育");
                            } else if (userinfo.getChild().equals("1")) {
                                tvPersonal_childer.setText("已育");
                            }
                            if (userinfo.getPlastic().equals("0")) {
                                tvPersonal_ishairdressing.setText("否");
                            } else if (userinfo.getPlastic().equals("1")) {
                                tvPersonal_ishairdressing.setText("是");
                            }
                            tvPersonal_Email.setText(userinfo.getEmail());
                            tv_profession.setText(userinfo.getWork());
                            // Replaces the mobile number from shared preferences that initView put
                            // here.
                            info_modle.setText(userinfo.getPhone());
                        }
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
     * Every row shares the same listener, this activity, and onClick tells them apart by view id.
     * The grid has its own handler because it needs the item position.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        tvTool_right.setOnClickListener(this);
        rlPersonal_Portrait.setOnClickListener(this);
        rl_email.setOnClickListener(this);
        rl_phone.setOnClickListener(this);
        rl_profession.setOnClickListener(this);
        rlPersonal_address.setOnClickListener(this);
        rlPersonal_age.setOnClickListener(this);
        rlPersonal_childless.setOnClickListener(this);
        rlPersonal_gender.setOnClickListener(this);
        rlPersonal_hairdressing.setOnClickListener(this);
        rlPersonal_married.setOnClickListener(this);
        rlPersonal_NiceName.setOnClickListener(this);
        rlPersonal_Name.setOnClickListener(this);
        // Changes one interest's favo locally, refreshes the grid, then posts the full selection.
        // Up to four items can be selected.
        gr_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Below four, a tap toggles in either direction. At four, only deselecting is
                // allowed. Example: with 4 selected, tapping a selected item drops the count to 3
                // and saves, while tapping an unselected one only shows the limit toast.
                if (selectedCount < 4) {
                    if (imgList.get(position).getFavo().equals("1")) {
                        imgList.get(position).setFavo("0");
                        selectedCount--;
                    } else {
                        imgList.get(position).setFavo("1");
                        selectedCount++;
                    }
                    myGridAdapter.notifyDataSetChanged();
                    // The selection string is rebuilt from the adapter after the favo change, so
                    // it already includes this tap.
                    interest = myGridAdapter.getData();
                    // When the last item is deselected getData gives an empty string and nothing
                    // is posted, so that change stays only on this screen.
                    if (!interest.equals("")) {
                        updataInterest();
                    }
                } else {
                    if (imgList.get(position).getFavo().equals("1")) {
                        imgList.get(position).setFavo("0");
                        selectedCount--;
                        myGridAdapter.notifyDataSetChanged();
                        interest = myGridAdapter.getData();
                        if (!interest.equals("")) {
                            updataInterest();
                        }

                    } else {
                        // Nothing is changed or sent when the limit is hit.
                        Toast.makeText(OrganizingDataActivity.this.getApplicationContext(), "最多只能选择四个您喜欢的项目！", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
    }

    /**
     * Posts the current selection. On success it calls getInterestData, which rebuilds the adapter
     * and recounts selectedCount from the server's reply.
     */
    private void updataInterest() { //修改我的喜欢
        // Removes the last character of interest; callers only come here when interest is not
        // empty, so the length is at least one.
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_interest?")//
                .addParams("interest", interest.substring(0, interest.length()-1))
                .addParams("login_secury", login_secury)//
                .build()//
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
                                getInterestData();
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
     * Handles both the rows of this screen and the buttons inside the dialogs opened here. The
     * btnboy, btngirl, btnCamera and btnGallery cases only come from a dialog that was given this
     * activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the photo source dialog; its two buttons are handled by the btnCamera and
            // btnGallery cases of this method.
            case R.id.rlPersonal_Portrait:
                dialog = new SimulateDialog(this);
                dialog.setBottom();
                dialog.setTitle("取消", dissmerDialog);
                dialog.setRight("从相册选择", this);
                dialog.setLeft("拍照", this);
                dialog.showDialog();
                break;
            case R.id.rlPersonal_NiceName:
                intent = new Intent(getApplicationContext(), MineUpdatNameActivity.class);
                // The same MineUpdatNameActivity edits nickname ("0"), name ("1") and email ("2").
                // It gets the current text to prefill, and its result for request 110 sends the
                // flag back so the right row is updated.
                intent.putExtra("flag", "0");
                intent.putExtra("tvPersonal_Name", tvPersonal_Name.getText().toString());
                startActivityForResult(intent, 110);
                break;
            case R.id.rlPersonal_Name:
                intent = new Intent(getApplicationContext(), MineUpdatNameActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("tvPersonal_Name", tvPersonal_BoneId.getText().toString());
                startActivityForResult(intent, 110);
                break;
            case R.id.rlPersonal_gender:
                // Set before the dialog opens so the btnboy or btngirl branch knows the choice is
                // about sex.
                flag = 0;
                showMyDialog(flag, this);
                break;
            case R.id.rlPersonal_age:
                // Shows a date picker. On a choice it turns the date into the stored form with
                // Time.getTime, shows the date text as picked, then calls UserAge, which reads
                // info_age.
                PopupUtils.showBirthdayPopwindow(this,PopupUtils.getDataPick(OrganizingDataActivity.this, new PopupUtils.onSelectFinishListener() {
                    @Override
                    public void onSelectFinish(String birthday) {
                        System.out.println("birthday" + birthday);
                        info_age = com.example.xy.mrzx.Tool.Time.getTime(birthday);
                        tvPersonal_birthday.setText(birthday);
                        // info_age must be assigned before this call, because UserAge posts that
                        // field.
                        UserAge();
                    }
                }));
                break;
            case R.id.rlPersonal_address:
                // The address chosen in the popup goes straight to UserAdder, which changes the
                // row only after the server accepts it.
                PopupUtils.showAddressDialog(this,new PopupUtils.onSelectFinishListener() {
                    @Override
                    public void onSelectFinish(String address) {
                        UserAdder(address);
                    }
                });
                break;
            case R.id.rlPersonal_married:
                flag = 2;
                showMyDialog(flag, this);
                break;
            case R.id.rlPersonal_childless:
                flag = 3;
                showMyDialog(flag, this);
                break;
            case R.id.rlPersonal_hairdressing:
                flag = 1;
                showMyDialog(flag, this);
                break;
            case R.id.rl_email:
                intent = new Intent(getApplicationContext(), MineUpdatNameActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("tvPersonal_Name", tvPersonal_Email.getText().toString());
                startActivityForResult(intent, 110);
                break;
            case R.id.rl_profession:
                Getwork();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvTool_right:
                // Only visible when flags is "0"; it opens LoginActivity and does not finish this
                // screen.
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btnboy:
                // The left button sets "1" or the first label for the attribute chosen by flag.
                // The UserMarry type argument uses a different numbering from flag: flag 1
                // (plastic) sends type 2, flag 2 (marry) sends type 0, flag 3 (child) sends type
                // 1.
                if (flag == 0) {
                    tvPersonal_Sex.setText("男");
                    // The label must be set before UserSex, because UserSex reads the sex code
                    // back from this TextView.
                    UserSex();
                } else if (flag == 1) {
                    tvPersonal_ishairdressing.setText("是");
                    // The label is set before the request, so a failed save still shows the new
                    // choice.
                    UserMarry("http://203.0.113.1:6087/user/center/change_plastic?", "1", 2);
                } else if (flag == 2) {
                    tvPersonal_marry.setText("已婚");
                    UserMarry("http://203.0.113.1:6087/user/center/change_marry?", "1", 0);
                } else if (flag == 3) {
                    tvPersonal_childer.setText("已育");
                    UserMarry("http://203.0.113.1:6087/user/center/change_child?", "1", 1);
                }


                // The null check covers a button event arriving before any dialog was opened; the
                // dialog is closed after the label and request are handled.
                if (dialog != null) {
                    dialog.close();
                }
                break;
            case R.id.btngirl:

                // Mirror of btnboy for the right button: sex becomes "女" (code 2) and the other
                // three attributes send "0".
                if (flag == 0) {
                    tvPersonal_Sex.setText("女");
                    UserSex();
                } else if (flag == 1) {
                    tvPersonal_ishairdressing.setText("否");
                    UserMarry("http://203.0.113.1:6087/user/center/change_plastic?", "0", 2);
                } else if (flag == 2) {
                    tvPersonal_marry.setText("未婚");
                    UserMarry("http://203.0.113.1:6087/user/center/change_marry?", "0", 0);
                } else if (flag == 3) {
                    tvPersonal_childer.setText("未育");
                    UserMarry("http://203.0.113.1:6087/user/center/change_child?", "0", 1);
                }
                if (dialog != null) {
                    dialog.close();
                }
                break;
            // Camera capture writes to a file in an app folder under external storage. The chain
            // continues in onActivityResult with request 100, then the crop result on
            // IMAGE_COMPLETE.
            case R.id.btnCamera://照相
                //启动ACTION_IMAGE_CAPTURE照相Intent（隐式意图）
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //拿到SD卡路径
                String path = Environment.getExternalStorageDirectory().toString() + "/mrzx/Image";
                //保存照片的目录
                File path1 = new File(path);
                // mkdirs creates any missing parent folders too, so the camera app has a folder to
                // write into.
                if (!path1.exists()) {
                    path1.mkdirs();
                }
                //从采用系统照相应用程序回到我的应用程序时需要用到
                //设置拍照保存的路径：
                file = new File(path1, "mrzx" + System.currentTimeMillis() + ".jpg");
                //实例化成员变量。
                mOutPutFileUri = Uri.fromFile(file);
                //设置系统照相应用保存图片的路径
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                //带返回值的开启系统照相应用程序意图，
                //100 请求码，应该是一个任意值
                startActivityForResult(intent, 100);
                // Closes the source dialog right after the camera starts; the dialog field still
                // points to the portrait dialog opened above.
                dialog.close();
                break;
            case R.id.btnGallery://从相册选择
                // Opens a picker for images in shared external storage. The chosen content Uri
                // comes back with request 101 and is turned into a file path there.
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 101);
                dialog.close();
                break;
        }
    }

    /*
 * 将时间转换为时间戳
 */
    public String toTimestamp(String time) {

        // Parses a yyyy-MM-dd date in the device's default time zone and returns Unix seconds as a
        // string. With a UTC zone, "1970-01-02" gives "86400". Text that cannot be parsed logs the
        // ParseException and returns null.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        String times = null;
        try {
            date = sdr.parse(time);

            // Date.getTime is in milliseconds, so integer division by 1000 gives whole seconds.
            long l = date.getTime() / 1000;
            times = l + "";
            Log.d("--444444---", l + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return times;
    }

    /**
     * Sends each request code to its next step: camera (100) and gallery (101) go to ClipActivity,
     * the crop result (IMAGE_COMPLETE) is uploaded, and an editor result (110) updates one text
     * row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断请求码
        switch (requestCode) {
            // The camera wrote to mOutPutFileUri because of EXTRA_OUTPUT, so its path is used
            // here; data is not read.
            case 100:
                if (resultCode == RESULT_OK) {
                    System.out.println("Logo--1" + mOutPutFileUri.getPath());
                    intent = new Intent(OrganizingDataActivity.this, ClipActivity.class);
                    intent.putExtra("path", mOutPutFileUri.getPath());

                    startActivityForResult(intent, IMAGE_COMPLETE);
                }
                break;
            case 101://选取相册+
                if (data != null && resultCode == RESULT_OK) {

                    // BitmapUtils turns the gallery content Uri into a file path, because
                    // ClipActivity is given a path and not a Uri.
                    String path = BitmapUtils.getInstance().getPath(this, data.getData());
                    System.out.println("Logo--2" + path);
                    intent = new Intent(OrganizingDataActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                }
                // otherwise falls through to IMAGE_COMPLETE
            case IMAGE_COMPLETE:
                // ClipActivity returns the cropped file's path in its "path" extra, and that file
                // is what SetHeadImg uploads.
                if (resultCode == RESULT_OK) {
                    String temppath = data.getStringExtra("path");
                    SetHeadImg(temppath);
                }
                break;
            case 110:
                // The flag sent back from MineUpdatNameActivity picks the row: "0" is nickname,
                // "1" is name, anything else is email. Only the text changes here.
                if (data != null) {
                    content = data.getStringExtra("content");
                    String flag = data.getStringExtra("flag");
                    if (flag.equals("0")) {
                        tvPersonal_Name.setText(content);
                    } else {
                        if (flag.equals("1")) {
                            tvPersonal_BoneId.setText(content);
                        } else {
                            tvPersonal_Email.setText(content);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Uploads the cropped avatar as a multipart part named "File". temppath is final so the
     * anonymous callback can read it to show the new picture locally after success.
     */
    private void SetHeadImg(final String temppath) {
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_avatar?")//
                .addFile("File", "File.jpg", new File(temppath))//
                .addParams("login_secury", login_secury)//
                .build()//
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        try {
                            // On success the image is decoded again from the local file and shown,
                            // so the server copy is not downloaded.
                            if (response.getString("code").equals("200")) {
                                try {
                                    // Kept in its own try so a decode failure is only printed and
                                    // the success toast below still shows.
                                    Bitmap bitmap = ImageUtils.getSmallBitmap(temppath);
                                    ByteArrayOutputStream bStream = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
                                    ivPersonal_Portrait.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Toast.makeText(getApplicationContext(), "上传成功!", Toast.LENGTH_SHORT).show();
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
     * Builds the two-choice dialog and stores it in the dialog field so later button clicks and
     * cancel can close it. The left labels match what the btnboy branch writes and the right
     * labels match btngirl.
     */
    private void showMyDialog(int flag, View.OnClickListener onClickListener) {
        dialog = new SimulateDialog(this);  //显示自制Dialog对话。
        dialog.setGenderBottom();
        // Any flag other than 0 to 3 still shows the dialog, but with no title or button labels
        // set.
        switch (flag) {
            case 0:                                     //性别
                dialog.setTitle("取消", dissmerDialog);
                dialog.setRight("女", onClickListener);
                dialog.setLeft("男", onClickListener);
                break;
            case 1:                                     //是否整容
                dialog.setTitle("取消", dissmerDialog);
                dialog.setRight("否", onClickListener);
                dialog.setLeft("是", onClickListener);
                break;
            case 2:                                     //是否结婚
                dialog.setTitle("取消", dissmerDialog);
                dialog.setRight("未婚", onClickListener);
                dialog.setLeft("已婚", onClickListener);
                break;
            case 3:                                     //是否生孩子
                dialog.setTitle("取消", dissmerDialog);
                dialog.setRight("未育", onClickListener);
                dialog.setLeft("已育", onClickListener);
                break;
            default:
                break;
        }
        dialog.showDialog();
    }

    /**
     * Derives the code from the label just shown: "男" gives "1" and every other text gives "2",
     * and then posts it.
     */
    private void UserSex() {   //修改用户信息-性别
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        String sex;
        if (tvPersonal_Sex.getText().toString().equals("男")) {
            sex = "1";
        } else {
            sex = "2";
        }
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_sex?")//
                .addParams("sex", sex)
                .addParams("login_secury", login_secury)//
                .build()//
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
                                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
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
     * One request builder for three yes/no attributes. type picks the parameter name (0 marry, 1
     * child, otherwise plastic), and flag is its value "0" or "1"; the URL is passed in by the
     * caller.
     */
    private void UserMarry(String url, String flag, int type) {   //修改用户信息-婚否、生育、整容
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        Map<String, String> params = new HashMap<>();
        if (type == 0) {
            params.put("marry", flag);
        } else if (type == 1) {
            params.put("child", flag);
        } else {
            params.put("plastic", flag);
        }
        // The token is added under the same key in every case, after the single attribute
        // parameter.
        params.put("login_secury", login_secury);
        OkHttpUtils.post().url(url).params(params).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(OrganizingDataActivity.this.getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG", response.toString());
                try {
                    if (response.getString("code").equals("200")) {
                        Toast.makeText(OrganizingDataActivity.this.getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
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
     * Posts info_age as the age parameter; that value was set from the picked birthday just before
     * the call, and the label was changed before the request.
     */
    private void UserAge() {   //修改用户信息-年龄
        System.out.println("info_age" + info_age);
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_age?")//
                .addParams("age", info_age)
                .addParams("login_secury", login_secury)//
                .build()//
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
                                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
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
     * address is final so the callback can use it. Unlike sex, age and the yes/no fields, the area
     * label changes only after a "200" reply.
     */
    private void UserAdder(final String address) {    //修改用户信息-地区
        String login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        OkHttpUtils.post()//
                .url("http://203.0.113.1:6087/user/center/change_area?")//
                .addParams("area", address)
                .addParams("login_secury", login_secury)//
                .build()//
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
                                tvPersonal_add.setText(address);
                                Toast.makeText(getApplicationContext(), "修改成功!", Toast.LENGTH_SHORT).show();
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
     * Shared cancel handler for every SimulateDialog made here. It closes whatever the dialog
     * field points to at the moment of the click.
     */
    private View.OnClickListener dissmerDialog = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.close();
        }
    };

}
