package com.tallavan.travel.widget.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list: one item per element of mItemLists; subclasses create and
 * bind the rows.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mItemLists;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mItemLists = list;
    }

    @Override
    public int getItemCount() {
        return mItemLists == null ? 0 : mItemLists.size();
    }
}
