/*
 * Binds each OrderPerson to a row showing a label built from its type code and price, plus its
 * head count. deleteCell shrinks a row's height over ANIMATION_DURATION and, when the animation
 * ends, removes the item, flags the row's holder and refreshes the adapter. getView then sees that
 * flag and inflates a new view rather than reusing the collapsed one. The list given to the
 * constructor is kept by reference, so removals also change the caller's list.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.bean.OrderPerson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Traveler-type rows showing unit price and head count, with a collapse animation that removes a
 * row.
 */
public class OrderNumberInfoAdapter extends BaseAdapter {
    /**
     * Length of the collapse in milliseconds, passed to setDuration in collapse.
     */
    private final int ANIMATION_DURATION=200;
	LayoutInflater inflater;
	private List<OrderPerson> list;
	private Context context;

    public OrderNumberInfoAdapter(Context context, List<OrderPerson> list){
	    this.context=context;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list=list;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view whose holder has needInflate set was collapsed and hidden by deleteCell,
        // so it is replaced with a freshly inflated view instead of being rebound.
        if(convertView==null || ((ViewHolder) convertView.getTag()).needInflate){
            // Inflating with a null parent means the root's layout_ attributes are not applied.
            convertView=inflater.inflate(R.layout.adapter_traveler_type,null);
            viewHolder=new ViewHolder();
            viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_traveler_count_label);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_traveler_count);
            convertView.setTag(viewHolder);
        }else viewHolder= (ViewHolder) convertView.getTag();
        // The position indexes the list directly, so it must be below getCount.
        OrderPerson orderPerson=list.get(position);
        String type="";
        // Type codes map to Chinese labels. An unknown code gives an empty label such as "(￥100)".
        // A null type throws.
        if (orderPerson.getTypefld().equals("sprice")){
            type="成人";
        }else if (orderPerson.getTypefld().equals("snoBedPrice")){
            type="不占床儿童";
        }else if (orderPerson.getTypefld().equals("sbedPrice")){
            type="占床儿童";
        }else if (orderPerson.getTypefld().equals("shighChildPrice")){
            type="超高儿童";
        }
        else if (orderPerson.getTypefld().equals("sbabyPrice")){
            type="婴儿";
        }
        else if (orderPerson.getTypefld().equals("soldPrice")){
            type="老人";
        }
        // For example, typefld "sprice" with price 100 gives "成人(￥100)".
        viewHolder.tvLabel.setText(type+"(￥"+orderPerson.getPrice()+")");
        // For example, a number of 2 shows as "2人".
        viewHolder.tvCount.setText(orderPerson.getNumber()+"人");
		return convertView;
	}

    /**
     * 收起动画，结束后删除该项
     */
    public void deleteCell(final View view, final int position) {
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The item is removed only after the animation ends, so the row keeps its data
                // while it shrinks. Removing it moves each later item down one index.
                list.remove(position);
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // The collapsed view keeps a GONE state and a reduced height, so this flag stops
                // getView from reusing it for another row.
                viewHolder.needInflate = true;
                notifyDataSetChanged();
            }
        };

        // The view must be a row built by getView, because onAnimationEnd casts its tag to
        // ViewHolder.
        collapse(view, animationListener);
    }

    private void collapse(final View view, Animation.AnimationListener animationListener) {
        // The height is captured once at the start and shrinks linearly. For example, at 120 px
        // and interpolatedTime 0.25 it is 120 - 30 = 90.
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // On the last frame the view is hidden instead of being sized to 0. Its layout
                // params keep the last computed height.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // The subtraction rounds toward a smaller cut, so the height never drops below
                    // 0 before the last frame.
                    view.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // This returns true because the view's height changes on every frame.
                return true;
            }
        };

        if (animationListener != null) {
            anim.setAnimationListener(animationListener);
        }
        anim.setDuration(ANIMATION_DURATION);
        // The animation starts at once on the given view, and deleteCell returns before it ends.
        view.startAnimation(anim);
    }

    /**
     * One holder is stored as the tag of each inflated row. needInflate starts false and is set
     * only by deleteCell.
     */
    class ViewHolder {
        TextView tvLabel;
        TextView tvCount;
        boolean needInflate;
    }
    public onTextChangedListener onTextChangedListener;
    public void setOnTextChangedListener(OrderNumberInfoAdapter.onTextChangedListener onTextChangedListener){
        this.onTextChangedListener=onTextChangedListener;
    }
    private Map<Integer,EditText> editTextMap=new HashMap<>();

    /**
     * The getter returns the map itself, not a copy, so callers read and change the same entries.
     */
    public Map<Integer, EditText> getEditTextMap() {
        return editTextMap;
    }

    public interface onTextChangedListener{
        void onTextChanged(int position,String str);
    }
}
