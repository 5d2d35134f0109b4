/*
 * Feeds a grid of projects, each showing a thumbnail and a name. Tapping an item opens
 * ProServiceDetailActivity with that project's name and id. Rows are recycled through a ViewHolder
 * stored in the view tag, and a null list simply shows no items.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Activity.ProductServices.ProServiceDetailActivity;
import com.example.xy.mrzx.Model.ProjectModel;
import com.example.xy.mrzx.R;

import java.util.List;

public class MyPsAdapter extends BaseAdapter {
	Context context;
	private final LayoutInflater inflater;
	List<ProjectModel> listgrid;
	/**
	 * Filled in only when a row is tapped, with the Intent for the most recent tap.
	 */
	private Intent intent;
	/**
	 * Overwritten on every bind, so it holds the last item drawn, not the tapped one. The click
	 * handler reads listgrid instead.
	 */
	private ProjectModel projectModel;
	public MyPsAdapter(Context context, List<ProjectModel> listgrid) {
		this.listgrid=listgrid;
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never called for it.
		return listgrid!=null?listgrid.size():0;
	}

	@Override
	public ProjectModel getItem(int position) {
		return listgrid.get(position);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder=null;
		projectModel = getItem(position);
		if(view==null){
			holder= new ViewHolder();
			view=inflater.inflate(R.layout.gr_tag_item, null);
			holder.iv_tab= (ImageView) view.findViewById(R.id.iv_tab);
			holder.tv_content= (TextView) view.findViewById(R.id.tv_content);
			holder.ll_item= (LinearLayout) view.findViewById(R.id.ll_item);
			view.setTag(holder);
		}else {
			holder= (ViewHolder) view.getTag();
		}
		// jthumb must not be null. A non-empty value loads the picture from the picture base path,
		// with wd_04 shown on failure.
		if(!projectModel.getJthumb().equals("")){
			String url = "http://203.0.113.10:6087/pic/" + projectModel.getJthumb();
			Glide.with(context).load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
					.error(R.mipmap.wd_04)//请求失败
					.into(holder.iv_tab);
		}else {
			// For an empty thumb, any request still pending for this recycled ImageView is
			// cancelled, then wd_04 is set directly. Otherwise an older load could later overwrite
			// it.
			Glide.clear(holder.iv_tab);
			holder.iv_tab.setImageResource(R.mipmap.wd_04);
		}
		System.out.println("TAG--"+projectModel.getJname());
		holder.tv_content.setText(projectModel.getJname());
		// The listener is replaced on every bind and captures the final position, so a recycled
		// row opens the project it currently shows.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The detail screen receives the project name under "text" and its id under "jid".
				// Both are read from listgrid when the tap happens.
				intent = new Intent(context, ProServiceDetailActivity.class);
				intent.putExtra("text", listgrid.get(position).getJname());
				intent.putExtra("jid", listgrid.get(position).getJid());
				context.startActivity(intent);

			}
		});
		return view;
	}
	class ViewHolder{
		ImageView iv_tab;
		TextView tv_content;
		LinearLayout ll_item;
	}
}
