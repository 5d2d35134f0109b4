/*
 * Feeds the community tag grid and hands tab taps to a MyConmunityTool callback. Rows are recycled
 * through a ViewHolder tag. The highlight follows each tag's isSelected flag until
 * setUpdataPosition switches to a single highlighted index. getseletedData returns the flagged
 * tags and switches back to flag mode. A tap only reports the position; the colours change only
 * when the caller uses setUpdataPosition or changes the flags and redraws.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xy.mrzx.Model.CommunityTag;
import com.example.xy.mrzx.R;
import com.example.xy.mrzx.Utils.MyConmunityTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The same tag grid as MyCommunityGrideAdapter, except that taps on a tab are passed on to the callback.
 */
public class MyComunityGrideAdater2 extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<CommunityTag> communityTags;
    private List<CommunityTag> communitySelectedTags;
    /**
     * -1 means no tab is highlighted while positionMode is on and no index has been given.
     */
    private  int newPosition=-1;
    private boolean positionMode=false;
    /**
     * Receives the index of each tapped tab. It must not be null, or a tap throws.
     */
    private MyConmunityTool callback;
    public MyComunityGrideAdater2(Context context, List<CommunityTag> communityTags,MyConmunityTool callback) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.communityTags = communityTags;
        this.callback=callback;
    }

    @Override
    public int getCount() {
        return communityTags.size();
    }

    @Override
    public CommunityTag getItem(int position) {
        return communityTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommunityTag communityTag = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView= inflater.inflate(R.layout.gr_community_item,null);
            viewHolder.tv_tab= (TextView) convertView.findViewById(R.id.tv_tab);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The flag branch compares each tag's own isSelected; the position branch compares the row
        // index with newPosition. For example, with newPosition 1, rows 0 and 2 go grey and row 1
        // goes pink.
        if (!positionMode){
            if(communityTag.isSelected()){
                viewHolder.tv_tab.setTextColor(context.getResources().getColor(R.color.white));
                viewHolder.tv_tab.setBackgroundResource(R.drawable.tabbg_pinkshape);
            }else {
                viewHolder.tv_tab.setTextColor(Color.parseColor("#A7A7A7"));
                viewHolder.tv_tab.setBackgroundResource(R.drawable.tabbg_shape);
            }

        }else if (positionMode){
           if(newPosition==position){
                   viewHolder.tv_tab.setTextColor(context.getResources().getColor(R.color.white));
                   viewHolder.tv_tab.setBackgroundResource(R.drawable.tabbg_pinkshape);
           }else {
               viewHolder.tv_tab.setTextColor(Color.parseColor("#A7A7A7"));
               viewHolder.tv_tab.setBackgroundResource(R.drawable.tabbg_shape);
           }
        }
        String name = communityTag.getTname();
        viewHolder.tv_tab.setText(name);
        // A new listener is set on every bind, so a recycled row reports its current position, not
        // the one it was first built for.
        viewHolder.tv_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the adapter position. The adapter keeps no selection change of its own
                // here.
                callback.setdata(position);
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView tv_tab;
    }
    /**
     * Returns the isSelected tags in list order; a null list gives an empty list. positionMode
     * goes back to false without a redraw, so flag colours show on the next getView.
     */
    public List<CommunityTag> getseletedData(){
        positionMode=false;
      communitySelectedTags=new ArrayList<>();
        if(communityTags!=null){
                for (int i=0;i<communityTags.size();i++){
                    if(communityTags.get(i).isSelected()){
                        communitySelectedTags.add(communityTags.get(i));
                    }
                }
        }
        return  communitySelectedTags;
    }
    /**
     * Stores the index and redraws, so exactly that row is pink while position mode lasts.
     */
    public void setUpdataPosition(int position){
        this.positionMode=true;
        this.newPosition=position;
        notifyDataSetChanged();
    }
}
