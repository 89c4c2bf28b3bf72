/*
 * Base list adapter that holds a List<T> in group, plus an inflater and a context for subclasses,
 * which still supply getView. Every read of group treats null as an empty list, and positions
 * outside the list yield null or are ignored instead of throwing.
 */
package com.tallavan.travel.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * @param <T> 抽象adapter
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Context mContext;
    protected List<T> group;

    public List<T> getGroup() {
        return group;
    }

    public AbstractAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public AbstractAdapter(Context context,
                            List<T> list) {
        this(context);
        group = list;
    }

    /**
     * Looks up a string resource through the context passed to the constructor.
     */
    protected String getResouceStr(int id) {
        return mContext.getResources().getString(id);
    }


    @Override
    public int getCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for a null group or an out-of-range position, so callers must handle null.
        return (group != null && position >= 0 && position < group.size()) ? group
                .get(position) : null;
    }

    /**
     * Positions outside the list are ignored. A valid removal changes the caller's own list,
     * because group is that same list object; it then fires both the changed and the invalidated
     * notifications.
     */
    public void removeItem(int position) {
        if (group != null && position >= 0 && position < group.size()) {
            group.remove(position);
            notifyDataSetChanged();
            notifyDataSetInvalidated();
        }
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return group == null ? true : group.isEmpty();
    }

    /**
     * 更新group对象
     *
     * @param g
     */
    public void setGroup(List<T> g) {
        // Keeps a reference to g, not a copy; null is allowed and reads as empty.
        group = g;
        notifyDataSetChanged();
    }


}
