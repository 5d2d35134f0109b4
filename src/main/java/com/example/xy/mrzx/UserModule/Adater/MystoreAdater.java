/*
 * Feeds a ListView with shop goods from an ArrayList of ShopListModul, showing a thumbnail, title
 * and score on each row. The type string fixed at construction decides whether each row shows a
 * button that opens MystoreDetailActivity for that item's gid. getView reads the list by position
 * directly instead of going through getItem. setdata replaces the list and triggers a redraw.
 */
package com.example.xy.mrzx.UserModule.Adater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Model.ShopListModul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.UserModule.MystoreDetailActivity;

import java.util.ArrayList;

public class MystoreAdater extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShopListModul> shopListModuls=new ArrayList<ShopListModul>();
	  /**
	   * "0" hides the store button on every row and any other value shows it. It must not be null,
	   * because getView calls equals on it.
	   */
	  String type;
	public MystoreAdater(Context context, ArrayList<ShopListModul> shopListModuls,String type) {
		this.mContext = context;
		this.shopListModuls=shopListModuls;
		this.type=type;
	}

	@Override
	public int getCount() {
		return shopListModuls.size();
	}

	@Override
	public Object getItem(int position) {

		// Always returns null. getView does not call this method.
		return null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public  void setdata( ArrayList<ShopListModul> shopListModuls){
		this.shopListModuls=shopListModuls;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mystore_item,null);
			viewHolder.store_but = (Button) convertView.findViewById(R.id.store_but);
			viewHolder.collect_img = (ImageView) convertView.findViewById(R.id.collect_img);
			viewHolder.shop_tilte = (TextView) convertView.findViewById(R.id.shop_tilte);
			viewHolder.store_num = (TextView) convertView.findViewById(R.id.store_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		// A new listener is attached on every bind, so it captures this row's final position. The
		// list is read at click time, so the gid comes from whichever list setdata last installed.
		viewHolder.store_but.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, MystoreDetailActivity.class);
				intent.putExtra("gid",shopListModuls.get(position).getGid());
				mContext.startActivity(intent);

			}
		});

		if (shopListModuls!=null) {
	// The thumbnail, title and score are all read from the same position in the current list.
	Glide.with(mContext).load("http://203.0.113.10:6087/pic/"+shopListModuls.get(position).getGthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.collect_img);
			viewHolder.shop_tilte.setText(shopListModuls.get(position).getGtitle());
			viewHolder.store_num.setText(shopListModuls.get(position).getGscore());
			}
		// Visibility is set in both branches because a reused row may still carry the other state.
		if (type.equals("0")){
			viewHolder.store_but.setVisibility(View.GONE);
		}else {
			viewHolder.store_but.setVisibility(View.VISIBLE);

		}
	return convertView;
	}

	static final class ViewHolder {
		ImageView collect_img;
		TextView shop_tilte;
		TextView store_num;
		Button store_but;

	}

}
