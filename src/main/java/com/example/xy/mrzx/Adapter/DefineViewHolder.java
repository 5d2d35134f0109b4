/*
 * Builds and fills one grid tab from an Img. The BaseViewHolder constructor calls initView to
 * inflate the gridview_item layout, and setData styles the tab from the item's favo flag and sets
 * its name.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.xy.mrzx.Model.Img;
import com.example.xy.mrzx.R;

public class DefineViewHolder extends BaseViewHolder<Img> {
    Context context;
    public DefineViewHolder(Context context) {
        super(context);
    }
    public View convertView;
    private LayoutInflater inflater;
    private TextView btn_tab;
    private int i=0;
    @Override
    public View initView(Context context) {
        // initView runs inside the superclass constructor, before this class's field initializers.
        // context, inflater and btn_tab have no initializer, so the values set here are kept
        // afterwards.
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        convertView= inflater.inflate(R.layout.gridview_item, null);
        btn_tab = (TextView) convertView.findViewById(R.id.btn_tab);
        return convertView;
    }

    @Override
    public void setData(Img data) {
        // Only the exact string "1" gives the white-on-wszl_05 look. Anything else, such as "0" or
        // "", gives the black_gray-on-wszl_03 look. getFavo must not return null.
        if(data.getFavo().equals("1")){
            btn_tab.setBackgroundResource(R.mipmap.wszl_05);
            btn_tab.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            btn_tab.setBackgroundResource(R.mipmap.wszl_03);
            btn_tab.setTextColor(context.getResources().getColor(R.color.black_gray));
        }

        btn_tab.setText(data.getJname());
    }
}
