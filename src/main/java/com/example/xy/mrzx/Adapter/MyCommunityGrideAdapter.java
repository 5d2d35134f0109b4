/*
 * Feeds a grid of community tags, each drawn as a pill that is either pink with white text
 * (highlighted) or grey (plain). The highlight has two sources: each tag's own isSelected flag, or
 * a single index set by setUpdataPosition. The positionMode flag chooses between them.
 * getseletedData collects the flagged tags and switches the adapter back to flag mode.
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

import java.util.ArrayList;
import java.util.List;

public class MyCommunityGrideAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    List<CommunityTag> communityTags;
    private List<CommunityTag> communitySelectedTags;
    /**
     * -1 matches no position, so no tab is highlighted in position mode until setUpdataPosition
     * supplies a real index.
     */
    private  int newPosition=-1;
    /**
     * false: rows follow isSelected. true: rows follow newPosition.
     */
    private boolean positionMode=false;
    public MyCommunityGrideAdapter(Context context, List<CommunityTag> communityTags) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.communityTags = communityTags;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CommunityTag communityTag = getItem(position);
        ViewHolder viewHolder;
        // A fresh row inflates gr_community_item and stores its holder as the tag. A reused row
        // reads that holder back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView= inflater.inflate(R.layout.gr_community_item,null);
            viewHolder.tv_tab= (TextView) convertView.findViewById(R.id.tv_tab);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // While positionMode is false, the highlight follows isSelected. After setUpdataPosition, only
        // newPosition is highlighted, whatever isSelected says.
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
        // The tab text is set on every bind, so a reused row always shows the current tag's name.
        String name = communityTag.getTname();
        viewHolder.tv_tab.setText(name);
        return convertView;
    }
    class ViewHolder{
        TextView tv_tab;
    }
    /**
     * Collects the tags whose isSelected is true, in list order. For example, [A selected, B, C
     * selected] returns [A, C]. A null list returns an empty list. The mode is reset without a
     * redraw, so flag-based colours appear only on the next getView.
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
     * For example, setUpdataPosition(2) turns tab 2 pink and every other tab grey on the redraw
     * that follows, whatever their isSelected flags say.
     */
    public void setUpdataPosition(int position){
        this.positionMode=true;
        this.newPosition=position;
        notifyDataSetChanged();
    }
}
