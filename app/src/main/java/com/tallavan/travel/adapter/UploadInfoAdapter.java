/*
 * RecyclerView adapter for categories. Each row shows the category name and a 90×90 thumbnail
 * loaded from a URL built from the category's mkTypeId. One position, mSeletecdPos, gets the
 * line_tab background and all other rows get white; setCheckPosition moves that highlight and
 * rebinds every row. Taps on a row's rl_click area are forwarded to the ItemClickListener together
 * with the bound position.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelCategory;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UploadInfoAdapter extends RecyclerView.Adapter<UploadInfoAdapter.ViewHolder> {

    private Context context;
    private List<TravelCategory> list=new ArrayList<TravelCategory>();
    private ItemClickListener listener;

    /**
     * Defaults to 0, so the first row is highlighted before any call to setCheckPosition.
     */
    private int mSeletecdPos=0;//当前选中的位置

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public UploadInfoAdapter(Context context ) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
//      绑定item布局
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_uploadinfo, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TravelCategory travelCategory=list.get(position);
        holder.typeName.setText(travelCategory.getTypeName());
        String imageUrl=convertString(travelCategory);
        Utils.setImagePath(context, imageUrl, holder.typeImage);
        holder.rl_click.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onItemClick(v,position);
                }
            }
        });
        // Both branches set a background, so a recycled row never keeps the highlight from the
        // position it showed before.
        if(position==mSeletecdPos){
            holder.rl_show.setBackgroundResource(R.drawable.line_tab);
        }else{
            holder.rl_show.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<TravelCategory> getList() {
        return list;
    }

    public void setList(List<TravelCategory> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * A full refresh redraws both the old and the new highlighted rows.
     */
    public void setCheckPosition(int position){
        mSeletecdPos=position;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView typeName;
        private ImageView typeImage;
        private RelativeLayout rl_click;
        private RelativeLayout rl_show;

        public ViewHolder(View itemView) {
            super(itemView);
            typeName= (TextView) itemView.findViewById(R.id.typeName);
            typeImage= (ImageView) itemView.findViewById(R.id.typeImage);
            rl_click= (RelativeLayout) itemView.findViewById(R.id.rl_click);
            rl_show= (RelativeLayout) itemView.findViewById(R.id.rl_show);

        }
    }
    /**
     * Example: a category whose getMkTypeId() returns 12 yields Config.URL followed by
     * "fileserver/f?isThumb=1&width=90&height=90&f=/etour/mkType/12/1.jpg".
     */
    private String convertString(TravelCategory travelCategory){
        String data= Config.URL+"fileserver/f?isThumb=1&width=90&height=90&f=/etour/mkType/"+travelCategory.getMkTypeId()+"/1.jpg";
        return data;
    }
    /**
     * Receives the tapped view and the position captured at bind time.
     */
    public interface ItemClickListener{
        public void onItemClick(View itemView,int pos);
    }
}
