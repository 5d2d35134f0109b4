/*
 * Grid adapter over Img items that passes view creation to DefineViewHolder through SuperAdapter's
 * getSpecailHolder hook. It also keeps a chosen position and redraws when that position changes.
 * getData builds a comma-separated string from the jid of every image whose favo is "1".
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.example.xy.mrzx.Model.Img;

import java.util.List;

public class MydefineGrideAdapter extends SuperAdapter<Img>
{
    private LayoutInflater inflater;
    /**
     * Holds the last position given to setPosition.
     */
    int  pos;
    /**
     * Reset at the start of each getData call and filled there.
     */
    String imgSelectedList="";
    String flag="0";
    /**
     * The same list given to the superclass, kept here so getData can scan it.
     */
    List<Img> imgList;
    Context context;
    public MydefineGrideAdapter(Context mContext, List<Img> lsit)
    {
        super(mContext, lsit);
        this.imgList=lsit;
        this.context=mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    protected BaseViewHolder<Img> getSpecailHolder(Context context)
    {
        return new DefineViewHolder(context);
    }
    /**
     * Stores the position, then calls notifyDataSetChanged so the visible cells are bound again.
     */
    public void setPosition(int position) {
        pos = position;
        this.notifyDataSetChanged();
    }
    /**
     * For images with jids 3 and 7 marked favo "1", this returns "3,7," with the trailing comma
     * kept; it returns "" for a null list or when no image is marked.
     */
    public String getData() {
        imgSelectedList="";
        if (imgList!=null){
            for (int i = 0; i < imgList.size(); i++) {
                if (imgList.get(i).getFavo().equals("1")){
                    imgSelectedList+=imgList.get(i).getJid()+",";
                }
            }
        }
        return imgSelectedList;
    }

}
