/*
 * Shows a diary's before-and-after photos for a chosen period (Week, Month or Year), lets the user
 * pick community tags and enter a title and body, and posts them with the two picture names as a
 * new community thread. onCreate calls initData first, which reads the diary id and the stored
 * login_secury value and sends the tag request and the photo request; initView and initListener
 * then assign the views and handlers the responses and clicks use. The tab clicks change type and
 * fetch again, the grid taps keep communitySelectedTags current, and the submit button validates
 * the fields and the loaded photos before CreateThemeData posts the thread.
 */
package com.example.xy.mrzx.DiaryModule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.MyCommunityGrideAdapter;
import com.example.xy.mrzx.MainActivity;
import com.example.xy.mrzx.Model.CommunityTag;
import com.example.xy.mrzx.Model.ImageItem;
import com.example.xy.mrzx.Model.PreposcontrastModel;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.Image.Bimp;
import com.example.xy.mrzx.Utils.Image.BitmapUtils;
import com.example.xy.mrzx.Utils.Image.FileUtils;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoContrastActivty extends Activity implements View.OnClickListener {
    private FrameLayout     back, issue;
    private TextView        tv_titleName, tv_wedding, tvlint_wedding, tv_leisure, tvlint_leisure, tv_business, tvlint_business;
    /**
     * Replaced as a whole by the list parsed from the tag response; the grid adapter is built over
     * that same list, so selection flags set on its items are what the adapter reports.
     */
    private List<CommunityTag> communityTags = new ArrayList<>();
    /**
     * Null until the first grid tap; afterwards a snapshot from the adapter's getseletedData,
     * refreshed on each tap and read only when the submit button builds tags.
     */
    private List<CommunityTag> communitySelectedTags;
    private Button          diarty_bottom;
    private GridView        gr_community_view;
    private MyCommunityGrideAdapter myCommunityGrideAdapter;
    /**
     * The last pic_compare result accepted for the current type; stays null until one arrives, and
     * submitting requires it with both picture names non-empty.
     */
    private PreposcontrastModel preposcontrastModel;
    /**
     * type starts as "Week", the value the tv_business tab sets, so the first request loads the
     * weekly comparison.
     */
    private String          type     = "Week", did, login_secury;
    private ImageView       iv_prePic, iv_proPic;
    private EditText        et_content, et_title;
    /**
     * tags holds the selected tag ids, each followed by a comma, rebuilt on every submit click.
     */
    private String          content, tags = "";
    private String          title    = "";
    private CommunityTag    communityTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photocontrast);
        MyApp.getInstance().addActivity(this);
        // initData sends both requests before initView runs; the response handlers write to the
        // grid and image views that initView assigns a few lines later in this same onCreate.
        initData();
        initView();
        initListener();
    }

    /**
     * Fetches the available tags and fills the grid; a non-200 code shows the server's desc text
     * instead.
     */
    private void getTagData() {
        String url = "http://203.0.113.10:6087/community/thread/get_tag?";
        Map<String, String> params = new HashMap<>();
        params.put("login_secury", login_secury);
        OkHttpUtils
                .post()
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
                            System.out.println("广告页地址" + response.toString());
                            // The code field is compared as the string "200", so any other code,
                            // including a numeric one that reads differently, goes to the desc
                            // branch.
                            if ("200".equals(response.getString("code"))) {
                                Gson gson = new Gson();
                                // A missing data field gives an empty string from optString, which
                                // Gson turns into null, so the null check below leaves the grid
                                // unchanged.
                                communityTags = gson.fromJson(response.optString("data"), new TypeToken<List<CommunityTag>>() {
                                }.getType());

                                if (communityTags != null) {
                                    // A new adapter is made per response, which clears any earlier
                                    // selection shown in the grid.
                                    myCommunityGrideAdapter = new MyCommunityGrideAdapter(PhotoContrastActivty.this, communityTags);
                                    gr_community_view.setAdapter(myCommunityGrideAdapter);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Thrown when the code or desc field is missing; the response is then
                            // ignored apart from the stack trace.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void initData() {
        did = getIntent().getStringExtra("did");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        getTagData();
        getData();
    }

    private void getData() {
        // Captures the type this request was sent for, so a reply can be matched against the tab
        // selected when it arrives.
        final String asked = type;
        OkHttpUtils.post()
                .url("http://203.0.113.10:6087/_diary/diary/pic_compare?")
                .addParams("did", did)
                .addParams("type", type)
                .addParams("login_secury", login_secury)
                .tag("reservation")
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("TAG", response.toString());
                        // Drops replies for a tab the user has already left: tapping Month then
                        // Year sends two requests, and when the Month reply comes back type is
                        // "Year", so it returns here and cannot overwrite the Year photos.
                        if (!asked.equals(type)) {
                            return;
                        }
                        try {
                            if (response.getString("code").equals("200")) {
                                Gson gson = new Gson();
                                preposcontrastModel = gson.fromJson(response.optString("data"), PreposcontrastModel.class);
                                if (preposcontrastModel != null) {
                                    // An empty picture name shows the white drawable instead; the
                                    // before and after images are decided separately, so one can
                                    // be a photo and the other blank.
                                    if (!preposcontrastModel.getFirst().getPic().equals("")) {
                                        Glide.with(getApplicationContext())
                                                .load("http://203.0.113.10:6087/pic/" + preposcontrastModel.getFirst().getPic())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(iv_prePic);
                                    } else {
                                        Glide.with(getApplicationContext())
                                                .load(R.drawable.bg_white)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(iv_prePic);
                                    }
                                    if (!preposcontrastModel.getLast().getPic().equals("")) {
                                        Glide.with(getApplicationContext())
                                                .load("http://203.0.113.10:6087/pic/" + preposcontrastModel.getLast().getPic())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(iv_proPic);
                                    } else {
                                        Glide.with(getApplicationContext())
                                                .load(R.drawable.bg_white)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .into(iv_proPic);
                                    }
                                }
                            } else {
                                ToastUtils.show(getApplicationContext(), response.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Called with the bitmap MyTask downloads; a null bitmap adds nothing. The image is saved
     * under the current time in milliseconds as its file name, and the item holding that path and
     * the bitmap is appended to the shared Bimp.tempSelectBitmap list.
     */
    public void updateImageView(Bitmap bm) {
        if (bm != null) {
            String fileName = String.valueOf(System.currentTimeMillis());
            String path = FileUtils.saveBitmap(BitmapUtils.LoadBigImg(bm), fileName);
            ImageItem takePhoto = new ImageItem();
            takePhoto.setImagePath(path);
            takePhoto.setBitmap(BitmapUtils.LoadBigImg(bm));
            Bimp.tempSelectBitmap.add(takePhoto);
        }
    }

    public void initView() {
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("术前术后对比");

        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        gr_community_view = (GridView) findViewById(R.id.gr_community_view);
        tv_wedding = (TextView) findViewById(R.id.tv_wedding);
        tv_leisure = (TextView) findViewById(R.id.tv_leisure);
        tv_business = (TextView) findViewById(R.id.tv_business);

        tvlint_business = (TextView) findViewById(R.id.tvlint_business);
        tvlint_leisure = (TextView) findViewById(R.id.tvlint_leisure);
        tvlint_wedding = (TextView) findViewById(R.id.tvlint_wedding);

        iv_prePic = (ImageView) findViewById(R.id.iv_prePic);
        iv_proPic = (ImageView) findViewById(R.id.iv_proPic);

        diarty_bottom = (Button) findViewById(R.id.diarty_bottom);

        et_content = (EditText) findViewById(R.id.et_content);
        et_title = (EditText) findViewById(R.id.et_title);
    }

    /**
     * Must run after initView, since each handler here is attached to a view it assigns.
     */
    public void initListener() {
        tv_wedding.setOnClickListener(this);
        tv_business.setOnClickListener(this);
        tv_leisure.setOnClickListener(this);
        diarty_bottom.setOnClickListener(this);

        gr_community_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item's own selection flag is flipped, then the selected list is read
                // back from the adapter and the grid redrawn so the change shows.
                CommunityTag communityTag = (CommunityTag) gr_community_view.getItemAtPosition(position);
                if (communityTag.isSelected()) {
                    communityTag.setIsSelected(false);
                } else {
                    communityTag.setIsSelected(true);
                }
                communitySelectedTags = myCommunityGrideAdapter.getseletedData();
                myCommunityGrideAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, including tab and back clicks, so title and content
        // always hold the latest text when submit runs.
        content = et_content.getText().toString().trim();
        title   = et_title.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.diarty_bottom:
                // Reset before rebuilding so repeated submit attempts don't accumulate ids;
                // selected tags with ids 3 and 7 give "3,7,".
                tags = "";
                if (communitySelectedTags != null) {
                    for (int k = 0; k < communitySelectedTags.size(); k++) {
                        tags += communitySelectedTags.get(k).getTid() + ",";
                    }
                }
                // Checks run in order and stop at the first failure with its own message: title
                // present and at most 15 characters, content present and at most 150, both photos
                // loaded, then at least one tag.
                if (TextUitls.isEmpty(title)){
                    ToastUtils.show(getApplicationContext(), "标题不能为空哦！");
                } else if (title.length()>15){
                    ToastUtils.show(getApplicationContext(), "字数少于15字哦！");
                } else if (TextUitls.isEmpty(content)) {
                    ToastUtils.show(getApplicationContext(), "内容不能为空哦！");
                } else if (content.length() > 150) {
                    ToastUtils.show(getApplicationContext(), "字数少于150字哦！");
                } else if (preposcontrastModel==null ||preposcontrastModel.getFirst().getPic().equals("")||(preposcontrastModel.getLast().getPic().equals(""))) {
                    ToastUtils.show(getApplicationContext(), "图片不能为空哦！");
                } else if (TextUitls.isEmpty(tags)) {
                    ToastUtils.show(getApplicationContext(), "至少选择一个标签哦！");
                } else {
                    System.out.println("tags" +tags);
                    // Dropping the last character removes the trailing comma; this is reached only
                    // when tags is non-empty, so the substring has a valid end.
                    System.out.println("tags" +tags.substring(0, tags.length() - 1));
                    View view = View.inflate(this, R.layout.progress_layout, null);
                    // The progress popup opened here is closed by myCallback.onAfter.
                    PopupUtils.setprogressDialog(this, view);
                    CreateThemeData();
                }
                break;
            case R.id.tv_business:
                // Tab mapping: tv_business sets Week with state "1", tv_leisure sets Month with
                // "2", tv_wedding sets Year with "0".
                type = "Week";
                getData();
                changeState("1");
                break;
            case R.id.tv_leisure:
                type = "Month";
                getData();
                changeState("2");
                break;
            case R.id.tv_wedding:
                type = "Year";
                changeState("0");
                getData();
                break;
        }
    }

    /**
     * Only called from the fully validated submit branch, which guarantees tags is non-empty and
     * preposcontrastModel is not null.
     */
    private void CreateThemeData() {
        System.out.println("--" +tags.substring(0, tags.length() - 1)  +"--"+preposcontrastModel.getFirst().getPic()+"--"+preposcontrastModel.getLast().getPic());

        OkHttpUtils.post()
                .url("http://203.0.113.10:6087/community/thread/new_theme")
                .addParams("title", title)
                .addParams("content", content)
                .addParams("tag", tags.substring(0, tags.length() - 1))
                .addParams("pic1", preposcontrastModel.getFirst().getPic())
                .addParams("pic2", preposcontrastModel.getLast().getPic())
                .addParams("login_secury", login_secury)
                .tag("CreateDiary")
                .build()
                .execute(new myCallback());
    }

    /**
     * Handles the reply to the thread post: success shows a toast and returns to MainActivity, and
     * any other code shows the server's desc text.
     */
    private class myCallback extends JSONCallback {
        private Intent intent;

        @Override
        public void onError(Call call, Exception e) {
            System.out.println("-------" + e.getLocalizedMessage());
            Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAfter() {
            super.onAfter();
            PopupUtils.closePopup();
        }

        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", response.toString());
            try {
                if (response.getString("code").equals("200")) {
                    ToastUtils.show(getApplicationContext(), "发布成功");
                    intent = new Intent(PhotoContrastActivty.this, MainActivity.class);
                    // The "3" flag is passed on to MainActivity with the return.
                    intent.putExtra("flag", "3");
                    startActivity(intent);
                    // Finishes this screen so Back from MainActivity doesn't return to the
                    // submitted form.
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), response.getString("desc"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Colors the chosen tab's text and underline blue and sets the other two to gray text with a
     * transparent underline; codes other than "0", "1" and "2" change nothing.
     */
    private void changeState(String tab) {
        switch (tab) {
            case "0":
                tv_wedding.setTextColor(Color.parseColor("#3299E8"));
                tv_business.setTextColor(Color.parseColor("#666666"));
                tv_leisure.setTextColor(Color.parseColor("#666666"));
                tvlint_wedding.setBackgroundColor(Color.parseColor("#3299E8"));
                tvlint_business.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvlint_leisure.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case "1":
                tv_business.setTextColor(Color.parseColor("#3299E8"));
                tv_wedding.setTextColor(Color.parseColor("#666666"));
                tv_leisure.setTextColor(Color.parseColor("#666666"));
                tvlint_business.setBackgroundColor(Color.parseColor("#3299E8"));
                tvlint_wedding.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvlint_leisure.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case "2":
                tv_leisure.setTextColor(Color.parseColor("#3299E8"));
                tv_business.setTextColor(Color.parseColor("#666666"));
                tv_wedding.setTextColor(Color.parseColor("#666666"));
                tvlint_leisure.setBackgroundColor(Color.parseColor("#3299E8"));
                tvlint_business.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvlint_wedding.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }
    }

    /**
     * Downloads the image at the URL given as the first argument on a background thread;
     * onPostExecute then hands the result, or null on any failure, to updateImageView on the main
     * thread.
     */
    public class MyTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            Log.d("", "onPostExecute");
            updateImageView(result);
        }

        @Override
        protected void onPreExecute() {
            Log.d("", "onPreExecute");
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            String website = args[0];
            InputStream ins = null;
            try {
                URL url = new URL(website);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Only the connect timeout is set, at 5000 ms.
                conn.setConnectTimeout(5000);
                conn.setDoInput(true);
                // Any status other than 200 falls through to the final return of null.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Log.d("", "get image is ok");
                    ins = conn.getInputStream();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // A sample size of 2 halves each dimension, so a 2000x1500 image decodes as
                    // 1000x750, about a quarter of the memory.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeStream(ins, null, options);
                    return bitmap;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // The stream is opened only on a 200 response, so it is closed here on every path
                // where it exists, including after the bitmap is returned.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
