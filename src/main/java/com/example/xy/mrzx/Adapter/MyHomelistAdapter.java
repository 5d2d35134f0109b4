/*
 * Feeds a home list of articles with two row kinds, chosen by each item's atype: "0" uses
 * simple_home_item and any other value uses simple_product_item. getViewTypeCount and
 * getItemViewType tell the list about the two kinds, so getView only receives a recycled row of
 * the same kind. Each row shows a title, a thumbnail loaded with Glide and a publish-time line.
 * setdata swaps the list and redraws.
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
import com.example.xy.mrzx.Model.ArticleModul;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;

import java.util.ArrayList;

public class MyHomelistAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which must
     * not be null.
     */
    private ArrayList<ArticleModul> articleModul = new ArrayList<ArticleModul>();
    String flag;
    public MyHomelistAdapter(Context context, String flag, ArrayList<ArticleModul> articleModul) {
        this.context = context;
        this.flag = flag;
        this.articleModul = articleModul;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    public void setdata(ArrayList<ArticleModul> articleModul) {
        this.articleModul = articleModul;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return articleModul.size();
    }

    @Override
    public ArticleModul getItem(int position) {
        return articleModul.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Maps atype "0" to view type 0 and every other value to 1, matching the two counted by
     * getViewTypeCount. atype must not be null.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getAtype().equals("0") ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local hides the list field of the same name for the rest of getView.
        ArticleModul articleModul = getItem(position);
        AwardViewHolder holder = null;
        if (convertView == null) {	//加载layout
            // "0" uses the home item layout; any other value uses the product layout. A row is
            // reused only for its own type (getItemViewType).
            if(articleModul.getAtype().equals("0")){
                // Inflating with parent and false takes layout params from the list without
                // attaching the row yet.
                convertView = inflater.inflate(R.layout.simple_home_item, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.simple_product_item, parent, false);
            }
            holder = new AwardViewHolder();
            holder.tv_Title=(TextView) convertView.findViewById(R.id.tv_Title);
            holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
            holder.vv=convertView.findViewById(R.id.vv);
            convertView.setTag(holder);
        } else {
            holder = (AwardViewHolder) convertView.getTag();

        }
        // Home rows make the icon and time visible again on every bind, so a recycled home row
        // always shows both.
        if(articleModul.getAtype().equals("0")){
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_Title.setText(articleModul.getAtitle());
            // An empty thumb clears the picture a reused row holds. athumb must not be null.
            if(!articleModul.getAthumb().equals("")){
                Glide.with(context).load("http://203.0.113.10:6087/pic/"+articleModul.getAthumb())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .into(holder.iv_img);
            }else {
                Glide.clear(holder.iv_img);
            }
            // Time.timesOne formats actime, and the result follows a publish-time label.
            holder.tv_time.setText("发布时间："+Time.timesOne(articleModul.getActime()));
        }else {
            // INVISIBLE hides the icon but keeps its space in the product layout. tv_time is not
            // touched here, so it keeps its layout visibility.
            holder.iv_icon.setVisibility(View.INVISIBLE);
            holder.tv_Title.setText(articleModul.getAtitle());
            if(!articleModul.getAthumb().equals("")){
                Glide.with(context).load("http://203.0.113.10:6087/pic/"+articleModul.getAthumb())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                        .into(holder.iv_img);
            }else {
                Glide.clear(holder.iv_img);
            }
            holder.tv_time.setText("发布时间："+Time.timesOne(articleModul.getActime()));
        }

        return convertView;
    }
    class AwardViewHolder {
        TextView tv_Title,tv_time;
        ImageView iv_icon, iv_img;
        View vv;
    }
}
