/*
 * Adapter for diary rows. Each row shows a title, a first and a last picture loaded through Glide,
 * and a date formatted by Time.timesOne from getOtime. Rows are recycled through a static holder
 * kept in the view's tag. setData swaps in a new list and asks the list view to redraw.
 */
package com.example.xy.mrzx.DiaryModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Model.FaceBodyModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;

import java.util.List;

public class DiaryAdater extends BaseAdapter {
    /**
     * Replaced by setData; getCount and getItem always read the current reference.
     */
    private List<FaceBodyModel> faceBodyModelList;
    private Context mContext;
    
    public DiaryAdater(Context mContext, List<FaceBodyModel> faceBodyModelList) {
        this.mContext = mContext;
        this.faceBodyModelList = faceBodyModelList;
    }
    
    @Override
    public int getCount() {
        return faceBodyModelList.size();
    }
    
    @Override
    public FaceBodyModel getItem(int position) {
        return faceBodyModelList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FaceBodyModel faceBodyModel = getItem(position);
        
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only when no recycled view is given.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.diary_lv_item, null);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.iv_last_pic = (ImageView) view.findViewById(R.id.iv_last_pic);
            viewHolder.iv_first_pic = (ImageView) view.findViewById(R.id.iv_first_pic);
            // The holder in the tag lets recycled rows be bound without findViewById.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        // Binding only happens for a non-null item.
        if (faceBodyModel != null) {
            viewHolder.tv_title.setText(faceBodyModel.getTitle());
        
            // An empty pic loads the white background into the view instead, which also replaces
            // any picture a recycled row still showed.
            if (!faceBodyModel.getPic().equals("")) {
                Glide.with(mContext).load("http://203.0.113.10:6087/pic/" + faceBodyModel.getPic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_first_pic);
            } else {
                Glide.with(mContext).load(R.drawable.bg_white).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_first_pic);
            }
            // The last picture follows the same rule: server image when named, white background
            // when empty.
            if (!faceBodyModel.getLast_pic().equals("")) {
                Glide.with(mContext).load("http://203.0.113.10:6087/pic/" + faceBodyModel.getLast_pic())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_last_pic);
            } else {
                Glide.with(mContext).load(R.drawable.bg_white).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iv_last_pic);
            }
            // Formats getOtime through Time.timesOne and puts a date label in front of it.
            viewHolder.tv_time.setText("手术日期：" + Time.timesOne(faceBodyModel.getOtime()));
        }
        return view;
    }
    
    /**
     * Replaces the list reference and then calls notifyDataSetChanged, so getCount and getView
     * read the new list.
     */
    public void setData(List<FaceBodyModel> faceBodyAllModelList) {
        this.faceBodyModelList = faceBodyAllModelList;
        notifyDataSetChanged();
    }
    
    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static final class ViewHolder {
        ImageView iv_first_pic;
        ImageView iv_last_pic;
        TextView tv_title;
        TextView tv_time;
    }
}
