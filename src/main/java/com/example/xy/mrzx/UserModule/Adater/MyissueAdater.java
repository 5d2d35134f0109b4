/*
 * Feeds a ListView with the user's posted community threads and handles two kinds of tap on each
 * row. getView fills in the title, like count, reply count and up to two thumbnails. It stores the
 * row's CommunityThemeModel as the tag of the like and reply views, so the adapter's single
 * onClick knows which thread was tapped. Tapping the like view posts an add-favourite or
 * remove-favourite request, depending on the thread's sign state, and flips that state when the
 * server answers with code "200". Tapping the reply count opens CommunityDetailActivity with the
 * thread's hid.
 */
package com.example.xy.mrzx.UserModule.Adater;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.http.okhttp.OkHttpUtils;
import com.example.xy.http.okhttp.callback.JSONCallback;
import com.example.xy.mrzx.Activity.Community.CommunityDetailActivity;
import com.example.xy.mrzx.Model.CommunityThemeModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.SharedPreferencesUtils;
import com.example.xy.mrzx.Utils.TextUitls;
import com.example.xy.mrzx.Utils.ToastUtils;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyissueAdater extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<CommunityThemeModel> communityThemeModelList;
	/**
	 * Read once in the constructor, so this adapter instance does not see a later login or logout.
	 */
	private final String login_secury;
	private String url;
	private boolean flag=false;
	private Intent intent;
	/**
	 * onClick sets this before calling SignFav. Both SignFav and its response callback read it, so
	 * it must be assigned first.
	 */
	private CommunityThemeModel communityTheme ;

	public MyissueAdater(Context context, List<CommunityThemeModel> communityThemeModels) {
		this.mContext = context;
		this.communityThemeModelList=communityThemeModels;

		login_secury = SharedPreferencesUtils.getSharedPreferences(mContext,"login_secury");
	}

	@Override
	public int getCount() {
		return communityThemeModelList.size();
	}
	
	@Override
	public CommunityThemeModel getItem(int position) {
		return communityThemeModelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		CommunityThemeModel communityThemeModel=getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myissueitem,null);
			viewHolder.ll_pics = convertView.findViewById(R.id.ll_pics);
			viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
			viewHolder.tv_my_zan = convertView.findViewById(R.id.tv_my_zan);
			viewHolder.tv_replynum = convertView.findViewById(R.id.tv_replynum);
			viewHolder.iv_share = convertView.findViewById(R.id.iv_share);
			viewHolder.iv_pic1 = convertView.findViewById(R.id.iv_pic1);
			viewHolder.iv_pic2 = convertView.findViewById(R.id.iv_pic2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		if (communityThemeModel!=null) {
			// Reset to visible because a reused row may have been hidden by an item without
			// pictures.
			viewHolder.ll_pics.setVisibility(View.VISIBLE);
			viewHolder.tv_title.setText(communityThemeModel.getTitle());
			viewHolder.tv_my_zan.setText(communityThemeModel.getFavo());
			viewHolder.tv_replynum.setText(communityThemeModel.getReply_num());
			// The tag, together with the shared listener, lets onClick recover this row's thread.
			viewHolder.tv_my_zan.setTag(communityThemeModel);
			viewHolder.tv_my_zan.setOnClickListener(this);
			viewHolder.tv_replynum.setTag(communityThemeModel);
			viewHolder.tv_replynum.setOnClickListener(this);
			// A null or empty picture list hides the whole picture strip.
			if (communityThemeModel.getPic()!=null&&communityThemeModel.getPic().size()!=0){
				// An empty first name loads the bg_white drawable instead, so the slot is always
				// overwritten rather than keeping an older image.
				if (!communityThemeModel.getPic().get(0).equals("")){
					Glide.with(mContext).load("http://203.0.113.10:6087/pic/"+communityThemeModel.getPic().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_pic1);
				}else {
					Glide.with(mContext).load(R.drawable.bg_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_pic1);
				}

				// For pics ["a.jpg"] the second slot gets bg_white. For ["a.jpg","b.jpg"] both
				// slots load from the server's pic path.
				if (communityThemeModel.getPic().size()>=2&&!communityThemeModel.getPic().get(1).equals("")){
					Glide.with(mContext).load("http://203.0.113.10:6087/pic/"+communityThemeModel.getPic().get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_pic1);
					Glide.with(mContext).load("http://203.0.113.10:6087/pic/"+communityThemeModel.getPic().get(1)).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_pic2);
				}else {
					Glide.with(mContext).load(R.drawable.bg_white).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.iv_pic2);
				}

			}else {
				viewHolder.ll_pics.setVisibility(View.GONE);
			}

		}
		return convertView;
	}
	public  void setdata( List<CommunityThemeModel> lv_new){
		this.communityThemeModelList=lv_new;
		notifyDataSetChanged();
	}
	static final class ViewHolder {
		LinearLayout  ll_pics;
		TextView tv_title;
		TextView tv_my_zan;
		TextView tv_replynum;
		ImageView iv_share;
		ImageView iv_pic1;
		ImageView iv_pic2;

	}
	@Override
	public void onClick(View v) {
		// The two views are told apart by id, and both cases read the thread from the tag set in
		// getView.
		switch (v.getId()){
			case R.id.tv_my_zan:
				communityTheme = (CommunityThemeModel) v.getTag();
				SignFav(communityTheme.getHid());
				break;
			case R.id.tv_replynum:
				communityTheme = (CommunityThemeModel) v.getTag();
				intent=new Intent(mContext, CommunityDetailActivity.class);
				intent.putExtra("hid",communityTheme.getHid());
				mContext.startActivity(intent);
				break;
			default:
				break;
		}
	}
	private void SignFav(String hid) {
		// Chooses the remove endpoint when the thread is already signed and the add endpoint
		// otherwise.
		if (communityTheme.isSign()){
			url="http://203.0.113.10:6087/user/center/remove_favourite/thread?";
		}else {
			url="http://203.0.113.10:6087/user/center/add_favourite/thread?";
		}
		// With no stored token nothing is sent and the tap has no effect.
		if (!TextUitls.isEmpty(login_secury)&&!login_secury.equals("")){
			OkHttpUtils.post().url(url)
					.addParams("hid",hid)
					.addParams("login_secury", login_secury)
					.tag("CreateDiary")
					.build()
					.execute(new JSONCallback() {
						// A network failure only shows a toast and leaves the sign state
						// unchanged.
						@Override
						public void onError(Call call, Exception e) {
							Toast.makeText(mContext, R.string.network_err, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.d("TAG", response.toString());
							try {
								// On code "200" the local sign flag is flipped to match the server
								// and the list is redrawn. Any other code shows the server's desc
								// text. A missing key ends in the JSONException catch.
								if (response.getString("code").equals("200")){
									communityTheme.setSign(!communityTheme.isSign());
									notifyDataSetChanged();
								}else {
									ToastUtils.show(mContext,response.getString("desc"));
								}
							}catch (JSONException e){e.printStackTrace();}
						}
					});
		}
		}
}
