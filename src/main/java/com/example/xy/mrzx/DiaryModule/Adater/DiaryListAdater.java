/*
 * Shows one diary as a list: row 0 is the diary's theme (title, date split into day/month/year,
 * cover picture), and each later row is one reply taken from the same DiaryDetailModel. getCount
 * adds one row to the reply count, so adapter position p above 0 maps to reply p-1 through
 * getItem. Both kinds of row use one inflated layout, and getView switches between its top and
 * bottom sections; recycled rows reuse a ViewHolder stored as the view's tag. Tapping either
 * picture opens DiaryBigImgActivity with the row position and picture name, and setData swaps in a
 * new reply list and redraws.
 */
package com.example.xy.mrzx.DiaryModule.Adater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.DiaryModule.DiaryBigImgActivity;
import com.example.xy.mrzx.Model.DiaryDetailModel;
import com.example.xy.mrzx.Model.ReplyModel;
import com.example.xy.mrzx.Model.ThemeModel;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Tool.Time;

import java.util.List;

public class DiaryListAdater extends BaseAdapter {

    private Context mContext;
    /**
     * Holds both the theme and the reply list. getCount and getItem read the reply list on every
     * call, so a list replaced by setData shows after notifyDataSetChanged.
     */
    DiaryDetailModel diaryDetailModel;

    public DiaryListAdater(Context mContext, DiaryDetailModel diaryDetailModel) {
        this.mContext = mContext;
        this.diaryDetailModel = diaryDetailModel;
    }

    @Override
    public int getCount() {
        // One extra row for the theme header; for example, 3 replies give 4 rows at positions 0 to
        // 3.
        return diaryDetailModel.getReply().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Shifted by one because row 0 is the theme: position 1 returns reply 0, and position 3
        // returns reply 2. Within this class it is only called for positions above 0.
        return diaryDetailModel.getReply().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and looks up the child views only when there is no recycled row; otherwise the
        // cached holder skips every findViewById call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.diarylist_lv_item, null);
            holder.diarty_bottom = (RelativeLayout) convertView.findViewById(R.id.diarty_bottom);
            holder.diarty_top = (RelativeLayout) convertView.findViewById(R.id.diarty_top);
            holder.tv_day1 = (TextView) convertView.findViewById(R.id.tv_day1);
            holder.tv_month1 = (TextView) convertView.findViewById(R.id.tv_month1);
            holder.tv_year1 = (TextView) convertView.findViewById(R.id.tv_year1);
            holder.tv_day2 = (TextView) convertView.findViewById(R.id.tv_day2);
            holder.tv_month2 = (TextView) convertView.findViewById(R.id.tv_month2);
            holder.tv_year2 = (TextView) convertView.findViewById(R.id.tv_year2);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_expertOpinion = (TextView) convertView.findViewById(R.id.tv_expertOpinion);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_prePic = (ImageView) convertView.findViewById(R.id.iv_prePic);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_expert = (TextView) convertView.findViewById(R.id.tv_expert);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 0 binds the theme into the top section; every other row binds a reply into the
        // bottom section.
        if (position == 0) {
            ThemeModel themeModel = diaryDetailModel.getTheme();
            if (themeModel != null) {
                holder.tv_title.setText(themeModel.getTitle());
                if ((themeModel.getCtime() != null) && !themeModel.getCtime().equals("")) {
                    // The code treats the converted time as hyphen-separated year, month and day,
                    // reading part 0 as the year, part 1 as the month and part 2 as the day, so it
                    // expects at least three parts.
                    String strTime = Time.getStrTime(themeModel.getCtime());
                    String str[] = strTime.split("-");
                    if (str.length != 0 && str != null) {
                        String month = str[1];
                        String day = str[2];
                        String year = str[0];
                        holder.tv_day1.setText(day);
                        holder.tv_month1.setText(month + "月");
                        holder.tv_year1.setText(year + "年");
                    }
                    holder.tv_time.setText("手术日期:" + strTime);
                }
                if (!themeModel.getPic().equals("")) {
                    Glide.with(mContext)
                            .load("http://203.0.113.10:6087/pic/" + themeModel.getPic())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_prePic);
                }
            }

            // The listener is set again on every bind, so it always refers to the model the
            // adapter holds when the tap happens.
            holder.iv_prePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DiaryBigImgActivity.class);
                    if (position == 0) {
                        intent.putExtra("pos", position);
                        intent.putExtra("pic", diaryDetailModel.getTheme().getPic());
                        mContext.startActivity(intent);
                    }
                }
            });
            // Both sections are set on every bind because a recycled view may last have shown the
            // other kind of row.
            holder.diarty_top.setVisibility(View.VISIBLE);
            holder.diarty_bottom.setVisibility(View.GONE);
        } else {
            // The reply is captured as final so the picture listener below opens the picture of
            // the reply bound here.
            final ReplyModel replyModel = (ReplyModel) getItem(position);
            if (replyModel != null) {
                String strTime = Time.getStrTime(replyModel.getCtime());
                if ((replyModel.getCtime() != null) && !replyModel.getCtime().equals("")) {
                    String str[] = strTime.split("-");
                    if (str.length != 0 && str != null) {
                        String month = str[1];
                        String day = str[2];
                        String year = str[0];
                        holder.tv_day2.setText(day);
                        holder.tv_month2.setText(month + "月");
                        holder.tv_year2.setText(year + "年");
                    }
                    holder.tv_time.setText("手术日期:" + strTime);
                }
                if (!replyModel.getPic().equals("")) {
                    Glide.with(mContext)
                            .load("http://203.0.113.10:6087/pic/" + replyModel.getPic())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.iv_pic);
                } else {
                    // With no picture, any pending or shown image is cleared, so a recycled row
                    // does not keep a previous reply's picture.
                    Glide.clear(holder.iv_pic);
                }
                holder.tv_content.setText(replyModel.getContent());
                // The expert label and text are shown or hidden together on every bind, since
                // recycled rows carry the previous state.
                if (replyModel.getSuggest().equals("")) {
                    holder.tv_expert.setVisibility(View.GONE);
                    holder.tv_expertOpinion.setVisibility(View.GONE);
                } else {
                    holder.tv_expert.setVisibility(View.VISIBLE);
                    holder.tv_expertOpinion.setVisibility(View.VISIBLE);
                    holder.tv_expertOpinion.setText(replyModel.getSuggest());
                }
            }

            holder.diarty_top.setVisibility(View.GONE);
            holder.diarty_bottom.setVisibility(View.VISIBLE);
            holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, DiaryBigImgActivity.class);
                    if (position != 0) {
                        intent.putExtra("pos", position);
                        intent.putExtra("pic", replyModel.getPic());
                        mContext.startActivity(intent);
                    }
                }
            });

        }
        return convertView;
    }

    /**
     * Replaces the reply list inside the shared model, so getCount and getView see it on the
     * redraw that notifyDataSetChanged triggers.
     */
    public void setData(List<ReplyModel> allReplyModelList) {
        diaryDetailModel.setReply(allReplyModelList);
        notifyDataSetChanged();
    }

    /**
     * Caches one row's views. Fields ending in 1 belong to the top theme section and fields ending
     * in 2 belong to the bottom reply section; tv_time is shared by both branches.
     */
    final static class ViewHolder {
        RelativeLayout diarty_top;
        RelativeLayout diarty_bottom;
        TextView tv_day1;
        TextView tv_month1;
        TextView tv_year1;
        TextView tv_day2;
        TextView tv_month2;
        TextView tv_year2;
        TextView tv_time;
        TextView tv_content;
        TextView tv_expertOpinion;
        TextView tv_expert;
        TextView tv_title;
        ImageView iv_prePic;
        ImageView iv_pic;
    }
}
