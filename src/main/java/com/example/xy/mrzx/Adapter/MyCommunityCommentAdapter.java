/*
 * Feeds a list of community reply rows, each showing the nickname, a formatted time, the content
 * and a round avatar image. getView inflates community_comment_item once per recycled row and
 * caches its views in a ViewHolder stored as the row's tag. Later binds fetch that holder instead
 * of searching the layout again. setdata swaps in a whole new list and asks the list to redraw.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Model.CommunityDetailReplyModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.ImageView.RoundImageViewByXfermode;
import com.example.xy.mrzx.Tool.Time;

import java.util.List;

public class MyCommunityCommentAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<CommunityDetailReplyModel> communityDetailReplyModels;
    public MyCommunityCommentAdapter(Context context, List<CommunityDetailReplyModel> communityDetailReplyModels) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.communityDetailReplyModels = communityDetailReplyModels;
    }
    @Override
    public int getCount() {
        // The list given to the constructor or to setdata must not be null, or counting throws.
        return communityDetailReplyModels.size();
    }

    @Override
    public CommunityDetailReplyModel getItem(int position) {
        return communityDetailReplyModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard holder recycling. A fresh row gets its four views looked up once, and a reused
        // row (convertView not null) returns the holder saved by setTag.
        ViewHolder viewHolder=null;
        CommunityDetailReplyModel communityDetailReplyModel = getItem(position);
        if (convertView == null) {
            viewHolder= new ViewHolder();
            convertView= inflater.inflate(R.layout.community_comment_item,null);
            viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ivPersonal_Portrait= (RoundImageViewByXfermode) convertView.findViewById(R.id.ivPersonal_Portrait);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // A null item skips binding entirely, so a reused row keeps whatever the previous item
        // left in it.
        if(communityDetailReplyModel!=null){
            viewHolder.tv_name.setText(communityDetailReplyModel.getNickname());
            // Without a ctime the time text is cleared, so a reused row shows none.
            if(communityDetailReplyModel.getCtime()!=null){
                viewHolder.tv_time.setText(Time.getStrTime(communityDetailReplyModel.getCtime()));
            }else{
                viewHolder.tv_time.setText("");
            }

            viewHolder.tv_content.setText(communityDetailReplyModel.getContent());
            // The avatar value is appended to a fixed picture base path, so the avatar file name
            // becomes the last path segment.
            String url = "http://203.0.113.10:6087/pic/" + communityDetailReplyModel.getAvatar();
            // Glide caches both the source and the resized image on disk and shows wd_04 if the
            // load fails. Loading into the same ImageView replaces any earlier request on a reused
            // row.
            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                    .error(R.mipmap.wd_04)//请求失败
                    .into(viewHolder.ivPersonal_Portrait);      	}
        return convertView;
    }

    class ViewHolder{
        RoundImageViewByXfermode ivPersonal_Portrait;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
    }
    /**
     * Replaces the list reference rather than copying it, then notifyDataSetChanged makes the list
     * call getCount and getView again.
     */
    public void setdata(List<CommunityDetailReplyModel> lv_new){
        this.communityDetailReplyModels=lv_new;
        notifyDataSetChanged();
    }
}
