/*
 * Composes a diary post with one required picture. With type "-1" it adds a content entry to the
 * diary given by the did extra. Any other type creates a new diary of that type with a title and a
 * surgery date. The picture comes from the camera or the gallery and is compressed in
 * onActivityResult into picPath. issue() validates the fields and uploads everything as one
 * multipart POST through OkHttpUtils, guarded by the loading flag.
 */
package com.example.xy.mrzx.DiaryModule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.builder.PostFormBuilder;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.SimulateDialog;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Utils.BitmapUtil;
import com.example.xy.mrzx.Utils.Image.BitmapUtils;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写日记：type为"0"/"1"时新建该类日记，为"-1"时给日记did添加一篇
 */
public class IssueDiaryActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int PHOTOZOOM = 200;//相册
    private static final int PHOTOTAKE = 201;//拍照
    /**
     * Camera output directory. It ends with a slash, so path + photoSaveName forms the full file
     * path.
     */
    final String path = Environment.getExternalStorageDirectory().getPath() + "/mrzx/ImageUpload/";
    private EditText et_title, et_content;
    private TextView tv_time;
    private ImageView iv_pic;
    private SimulateDialog dialog;
    /**
     * type and did come from the launching intent and login_secury from saved preferences.
     * photoSaveName is the pending camera file, and picPath is the compressed picture to upload.
     */
    private String type, did, login_secury, photoSaveName, picPath;
    /**
     * True while an upload is in flight; issue() returns silently while it is set.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue_diary);
        MyApp.getInstance().addActivity(this);
        type = getIntent().getStringExtra("type");
        did = getIntent().getStringExtra("did");
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        ((TextView) findViewById(R.id.tv_titleName)).setText("-1".equals(type) ? "写日记" : "创建日记");
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        // Hides ll_theme when adding an entry and ll_content when creating, matching the fields
        // issue() requires in each mode.
        findViewById("-1".equals(type) ? R.id.ll_theme : R.id.ll_content).setVisibility(View.GONE);
        ((FrameLayout) findViewById(R.id.back)).setOnClickListener(this);
        ((FrameLayout) findViewById(R.id.issue)).setOnClickListener(this);
        tv_time.setOnClickListener(this);
        iv_pic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_time:
                PopupUtils.showBirthdayPopwindow(this, PopupUtils.getDataPick(this, new PopupUtils.onSelectFinishListener() {
                    @Override
                    public void onSelectFinish(String date) {
                        tv_time.setText(date);
                    }
                }));
                break;
            case R.id.iv_pic:
                // A new dialog is made on each tap. Its buttons are wired back to this onClick,
                // which is why btnCancel, btnCamera and btnGallery are handled below.
                dialog = new SimulateDialog(this);
                dialog.setBottom();
                dialog.setTitle("取消", this);
                dialog.setLeft("拍照", this);
                dialog.setRight("从图库选择", this);
                dialog.showDialog();
                break;
            case R.id.btnCancel:
                dialog.close();
                break;
            case R.id.btnCamera:
                // The timestamped name gives each shot its own file. It is stored because
                // onActivityResult rebuilds the path from it.
                photoSaveName = "mrzx" + System.currentTimeMillis() + ".jpg";
                File fileDir = new File(path);
                fileDir.mkdirs();
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileDir, photoSaveName)));
                startActivityForResult(openCameraIntent, PHOTOTAKE);
                dialog.close();
                break;
            case R.id.btnGallery:
                // ACTION_GET_CONTENT limited to images; onActivityResult resolves the chosen Uri
                // to a file path.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, PHOTOZOOM);
                dialog.close();
                break;
            case R.id.issue:
                issue();
                break;
        }
    }

    private void issue() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        String time = tv_time.getText().toString().trim();
        boolean isNew = !"-1".equals(type);
        // Checks run in this order and only the first failure is shown. For example, type "0" with
        // an empty title reports the title even when the date and picture are also missing.
        if (loading) {
            return;
        } else if (isNew && TextUitls.isEmpty(title)) {
            ToastUtils.show(getApplicationContext(), "标题不能为空哦！");
        } else if (isNew && TextUitls.isEmpty(time)) {
            ToastUtils.show(getApplicationContext(), "请选择手术日期");
        } else if (!isNew && TextUitls.isEmpty(content)) {
            ToastUtils.show(getApplicationContext(), "内容不能为空哦！");
        } else if (picPath == null) {
            ToastUtils.show(getApplicationContext(), "图片不能为空哦！");
        } else {
            // Set before sending, so a second tap on issue cannot post twice.
            loading = true;
            PostFormBuilder builder = OkHttpUtils.post().addParams("login_secury", login_secury)
                    .addFile("file", "pic.jpg", new File(picPath));
            if (isNew) {
                // New diary: type, title and the date converted by Time.getTime are sent with the
                // picture.
                builder.url("http://203.0.113.10:6087/diary/diary/new_diary?").addParams("type", type)
                        .addParams("title", title).addParams("otime", Time.getTime(time));
            } else {
                // Added entry: only did and the content accompany the picture.
                builder.url("http://203.0.113.10:6087/diary/diary/add_diary?").addParams("did", did)
                        .addParams("content", content);
            }
            builder.build().execute(new JSONCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    // Cleared on failure so the user can retry.
                    loading = false;
                    Toast.makeText(getApplicationContext(), R.string.network_err, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The server's code field is compared as a string. Any value other than
                        // "200" shows its desc and re-enables posting.
                        if ("200".equals(response.getString("code"))) {
                            ToastUtils.show(getApplicationContext(), "发布成功");
                            // loading stays true on success because the activity finishes either
                            // way. Adding an entry also opens DiaryListActivity for the same did.
                            if (!"-1".equals(type)) {
                                finish();
                            } else {
                                Intent intent = new Intent(IssueDiaryActivity.this, DiaryListActivity.class);
                                intent.putExtra("did", did);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            loading = false;
                            ToastUtils.show(getApplicationContext(), response.getString("desc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera or gallery results leave the current picture untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        String source = null;
        if (requestCode == PHOTOTAKE) {
            // The camera wrote to the file chosen in onClick, so the path is rebuilt from
            // photoSaveName.
            source = path + photoSaveName;
        } else if (requestCode == PHOTOZOOM && data != null) {
            // Gallery results carry a content Uri that BitmapUtils.getPath turns into a file path.
            // A missing Intent leaves source null.
            source = BitmapUtils.getInstance().getPath(this, data.getData());
        }
        if (source != null) {
            File compacted = new File(BitmapUtil.compactPic(this, source));
            // picPath changes only when the compressed file actually exists, so a failed
            // compression keeps any earlier picture.
            if (compacted.exists()) {
                picPath = compacted.getPath();
                iv_pic.setImageBitmap(BitmapUtils.reSizeBitmap(this, compacted));
            }
        }
    }
}
