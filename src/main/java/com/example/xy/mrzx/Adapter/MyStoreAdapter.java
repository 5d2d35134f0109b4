/*
 * Shows store rows with name, phone and address text and a thumbnail that Glide loads from the
 * picture server. Each row view is reused through a holder stored in its tag. When a store has no
 * thumbnail, getView clears any Glide request on the recycled image view and sets the default
 * picture, so a reused row does not keep an earlier store's image.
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
import com.example.xy.mrzx.Model.StoreModel;
import com.example.xy.mrzx.R;

import java.util.List;

public class MyStoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getItem read it directly.
     */
    private List<StoreModel> storeModelList;

    public MyStoreAdapter(Context context, List<StoreModel> storeModelList) {
        this.context = context;
        this.storeModelList = storeModelList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return storeModelList.size();
    }

    @Override
    public StoreModel getItem(int position) {
        return storeModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AwardViewHolder holder = null;
        StoreModel storeModel = getItem(position);
        // Only a freshly inflated row needs its child views looked up; a recycled one brings its
        // holder in the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.simple_store_item, parent, false);
            holder = new AwardViewHolder();

            holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.tv_address= (TextView) convertView.findViewById(R.id.tv_address);

            convertView.setTag(holder);
        } else {
            holder = (AwardViewHolder) convertView.getTag();
        }
       // The URL is the pic base followed by the thumbnail name, and error() shows wd_04 if that
       // load fails.
       if (storeModel.getSthumb()!=null && !storeModel.getSthumb().equals("")){
           Glide.with(context).load("http://203.0.113.10:6087/pic/" + storeModel.getSthumb()).
                   diskCacheStrategy(DiskCacheStrategy.ALL).
                   error(R.mipmap.wd_04). // 错误占位图
                   into(holder.iv_img);
       } else {
           // Clearing cancels a request still aimed at this view from its previous row, which
           // could otherwise finish later and overwrite the default image set next.
           Glide.clear(holder.iv_img);
           holder.iv_img.setImageResource(R.mipmap.wd_04);
       }

        holder.tv_Title.setText(storeModel.getSname());
        // The phone and the address each get a fixed label prefix.
        holder.tv_time.setText("电话:" + storeModel.getPhone());
        holder.tv_address.setText("地址:" + storeModel.getAddress());
        return convertView;
    }

    /**
     * Caches the child views of one store row.
     */
    class AwardViewHolder {
        TextView tv_Title,tv_time,tv_address;
        ImageView iv_img;
    }

}
