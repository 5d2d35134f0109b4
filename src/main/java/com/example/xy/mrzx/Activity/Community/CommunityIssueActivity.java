/*
 * Builds the screen for writing a new community post: a title, body text, up to three images and
 * at least one tag, all uploaded in one multipart request. Images live in the shared static list
 * Bimp.tempSelectBitmap. The image grid's click handler records in newPosition whether the next
 * pick appends or replaces. The popup dialog launches the camera or gallery, and onActivityResult
 * compresses the result and writes it into that list. The post button validates the input, sets
 * loading, shows a progress popup and calls CreateThemeData, whose callback clears loading on
 * failure or finishes with RESULT_OK.
 */
package com.example.xy.mrzx.Activity.Community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Adapter.CtIssueGridAdapter;
import com.example.xy.mrzx.Adapter.MyCommunityGrideAdapter;
import com.example.xy.mrzx.Model.CommunityTag;
import com.example.xy.mrzx.Model.ImageItem;
import com.example.xy.mrzx.MyApp;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.SimulateDialog;
import com.example.xy.mrzx.Utils.BitmapUtil;
import com.example.xy.mrzx.Utils.Image.Bimp;
import com.example.xy.mrzx.Utils.Image.BitmapUtils;
import com.example.xy.mrzx.Utils.PopupUtils;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用於社區發帖
 */
public class CommunityIssueActivity extends Activity implements View.OnClickListener {
    private FrameLayout back, issue;
    private TextView tv_titleName;
    private EditText et_title, et_content;
    private CtIssueGridAdapter adapter;  //曾添加圖片的gridview的適配器
    private GridView noScrollgridview, gr_community_view;  //曾添加圖片的gridview、关键词的gridview
    private Intent intent;
    /**
     * Replaced in initData by the list passed in the launching intent, so it can become null when
     * that extra is absent.
     */
    private List<CommunityTag> communityTags = new ArrayList<CommunityTag>();
    /**
     * Reassigned from the tag adapter after every tag click; onClick reads it to build the tags
     * string.
     */
    private List<CommunityTag> communitySelectedTags = new ArrayList<CommunityTag>();
    private MyCommunityGrideAdapter myCommunityGrideAdapter; //社區中关键词gridview的適配器
    private SimulateDialog dialog;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * camera results from gallery results.
     */
    private static final int PHOTOZOOM = 200;//相册
    private static final int PHOTOTAKE = 201;//拍照
    /**
     * Set when the camera is launched and kept so onActivityResult can rebuild the full file path,
     * since the camera result intent is not used to locate the photo.
     */
    private String photoSaveName;
    /**
     * Ends with a slash so photoSaveName can be appended directly; the folder is created on demand
     * before each capture.
     */
    final String path = Environment.getExternalStorageDirectory().getPath()
            + "/mrzx/ImageUpload/";   //拍照图片保存路径
    /**
     * -2 means append a new image; any other value is the index in Bimp.tempSelectBitmap whose
     * image is replaced.
     */
    private int newPosition = -2;  //新添加的图片的位置
    /**
     * Blocks a second post while a request is in flight; set in onClick and cleared only by the
     * failure paths of myCallback.
     */
    private boolean loading = false;
    private File imageFile;
    private Uri mOutPutFileUri;
    /**
     * tags is built as "id," pieces in onClick; login_secury is read from shared preferences and
     * sent with every post.
     */
    private String title, content, tags = "", login_secury;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_issue);
        MyApp.getInstance().addActivity(this);
        // Order matters: initView must look up the views before initData attaches adapters and
        // initListener attaches handlers to them.
        initView();
        initData();
        initListener();
    }

    //初始化控件
    private void initView() {
        // 创建文件夹
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "MLZX");
        // This MLZX folder is separate from the capture folder held in path.
        if (!file.exists()) {
            file.mkdirs();
        }
        back = (FrameLayout) findViewById(R.id.back);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        tv_titleName.setText("发帖");
        issue = (FrameLayout) findViewById(R.id.issue);
        issue.setVisibility(View.VISIBLE);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        gr_community_view = (GridView) findViewById(R.id.gr_community_view);

    }

    //初始化数据
    private void initData() {
        login_secury = SharedPreferencesUtils.getSharedPreferences(getApplicationContext(), "login_secury");
        // When the extra is absent no tag adapter is created and the tag grid stays empty.
        communityTags = (List<CommunityTag>) getIntent().getSerializableExtra("communityTags"); //获取上一个页面传递过来的标签
        if (communityTags != null) {
            myCommunityGrideAdapter = new MyCommunityGrideAdapter(this, communityTags);
            gr_community_view.setAdapter(myCommunityGrideAdapter);
        }


        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));   //设置GridView的选择器为透明，在setAdapter(adapter)之前调用
        adapter = new CtIssueGridAdapter(this);
        noScrollgridview.setAdapter(adapter);
    }

    //初始化监听器
    private void initListener() {
        back.setOnClickListener(this);
        issue.setOnClickListener(this);
        //用於选择图片
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A position equal to the list size is the cell after the last image, so the pick
                // is appended; e.g. with 2 images, tapping position 2 appends, while tapping 0
                // replaces the first image.
                if (position == Bimp.tempSelectBitmap.size()) {
                    newPosition = -2;
                    showPopupWindow();
                } else {
                    newPosition = position;
                    System.out.println("--newPosition" + newPosition);
                    showPopupWindow();
                }
            }
        });
        //用於标签的选择
        gr_community_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is flipped on the object held in the adapter's own list, so
                // notifyDataSetChanged redraws it and getseletedData sees the change.
                CommunityTag ct = (CommunityTag) gr_community_view.getItemAtPosition(position);
                if (ct.isSelected()) {
                    ct.setIsSelected(false);
                } else {
                    ct.setIsSelected(true);
                }
                myCommunityGrideAdapter.notifyDataSetChanged();
                communitySelectedTags = myCommunityGrideAdapter.getseletedData();

            }
        });
    }

    /**
     * 加载图片的弹出框设置
     */
    private void showPopupWindow() {
        dialog = new SimulateDialog(this);
        dialog.setBottom();
        dialog.setTitle("取消", this);
        dialog.setLeft("拍照", this);
        dialog.setRight("从图库选择", this);
        dialog.showDialog();
    }


    @Override
    public void onClick(View v) {
        // Read on every click, including back and dialog buttons, so the fields always hold the
        // latest text when the post button is handled.
        title = et_title.getText().toString().trim();
        content = et_content.getText().toString().trim();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.issue:
                if (!loading) {
                    // Reset on each attempt so repeated taps don't pile up ids; e.g. tids 3 and 7
                    // give "3,7,", and the trailing comma is cut by substring before sending.
                    tags = "";
                    for (int i = 0; i < communitySelectedTags.size(); i++) {
                        tags += communitySelectedTags.get(i).getTid() + ",";
                    }
                    if (TextUitls.isEmpty(title)) {
                        ToastUtils.show(getApplicationContext(), "标题不能为空哦！");
                    } else if (title.length() > 15) {
                        ToastUtils.show(getApplicationContext(), "字数少于15字哦！");
                        et_title.setText("");
                    } else if (TextUitls.isEmpty(content)) {
                        ToastUtils.show(getApplicationContext(), "内容不能为空哦！");
                    } else if (content.length() > 150) {
                        ToastUtils.show(getApplicationContext(), "字数少于150字哦！");
                    } else if (Bimp.tempSelectBitmap.size() == 0) {
                        ToastUtils.show(getApplicationContext(), "至少上传一张图片哦！");
                    } else if (TextUitls.isEmpty(tags)) {
                        ToastUtils.show(getApplicationContext(), "至少选择一个标签哦！");
                    } else {
                        System.out.println("tags" + tags.substring(0, tags.length()-1));
                        synchronized (issue) {
                            // Set before the request starts so taps during the upload fall through
                            // the !loading check.
                            loading = true;
                            View view = View.inflate(this, R.layout.progress_layout, null);
                            PopupUtils.setprogressDialog(this, view);
                            CreateThemeData();
                        }
                    }
                }
                break;
            case R.id.btnCancel:
                dialog.close();
                break;
            case R.id.btnCamera:
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The timestamp makes each capture's file name unique; EXTRA_OUTPUT makes the
                // camera write the full-size image to that file.
                photoSaveName = "mrzx" + System.currentTimeMillis() + ".jpg";
                File fileDir = new File(path);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File file = new File(fileDir, photoSaveName);
                mOutPutFileUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                startActivityForResult(openCameraIntent, PHOTOTAKE);
                dialog.close();
                break;
            // 当点击相册按钮时
            case R.id.btnGallery:
                // The chosen image comes back as a Uri in data.getData(), handled under PHOTOZOOM.
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(openAlbumIntent, PHOTOZOOM);
                dialog.close();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same tag as the upload request, so leaving the screen cancels a post still in flight.
        OkHttpUtils.getInstance().cancelTag("CreateDiary"); //取消发帖请求
    }

    /**
     * 数据请求
     */
    private void CreateThemeData() {
        // One branch per image count, with parts named file, file1 and file2; every branch sends
        // the same title, content, tag and login_secury. Counts outside 1 to 3 send nothing, and
        // only the last image's path is checked for null.
        if (Bimp.tempSelectBitmap.size() == 1 & Bimp.tempSelectBitmap.get(0).getImagePath() != null) {
            OkHttpUtils.post().url("http://203.0.113.10:6087/community/thread/new_theme")
                    .addParams("title", title)
                    .addParams("content", content)
                    .addParams("tag", tags.substring(0, tags.length() - 1))
                    .addFile("file", "pic.jpg", new File(Bimp.tempSelectBitmap.get(0).getImagePath()))
                    .addParams("login_secury", login_secury)
                    .tag("CreateDiary")
                    .build().execute(new myCallback());
        } else if (Bimp.tempSelectBitmap.size() == 2 & Bimp.tempSelectBitmap.get(1).getImagePath() != null) {
            OkHttpUtils.post().url("http://203.0.113.10:6087/community/thread/new_theme")
                    .addParams("title", title)
                    .addParams("content", content)
                    .addParams("tag", tags.substring(0, tags.length() - 1))
                    .addFile("file", "pic.jpg", new File(Bimp.tempSelectBitmap.get(0).getImagePath()))
                    .addFile("file1", "pic1.jpg", new File(Bimp.tempSelectBitmap.get(1).getImagePath()))
                    .addParams("login_secury", login_secury)
                    .tag("CreateDiary")
                    .build().execute(new myCallback());
        } else if (Bimp.tempSelectBitmap.size() == 3 & Bimp.tempSelectBitmap.get(2).getImagePath() != null) {
            OkHttpUtils.post().url("http://203.0.113.10:6087/community/thread/new_theme")
                    .addParams("title", title)
                    .addParams("content", content)
                    .addParams("tag", tags.substring(0, tags.length() - 1))
                    .addFile("file", "pic.jpg", new File(Bimp.tempSelectBitmap.get(0).getImagePath()))
                    .addFile("file1", "pic1.jpg", new File(Bimp.tempSelectBitmap.get(1).getImagePath()))
                    .addFile("file2", "pic2.jpg", new File(Bimp.tempSelectBitmap.get(2).getImagePath()))
                    .addParams("login_secury", login_secury)
                    .tag("CreateDiary")
                    .build().execute(new myCallback());
        }
    }

    //返回码监听回调方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PHOTOTAKE:
                if (resultCode == RESULT_OK) {
                    // Removing first frees room for the size check below; e.g. with 3 images and a
                    // replace at index 1, size drops to 2, so the new image passes the check and
                    // is inserted back at index 1.
                    if (newPosition != -2) {//不是加号，删除原图，后面add原图的压缩后新图
                        Bimp.tempSelectBitmap.remove(newPosition);
                    }
                    if (Bimp.tempSelectBitmap.size() < 3) {
                        String paths = path + photoSaveName;
                        System.out.println("paths" + paths);
                        // The compressed file's path is what gets uploaded; the item is added only
                        // if that file exists.
                        String yasuopath = BitmapUtil.compactPic(this, paths);
                        File bitmapFile = new File(yasuopath);
                        if (bitmapFile.exists()) {
                            Bitmap bm = BitmapUtils.getInstance().reSizeBitmap(this, bitmapFile);  //宽窄
                            ImageItem takePhoto = new ImageItem();
                            takePhoto.setBitmap(bm);
                            takePhoto.setImagePath(yasuopath);
                            if (newPosition == -2) {
                                Bimp.tempSelectBitmap.add(takePhoto);
                            } else {
                                Bimp.tempSelectBitmap.add(newPosition, takePhoto);
                            }
                        }

                    } else if (Bimp.tempSelectBitmap.size() >= 3) {
                        Toast.makeText(this, "最多只能上传3张哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case PHOTOZOOM://回调相册
                // data is null when the user backs out of the picker, and then the list is left
                // unchanged.
                if (data != null) {
                    if (resultCode == RESULT_OK) {
                        if (newPosition != -2) {
                            Bimp.tempSelectBitmap.remove(newPosition);
                        }
                        if (Bimp.tempSelectBitmap.size() < 3) {
                            // This local path hides the field of the same name; it is the file
                            // path resolved from the returned Uri.
                            String path = BitmapUtils.getInstance().getPath(this, data.getData());
                            String yasuopath2 = BitmapUtil.compactPic(this, path);
                            imageFile = new File(yasuopath2);
                            if (imageFile.exists()) {
                                Bitmap bitmap = BitmapUtils.reSizeBitmap(this, imageFile);
                                ImageItem takePhoto = new ImageItem();
                                takePhoto.setBitmap(bitmap);
                                takePhoto.setImagePath(yasuopath2);
                                if (newPosition == -2) {
                                    Bimp.tempSelectBitmap.add(takePhoto);
                                } else {
                                    Bimp.tempSelectBitmap.add(newPosition, takePhoto);
                                }
                            }
                        } else if (Bimp.tempSelectBitmap.size() >= 3) {
                            Toast.makeText(this, "最多只能上传3张哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from another screen rebuilds the image grid from the shared list.
        if (adapter != null) {
            adapter.setData();//类初始化图片数量
            adapter.notifyDataSetChanged();//刷新图片
        }
        super.onRestart();
    }

    /**
     * 图片的压缩
     *
     * @param bitmap
     * @return
     */
    public static Bitmap LoadBigImg(final Bitmap bitmap) {
        // Encodes to PNG bytes, decodes only the bounds to read the size, then decodes again with
        // sampling. E.g. 1920x1080 gives max(3,1)=3; the decoder rounds a value that is not a
        // power of two down, so 2 is used and the result is 960x540. Images under 640 on both
        // sides give 0, which is treated as 1 (full size).
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //只获取bitmap的尺寸参数
        byte[] bytes = Bitmap2Bytes(bitmap);
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int bmpWidth = options.outWidth;
        int bmpHeight = options.outHeight;
        int sampleSize = Math.max(bmpWidth / 640, bmpHeight / 640);
        options.inSampleSize = sampleSize;
        //inSampleSize表示缩略图大小为原始图片大小的几分之一
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public static byte[] Bitmap2Bytes(final Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored and the byte array can be large.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 请求网络的回调来实现UI的更新的实现
     */
    private class myCallback extends JSONCallback {
        @Override
        public void onError(Call call, Exception e) {
            // Clearing loading lets the user tap post again to retry.
            loading = false;
            Toast.makeText(getApplication(), R.string.network_err, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onAfter() {
            // Runs after either a response or an error and closes the progress popup opened in
            // onClick.
            super.onAfter();
            PopupUtils.closePopup();
        }

        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", response.toString());
            try {
                // The code is compared as a string; on "200" the result lets the launching screen
                // react, and loading stays set because the activity is finishing.
                String code = response.getString("code");
                if (code.equals("200")) {
                    ToastUtils.show(getApplicationContext(), "发布成功");
                    intent = new Intent();
                    setResult(RESULT_OK, intent);
                    CommunityIssueActivity.this.finish();
                } else {
                    loading = false;
                    ToastUtils.show(getApplicationContext(), response.getString("desc"));
                }
            } catch (JSONException e) {
                // A response without the expected fields re-enables posting.
                loading = false;
                e.printStackTrace();
            }
        }
    }
}
