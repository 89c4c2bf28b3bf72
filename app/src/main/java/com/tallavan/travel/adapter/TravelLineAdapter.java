/*
 * Lists travel lines in a RecyclerView with sticky section headers. The headers come from a map
 * whose keys are positions and whose values are the TravelLine that titles each section. The
 * sorted keys are kept in array: getHeaderId maps a row to the first key at or above its position,
 * and onBindHeaderViewHolder uses the same search to fetch the header's line from the map. Rows
 * come from mItemLists in the base adapter, and each card is filled with name, thumbnail, prices,
 * origin, line number and remaining seats.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.TravelLine;
import com.tallavan.travel.config.Config;
import com.tallavan.travel.interfaces.OnItemClickListener;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.widget.stickyheaderview.StickyRecyclerHeadersAdapter;
import com.tallavan.travel.widget.wraprecyclerview.BaseRecyclerAdapter;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TravelLineAdapter extends BaseRecyclerAdapter<TravelLine, TravelLineAdapter.Viewholder>
        implements StickyRecyclerHeadersAdapter<TravelLineAdapter.HeaderViewHolder> {
    /**
     * Keys are positions; each maps to the line whose name is shown in that section's header.
     */
    private Map<Integer, TravelLine> mpHeader;
    private Context context;
    private OnItemClickListener onItemClickListener;
    Resources resources;

    public TravelLineAdapter(Context context, List<TravelLine> data, Map<Integer, TravelLine> mp) {
        super(context, data);
        this.context = context;
        this.mpHeader = mp;
        this.resources = context.getResources();

        // The keys are sorted so the header lookups can stop at the first key not below a
        // position; an empty map leaves array null.
        if (mp.size() > 0) {
            array = mp.keySet().toArray(new Integer[0]);
            Arrays.sort(array);
        }
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_travel_line, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        TravelLine travelLine = mItemLists.get(position);
        holder.tvName.setText(travelLine.getLineName());

        String path = Config.PICRETHUMBSOURCE_URL + travelLine.getLineId()+"/1.jpg";
        Utils.setImagePath(context, path, holder.imageView);
        String str_line_No = String.format(resources.getString(R.string.line_No), travelLine.getProductNo());
        // Both prices drop their fractional part through format and get a yuan sign.
        holder.tvAdultPrice.setText("￥" + format(travelLine.getSprice()));
        holder.tvSeat.setText("￥" + format(travelLine.getDeposit()));
        if (!TextUtils.isEmpty(travelLine.getLineOrigin()))
            holder.tvStart.setText(travelLine.getLineOrigin()+"出发");
        else
            holder.tvStart.setText("");
        holder.tvLineNo.setText(str_line_No);//设置线路编号
        holder.tvRestSeat.setText(travelLine.getLeastSeat() + "位");

        // Attached only when a listener is set before binding; the clicked position is read at
        // click time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
    }

    private String format(String str) {
        return str.contains(".") ? str.split("\\.")[0] : str;
    }

    /**
     * Example with keys {3, 7}: positions 1 to 3 give 3, positions 4 to 7 give 7, position 8 and
     * above give -1, and position 0 always gives -1. Rows that share an id share one header.
     */
    @Override
    public long getHeaderId(int position) {
        if (array != null && position > 0) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] >= position) {
                    return array[i];
                }
            }
        }

        return -1;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_line_title, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        TravelLine travelLine = null;

        // Same first-key-at-or-above search as getHeaderId, so a header shows the line stored
        // under the id its rows map to. array must already be set, which means the map was
        // non-empty when it was last given.
        for (int i = 0; i < array.length; i++) {
            if (array[i] >= position && mpHeader.containsKey(array[i])) {
                travelLine = mpHeader.get(array[i]);
                break;
            }
        }
        if (travelLine != null)
            holder.tvHeaderName.setText(travelLine.getLineName());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class Viewholder extends RecyclerView.ViewHolder {
        TextView tvName, tvAdultPrice, tvSeat, tvStart, tvLineNo, tvRestSeat;
        ImageView imageView;

        public Viewholder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_travle_line);
            tvName = (TextView) itemView.findViewById(R.id.tv_line_name);
            tvAdultPrice = (TextView) itemView.findViewById(R.id.tv_line_adultPrice);
            tvSeat = (TextView) itemView.findViewById(R.id.tv_line_book_price);
            tvStart = (TextView) itemView.findViewById(R.id.tv_line_origin);
            tvLineNo = (TextView) itemView.findViewById(R.id.tv_line_number);
            tvRestSeat = (TextView) itemView.findViewById(R.id.tv_line_leastSeat);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeaderName;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvHeaderName = (TextView) itemView.findViewById(R.id.tv_header);
        }
    }

    /**
     * Sorted header keys, rebuilt from mpHeader by the constructor, setMpHeader and initArray.
     */
    Integer[] array;

    /**
     * Replaces the header map; the keys are re-sorted only when the new map is non-empty,
     * otherwise the previous keys stay in array.
     */
    public void setMpHeader(Map<Integer, TravelLine> mp) {
        this.mpHeader = mp;
        if (mp.size() > 0) {
            array = mp.keySet().toArray(new Integer[0]);
            Arrays.sort(array);
        }
    }

    /**
     * Rebuilds the sorted keys from the current map, under the same non-empty condition.
     */
    private void initArray() {
        if (mpHeader.size() > 0) {
            array = mpHeader.keySet().toArray(new Integer[0]);
            Arrays.sort(array);
        }
    }
}
