/*
 * Fills a list with expert rows: getView inflates a new row or reuses a recycled one, then binds
 * the name, the specialty and the description text and loads the thumbnail through Glide. The
 * adapter is also the click listener for every row's order button. getView stores the row position
 * and the model in that button's tag, and onClick reads them back to open OrganizingInforActivity
 * with the model as an extra. Rows are recycled through a holder kept in the row view's tag.
 */
package com.example.xy.mrzx.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xy.mrzx.Activity.ProductServices.OrganizingInforActivity;
import com.example.xy.mrzx.Model.ExpertModel;
import com.example.xy.mrzx.R;

import java.util.List;

public class MyReservationExpertAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    List<ExpertModel> expertModelList;
    /**
     * Replaced with a new Intent on each order click.
     */
    private Intent intent;

    public MyReservationExpertAdapter(Context context, List<ExpertModel> expertModelList) {
        this.context = context;
        this.expertModelList = expertModelList;
        // Fetched once here and reused for every inflated row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return expertModelList.size();
    }

    @Override
    public ExpertModel getItem(int position) {
        return expertModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AwardViewHolder holder = null;
        ExpertModel expertModel = getItem(position);
        // A null convertView means the list has no recycled row to reuse, so one is inflated and
        // its child views are looked up once.
        if (convertView == null) {

            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params; the ListView attaches the row itself.
            convertView = inflater.inflate(R.layout.simple_expert_item, parent, false);
            holder = new AwardViewHolder();

            holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_Title);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.btn_order= (Button) convertView.findViewById(R.id.btn_order);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);

            // Storing the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {

            holder = (AwardViewHolder) convertView.getTag();
        }
        // Set on every bind, not only on creation, because a recycled button would otherwise still
        // carry the position and model of the row it showed before.
        holder.btn_order.setTag(new Object[]{position,expertModel});
        holder.btn_order.setOnClickListener(this);
        // A null or empty ethumb skips the load; for "a.jpg" the requested URL is the pic base
        // plus "a.jpg".
        if (expertModel.getEthumb()!=null && !expertModel.getEthumb().equals("")){
            Glide.with(context).load("http://203.0.113.10:6087/pic/" + expertModel.getEthumb()).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.mipmap.wd_04). // 错误占位图
                    into(holder.iv_img);
        }
        holder.tv_Title.setText(expertModel.getEname());
        // The specialty is shown after a fixed label prefix.
        holder.tv_time.setText("擅长:" + expertModel.getGood());
        holder.tv_position.setText(expertModel.getDesc());
        return convertView;
    }

    /**
     * Caches the child views of one row so a recycled row can be bound without looking them up
     * again.
     */
    class AwardViewHolder {
        TextView tv_Title,tv_time,tv_position;
        ImageView iv_img;
        Button btn_order;
    }

    @Override
    public void onClick(View v) {
        // Only the order button's id is handled; clicks from any other view fall through.
        switch (v.getId()){
            case R.id.btn_order:
                Object[] tag = (Object[]) v.getTag();
                // The tag layout is the one written in getView: index 0 is the boxed position and
                // index 1 is the ExpertModel.
                int position = (int)tag[0];
                ExpertModel expertModel= (ExpertModel) tag[1];
                intent = new Intent();
                intent.setClass(context,OrganizingInforActivity.class);
                // putExtra accepts the model only because ExpertModel is Serializable or
                // Parcelable, so the next screen receives a copy of it.
                intent.putExtra("expertModel", expertModel);
                context.startActivity(intent);
                break;
        }
    }
}
