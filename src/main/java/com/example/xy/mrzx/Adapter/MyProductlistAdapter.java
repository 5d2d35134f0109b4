/*
 * Feeds a list of products, each shown as a name and a thumbnail in the simple_product_item layout
 * with the time line hidden. Rows are recycled through an AwardViewHolder kept in the view tag.
 * setData swaps in a new list and redraws.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Model.ProductModel;
import com.example.xy.mrzx.R;

import java.util.ArrayList;

public class MyProductlistAdapter extends BaseAdapter {
	/**
	 * The empty list made here is replaced by the constructor's argument, which must not be null
	 * for getCount.
	 */
	private ArrayList<ProductModel> productModels = new ArrayList<ProductModel>();
	private Context context;
	private LayoutInflater inflater;

	public MyProductlistAdapter(Context context, ArrayList<ProductModel> productModels) {
		this.context = context;
		this.productModels = productModels;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return productModels.size();
	}
	@Override
	public ProductModel getItem(int position) {
		return productModels.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductModel productModel = getItem(position);
		AwardViewHolder holder = null;
		// A fresh row looks up its views once and stores them in the tag. A reused row gets them
		// back from getTag.
		if (convertView == null) {	//加载layout
			convertView = inflater.inflate(R.layout.simple_product_item, parent, false);
			holder = new AwardViewHolder();
			holder.tv_Title=(TextView) convertView.findViewById(R.id.tv_Title);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
			holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
			holder.vv=convertView.findViewById(R.id.vv);
			convertView.setTag(holder);
		} else {
			holder = (AwardViewHolder) convertView.getTag();
		}
		// Writes each bound product's name to standard output.
		System.out.println("TAG"+productModel.getDname());
		holder.tv_Title.setText(productModel.getDname());
		// The thumbnail name is appended to a fixed picture base path. There is no empty check
		// here, so an empty dthumb still requests the bare base path.
		String url = "http://203.0.113.10:6087/pic/" + productModel.getDthumb();
		// The disk cache keeps source and resized images. wd_04 shows when the request fails.
		Glide.with(context).load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
				.error(R.mipmap.wd_04)//请求失败
				.into(holder.iv_img);
		// GONE removes the time line and its space, since products have no time to show.
		holder.tv_time.setVisibility(View.GONE);
		return convertView;
	}
	class AwardViewHolder {
		TextView tv_Title,tv_time;
		ImageView iv_icon, iv_img;
		View vv;
	}
	/**
	 * Keeps the given list reference and redraws every row.
	 */
	public void setData(ArrayList<ProductModel> productAllModelList){
			productModels=productAllModelList;
		notifyDataSetChanged();
	}
}
