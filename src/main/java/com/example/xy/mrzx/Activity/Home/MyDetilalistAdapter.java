/*
 * Supplies ListView rows from a list of ArticleModul, each row showing a title, a thumbnail and a
 * formatted publish time. The flag passed at construction picks the layout when a row is inflated
 * and decides which fields are filled. Rows are recycled through a holder kept in the view tag, so
 * each findViewById lookup runs once per inflated view.
 */
package com.example.xy.mrzx.Activity.Home;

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

public class MyDetilalistAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list without copying it, so changes the
     * caller makes to that list reach the adapter.
     */
    private ArrayList<ArticleModul> articleModul = new ArrayList<>();
    String flag;

    public MyDetilalistAdapter(Context context, String flag, ArrayList<ArticleModul> articleModul) {
        this.context = context;
        this.flag = flag;
        this.articleModul = articleModul;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleModul articleModul = getItem(position);
        AwardViewHolder holder = null;
        // The layout is chosen only when a row is inflated; recycled rows keep theirs, which holds
        // because the flag is fixed for each adapter.
        if (convertView == null) {
            if (flag.equals("0")) {
                convertView = inflater.inflate(R.layout.simple_home_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.simple_product_item, parent, false);
            }
            holder = new AwardViewHolder();
            holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            holder.vv = convertView.findViewById(R.id.vv);
            convertView.setTag(holder);
        } else {
            holder = (AwardViewHolder) convertView.getTag();
        }

        if (flag.equals("0")) {
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_Title.setText(articleModul.getAtitle());
            // The thumbnail path is appended to the server's picture base URL, and an empty path
            // skips the load.
            if (!articleModul.getAthumb().equals(""))
                Glide.with(context).load("http://203.0.113.10:6087/pic/" + articleModul.getAthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_img);
            holder.tv_time.setText("发布时间：" + Time.timesOne(articleModul.getActime()));
        } else if (flag.equals("1")) {
            // Flag "1" hides the icon but keeps its space; flags other than "0" and "1" inflate
            // the product layout but fill in nothing.
            holder.iv_icon.setVisibility(View.INVISIBLE);
            holder.tv_Title.setText(articleModul.getAtitle());
            if (!articleModul.getAthumb().equals(""))
                Glide.with(context).load("http://203.0.113.10:6087/pic/" + articleModul.getAthumb()).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_img);

            holder.tv_time.setText("发布时间：" + Time.timesOne(articleModul.getActime()));
        }
        return convertView;
    }

    /**
     * Caches the row's child views; vv is looked up but not set anywhere in this adapter.
     */
    class AwardViewHolder {

        ImageView iv_icon, iv_img;     //图标、商品图片
        TextView tv_Title;         //标题
        TextView tv_time;          //发布时间
        View vv;
    }
}
