/*
 * Adapter for a photo grid whose cells come from the shared static list Bimp.tempSelectBitmap.
 * When isSelf is true, it appends one extra "add picture" cell after the photos, and getCount caps
 * the total at max when max is positive. getView fills each cell either with the item's cached
 * bitmap or by loading the item's path through Utils.setImagePath. loading() starts a background
 * thread that raises Bimp.max step by step toward the list size and posts message 1 for each step.
 * The adapter's handler receives those messages and calls notifyDataSetChanged.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tallavan.travel.R;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.util.Utils;

import java.util.List;

/**
 * 添加照片适配
 */
public class TravelerPictureAdapter extends BaseAdapter {
    private final int ANIMATION_DURATION = 200; //ms
    /**
     * Only stored and returned by its setter and getter here; -1 means no position has been set.
     */
    private int selectedPosition = -1; //选中的位置
    private boolean shape;
    LayoutInflater inflater;
    private Context context;
    private List<String> list;
    private boolean isSelf = true;
    /**
     * -1 means no cap; getCount applies the cap only when this is above zero.
     */
    private int max = -1;


    public TravelerPictureAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @param context
     * @param isSelf  是否是自己，是自己就加入添加照片图标
     */
    public TravelerPictureAdapter(Context context, boolean isSelf) {
        this.context = context;
        this.isSelf = isSelf;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Example: with 3 photos and isSelf true, result is 4; setMax(3) trims it to 3, which drops
     * the add cell because that cell sits at position 3.
     */
    public int getCount() {
        int result;
        if (isSelf) {
            result = Bimp.tempSelectBitmap.size() + 1;
        } else {
            result = Bimp.tempSelectBitmap.size();
        }
        return max > 0 && result > max ? max : result;
    }

    /**
     * The position must be below Bimp.tempSelectBitmap.size(); the add cell at position size has
     * no entry in the list.
     */
    public Object getItem(int position) {
        return Bimp.tempSelectBitmap.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        final ViewHolder holder;
        // A fresh view is inflated only when none is recycled; the holder is stored as the tag so
        // later rebinds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.adapter_traveler_picture,
                    null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_traveler_idcard);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The add cell is the position just past the last photo, and it exists only when isSelf is
        // true.
        if (position == Bimp.tempSelectBitmap.size() && isSelf) {
            holder.imageView.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.icon_addpic_unfocused));
        } else {
            ImageItem imageItem = Bimp.tempSelectBitmap.get(position);
            // With no cached bitmap and an empty path, the ImageView is left untouched, so a
            // recycled view keeps whatever it showed before.
            if (imageItem.getBitmap() == null) {
                if (!TextUtils.isEmpty(imageItem.getImagePath())) {
                    Utils.setImagePath(context, imageItem.getImagePath(), holder.imageView);
                }
            } else {
                holder.imageView.setImageBitmap(imageItem.getBitmap());
            }

        }

        return convertView;
    }

    public void update() {

        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imageView;
    }

    public boolean isShape() {
        return shape;
    }

    public void setShape(boolean shape) {
        this.shape = shape;
    }

    /**
     * Example: with Bimp.max at 0 and 2 photos, the loop raises Bimp.max to 1 and then 2, posting
     * one message each time, then posts once more and stops, for 3 refreshes.
     */
    public void loading() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        break;
                    } else {
                        Bimp.max += 1;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * refreshes posted by loading() run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;

    }

    /**
     * 设置最大数
     *
     * @param max
     */
    public void setMax(int max) {
        this.max = max;

    }


}
