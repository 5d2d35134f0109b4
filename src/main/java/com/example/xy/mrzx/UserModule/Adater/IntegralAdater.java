/*
 * Feeds a ListView with score-history rows, one per ScoreModel in the list given to the
 * constructor or to setdata. getView inflates a row or reuses one, keeps its child views in a
 * ViewHolder stored as the view's tag, then fills in the description, time, signed score and an
 * image that Glide fetches from the server's pic path. The flag fixed at construction decides the
 * sign shown on every row.
 */
package com.example.xy.mrzx.UserModule.Adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Model.ScoreModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Utils.TextUitls;

import java.util.List;

public class IntegralAdater extends BaseAdapter {
	private Context mContext;
	private List<ScoreModel> scoreModels;
	/**
	 * "0" marks every score as a gain and any other value marks it as a loss. It must not be null,
	 * because getView calls equals on it.
	 */
	private String flag;

	public IntegralAdater(Context context, List<ScoreModel> scoreModels,String flag) {
		this.mContext = context;
		this.scoreModels=scoreModels;
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return scoreModels.size();
	}
	
	@Override
	public ScoreModel getItem(int position) {
		return scoreModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		ScoreModel scoreModel=getItem(position);
		// On a row's first use the layout is inflated once and its child lookups are cached in the
		// tag, so later reuses skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.intergarl_item,null);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			viewHolder.item_tv = (TextView) convertView.findViewById(R.id.item_tv);
			viewHolder.item_num = (TextView) convertView.findViewById(R.id.item_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		if (scoreModel!=null) {
			viewHolder.item_tv.setText(scoreModel.getDesc()+":");
			// The time is written only when the raw value is non-empty. Otherwise the row's time
			// text is left as it was.
			if (!TextUitls.isEmpty(scoreModel.getStime())) {
				viewHolder.tv_time.setText(Time.getStrTime(scoreModel.getStime()));
			}
			// With flag "0" a score of 5 shows as "+5"; with any other flag it shows as "-5".
			if (flag.equals("0")) {
				viewHolder.item_num.setText("+"+scoreModel.getScore());
			}else {
				viewHolder.item_num.setText("-"+scoreModel.getScore());
			}
			// Glide caches both the source and the resized image on disk, and shows sc_05 if the
			// load fails.
			Glide.with(mContext)
					.load("http://203.0.113.10:6087/pic/" + scoreModel.getPic())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter()
					.error(R.mipmap.sc_05)
					.into(viewHolder.item_img);
		}
		return convertView;
	}
	/**
	 * Keeps the caller's list reference rather than copying it, then asks the list view to redraw.
	 */
	public  void setdata( List<ScoreModel> lv_new){
		this.scoreModels=lv_new;
		notifyDataSetChanged();
	}
	static final class ViewHolder {
		TextView tv_time;
		ImageView item_img;
		TextView item_tv;
		TextView item_num;

	}

}
