/*
 * Feeds a ListView with collected-article rows from a list of ArticleCollectModul. Each row shows
 * a title, a publish time with a fixed label prefix, and a thumbnail that Glide loads from the
 * server's pic path. The type string given at construction decides whether every row shows the
 * extra icon. Row views are reused through a ViewHolder kept in the view's tag, and setdata swaps
 * the backing list and triggers a redraw.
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
import com.example.xy.mrzx.Model.ArticleCollectModul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;
import com.example.xy.mrzx.Utils.TextUitls;

import java.util.List;

public class MycollectAdater extends BaseAdapter {
	private Context mContext;
	private List<ArticleCollectModul> articleModul;
	/**
	 * "media" shows iv_icon on every row and any other value hides it. It must not be null,
	 * because getView calls equals on it.
	 */
	private  String type;

	public MycollectAdater(Context context, List<ArticleCollectModul> ArticleCollectModul, String type) {
		this.mContext = context;
		this.articleModul=ArticleCollectModul;
		this.type=type;

	}

	@Override
	public int getCount() {
		return articleModul.size();
	}
	
	@Override
	public ArticleCollectModul getItem(int position) {
		return articleModul.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		// This local has the same name as the list field and hides it inside getView.
		ArticleCollectModul articleModul=getItem(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mycollectitem,null);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.collect_img = (ImageView) convertView.findViewById(R.id.collect_img);
			viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		if (articleModul!=null) {
			// Visibility is set in both branches because a reused row may still carry the other
			// state.
			if (type.equals("media")){
				viewHolder.iv_icon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.iv_icon.setVisibility(View.GONE);
			}
			viewHolder.tv_content.setText(articleModul.getTitle());
			// The labelled publish time is written only when the raw value is non-empty. Otherwise
			// the previous text stays in the view.
			if (!TextUitls.isEmpty(articleModul.getFtime())) {
				viewHolder.tv_time.setText("发布时间："+Time.getStrTime(articleModul.getFtime()));
			}
			// If the thumbnail fails to load, the row falls back to sc_05.
			Glide.with(mContext)
					.load("http://203.0.113.10:6087/pic/" + articleModul.getThumb())
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.fitCenter()
					.error(R.mipmap.sc_05)
					.into(viewHolder.collect_img);

		}
		return convertView;
	}
	/**
	 * Holds the given list by reference and redraws. getCount reads the new list's size from then
	 * on.
	 */
	public  void setdata( List<ArticleCollectModul> lv_new){
		this.articleModul=lv_new;
		notifyDataSetChanged();
	}
	static final class ViewHolder {
		TextView tv_content;
		TextView tv_time;
		ImageView collect_img;
		ImageView iv_icon;

	}

}
