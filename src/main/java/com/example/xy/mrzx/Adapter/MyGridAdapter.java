/*
 * Feeds a grid of ZliaoMoudul tabs that show each item's tname. When the flag given at
 * construction is "0", each tab is styled selected or plain from the item's isSelected value.
 * getView recycles rows through a ViewHolder stored in the view tag.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xy.mrzx.Model.ZliaoMoudul;
import com.example.xy.mrzx.R;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
	Context context;
	List<ZliaoMoudul> imgList;
	private LayoutInflater inflater;
	/**
	 * Chosen once in the constructor and compared on every bind. It must not be null.
	 */
	String flag;
	public MyGridAdapter(Context context, List<ZliaoMoudul> imgList,String flag) {
		this.context = context;
		this.imgList = imgList;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		this.flag=flag;
	}

	@Override
	public int getCount() {
		return imgList.size();
	}

	@Override
	public ZliaoMoudul getItem(int position) {
		return imgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	int pos;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		// A fresh row inflates gridview_item and caches its TextView in the tag. A reused row
		// reads it back.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.gridview_item, null);
			viewHolder.btn_tab=(TextView) convertView.findViewById(R.id.btn_tab);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		 String name=imgList.get(position).getTname();
		// With any flag other than "0", neither background nor text colour is set here. A tab
		// keeps the look from the layout, or whatever it had on an earlier bind.
		if(flag.equals("0")){
			if (imgList.get(position).isSelected()){
				viewHolder.btn_tab.setBackgroundResource(R.mipmap.wszl_05);
				viewHolder.btn_tab.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				viewHolder.btn_tab.setBackgroundResource(R.mipmap.wszl_03);
				viewHolder.btn_tab.setTextColor(context.getResources().getColor(R.color.black_gray));
			}
		}
		
		viewHolder.btn_tab.setText(name);
		return convertView;
	}
	class ViewHolder{
		TextView btn_tab;
	}
	/**
	 * Records the index and redraws the grid through notifyDataSetChanged.
	 */
	public void setPosition(int position){
		pos=position;
		notifyDataSetChanged();
	}
}
