/*
 * Shows one reservation per list row. getView inflates myyuyue_item only when no recycled row is
 * offered, caches its four TextViews in a ViewHolder stored as the row's tag, and fills them from
 * the ReservationModel at that position. The adapter keeps the list it was given, so that list's
 * size and contents at call time decide what is shown.
 */
package com.example.xy.mrzx.UserModule.Adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xy.mrzx.Model.ReservationModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;

import java.util.List;

/**
 * 我的预约列表
 */
public class MyyuyueAdater extends BaseAdapter {
	private Context mContext;
	private List<ReservationModel> reservationModelList;

	public MyyuyueAdater(Context context, List<ReservationModel> reservationModels) {
		this.mContext = context;
		this.reservationModelList = reservationModels;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read on every call.
		return reservationModelList.size();
	}

	@Override
	public ReservationModel getItem(int position) {
		return reservationModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ReservationModel reservationModel = getItem(position);
		// A recycled row is expected to carry the ViewHolder tag set here.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myyuyue_item, null);
			viewHolder.tv_sname = (TextView) convertView.findViewById(R.id.tv_sname);
			viewHolder.tv_ename = (TextView) convertView.findViewById(R.id.tv_ename);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_sname.setText(reservationModel.getSname());
		viewHolder.tv_ename.setText("专家：" + reservationModel.getEname());
		// The stored time value is formatted by Time.getStrTime before display.
		viewHolder.tv_time.setText("预约日期：" + Time.getStrTime(reservationModel.getTime()));
		viewHolder.tv_name.setText(reservationModel.getName() + "  " + reservationModel.getPhone());
		return convertView;
	}

	static final class ViewHolder {
		TextView tv_sname;
		TextView tv_ename;
		TextView tv_time;
		TextView tv_name;
	}
}
