/*
 * Shows collected products in a RecyclerView, each row with the line name and product title joined
 * by "-" and an image loaded without caching. The image URL comes from the private collectEntity
 * method, built from the item's distributorId. The list starts empty and is replaced whole by
 * setList, and a click on a row's rl_click area goes to the OnProductClickListence.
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
import com.tallavan.travel.bean.CollectEntity;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品适配
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    private Context context;
    private List<CollectEntity> list = new ArrayList<>();
    private OnProductClickListence listence;

    public ProductAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ProductAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_product, parent, false);
        ProductAdapter.ViewHolder holder = new ProductAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductAdapter.ViewHolder holder, final int position) {
        CollectEntity collectEntity = list.get(position);
        holder.tvName.setText(collectEntity.getLineName() + "-" + collectEntity.getProductTitle());
        // collectEntity builds the image URL from the distributor id.
        String url = collectEntity(collectEntity.getDistributorId());
        Utils.setImageNoCachePath(context, url, holder.iv_photo);
        holder.rl_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so setListence must be called before any row can be clicked.
                listence.setProductClick(v, position);
            }
        });
    }

    public void setListence(OnProductClickListence listence) {
        this.listence = listence;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView iv_photo;
        TextView tvCount;
        RelativeLayout rl_click;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            rl_click = (RelativeLayout) itemView.findViewById(R.id.rl_click);
        }
    }

    public void setList(List<CollectEntity> list) {
        // The list is kept as passed and every row is rebound.
        this.list = list;
        notifyDataSetChanged();
    }

    private String collectEntity(String id) {
        // Example: id 42 gives a 120x120 thumbnail path ending in /etour/wx/head/42/1.jpg under
        // Config.URL's fileserver path.
        String data = Config.URL + "fileserver/f?isThumb=1&width=120&height=120&f=/etour/wx/head/" + id + "/1.jpg";
        return data;
    }

    public interface OnProductClickListence {
        void setProductClick(View view, int pos);
    }
}
