/*
 * Feeds a ListView with friend rows built from a list of FriendModel, showing each friend's
 * nickname and invitation count. Rows are inflated once and then reused through a ViewHolder
 * stored in the view's tag. Unlike the sibling adapters it has no setdata method, so the list
 * passed to the constructor is the only one it reads.
 */
package com.example.xy.mrzx.UserModule.Adater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xy.mrzx.Model.FriendModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode;

import java.util.List;

public class MyfriendAdater extends BaseAdapter {
	private Context mContext;
	private List<FriendModel> friendModelList;

	public MyfriendAdater(Context context, List<FriendModel> friendModels) {
		this.mContext = context;
		this.friendModelList=friendModels;
	}

	@Override
	public int getCount() {
		// The list must be non-null. An empty list yields no rows.
		return friendModelList.size();
	}
	
	@Override
	public FriendModel getItem(int position) {
		return friendModelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder= null;
		FriendModel friendModel=getItem(position);
		// An inflated row keeps its holder as the tag, so a recycled view only needs getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfriend_item,null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.item_num = (TextView) convertView.findViewById(R.id.item_num);
			viewHolder.ivPersonal_Portrait = (RoundImageViewByXfermode) convertView.findViewById(R.id.ivPersonal_Portrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		if (friendModel!=null) {
			viewHolder.tv_name.setText(friendModel.getNickname());
			// The value from getInvate_num is passed straight to setText as returned.
			viewHolder.item_num.setText(friendModel.getInvate_num());
		}
		return convertView;
	}
	static final class ViewHolder {
		TextView tv_name;
		TextView item_num;
		RoundImageViewByXfermode ivPersonal_Portrait;

	}

}
