/*
 * Builds a form row for each PriceTypeItem and reports what the user enters through
 * OnChangeListener, keyed by row position. valueType picks the input: "1" gives a numeric field,
 * "2" hides the field and opens the shared SlideDatePicker when the row is clicked, "5" hides it
 * and opens the shared PriceValueTypeView popup with options split on "@", and any other value
 * gives a plain text field. Each reported value is stored in values so a rebuilt row shows it
 * again. The constructor needs a context that is both a TitleActivity and an AppCompatActivity.
 */
package com.tallavan.travel.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.base.AbstractAdapter;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.bean.PriceTypeItem;
import com.tallavan.travel.interfaces.OnItemObjClickListener;
import com.tallavan.travel.util.Utils;
import com.tallavan.travel.view.PriceValueTypeView;
import com.tallavan.travel.widget.datepicker.ChooseDateTimeListener;
import com.tallavan.travel.widget.datepicker.SlideDatePicker;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 发单表单适配
 */
public class PostAdapter extends AbstractAdapter<PriceTypeItem> {
    /**
     * One popup shared by all option rows; each click refills its options and replaces its item
     * listener.
     */
    private PriceValueTypeView valueTypeView;
    /**
     * One picker shared by all date rows; each row click swaps in a listener that writes to that
     * row.
     */
    private SlideDatePicker dateDialog;
    private int pos = -1;
    private OnChangeListener onChangeListener;
    private int colorGrey;
    private int colorBlack;
    /**
     * The EditText that last gained focus, kept so clearFocus can make it report its text.
     */
    private EditText editText;
    /**
     * Date pattern handed to Utils.formatTime, month and day only.
     */
    private String format = "MM月dd日";
    /**
     * Anchor view for the option popup, taken from the TitleActivity's rootView.
     */
    private View showView;
    /** The value reported for each row, shown again when the row is made anew. */
    private final SparseArray<String> values = new SparseArray<>();

    public PostAdapter(Context context, List<PriceTypeItem> list) {
        super(context, list);
        initDateFragment();
        colorGrey = context.getResources().getColor(R.color.grey);
        colorBlack = context.getResources().getColor(R.color.option_txt_color);
        valueTypeView = new PriceValueTypeView(context);
        // This cast requires the context to be a TitleActivity.
        showView = ((TitleActivity) context).rootView;
    }

    /** A new column list starts with no values. */
    @Override
    public void notifyDataSetChanged() {
        values.clear();
        super.notifyDataSetChanged();
    }

    private void initDateFragment() {
        // The picker starts at today's date, and no maximum date is set.
        dateDialog = new SlideDatePicker.Builder(((AppCompatActivity) mContext).getSupportFragmentManager())
                .setInitialDate(new Date())
                .setMaxDate(null)
                .setNeedMax(false)
                .build();
    }

    /**
     * convertView is never reused. Every call inflates a new row and attaches new listeners, and
     * the row shows the value last reported for it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.adapter_post_info, null);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_post_name);
        viewHolder.etContent = (EditText) convertView.findViewById(R.id.et_post_content);
        viewHolder.tvRight = (TextView) convertView.findViewById(R.id.tv_right);
        convertView.setTag(viewHolder);
        final PriceTypeItem priceTypeItem = getItem(position);
        // 1 and 2 are the InputType class values for text and number; the field stays text unless
        // valueType is "1".
        int inputType = 1, vis = View.GONE;
        String tip = "请输入";
        final String valueType = priceTypeItem.getValueType();
        viewHolder.etContent.setEnabled(true);
        // valueType must not be null, as equals is called on it.
        if (valueType.equals("1")) {
            inputType = 2;
        } else if (valueType.equals("2")) {//date
            vis = View.VISIBLE;
            tip = "请选择";
            viewHolder.etContent.setEnabled(false);
            viewHolder.etContent.setVisibility(viewHolder.etContent.GONE);
            viewHolder.tvRight.setText(tip + priceTypeItem.getColumnName());
            viewHolder.tvRight.setTextColor(colorGrey);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set at click time, so the shared picker always writes to the row that opened
                    // it last.
                    dateDialog.setListener(new ChooseDateTimeListener() {
                        @Override
                        public void onDateTimeSet(Date date) {
                            viewHolder.tvRight.setTextColor(colorBlack);
                            String formatDate = Utils.formatTime(date.getTime(), format);
                            viewHolder.tvRight.setText(formatDate);
                            values.put(position, formatDate);
                            // Called without a null check, so setOnChangeListener must run before
                            // a user picks a date or option.
                            onChangeListener.onChange(position, formatDate);
                        }
                    });
                    dateDialog.show();
                }
            });
        } else if (valueType.equals("5")) {//type
            vis = View.VISIBLE;
            tip = "请选择";
            viewHolder.etContent.setEnabled(false);
            viewHolder.etContent.setVisibility(viewHolder.etContent.GONE);
            viewHolder.tvRight.setText(tip + priceTypeItem.getColumnName());
            viewHolder.tvRight.setTextColor(colorGrey);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Options are split again on every click: "a@b@c" gives three entries in the
                    // popup.
                    final String[] options = priceTypeItem.getOptions().split("@");
                    valueTypeView.setStrings("请选择" + priceTypeItem.getColumnName(), Arrays.asList(options));
                    valueTypeView.showPop(showView);
                    valueTypeView.setOnItemObjClickListener(new OnItemObjClickListener<String>() {
                        @Override
                        public void onItemClick(View view, int pos, String data) {
                            valueTypeView.dissMiss();
                            viewHolder.tvRight.setTextColor(colorBlack);
                            viewHolder.tvRight.setText(data);
                            values.put(position, data);
                            onChangeListener.onChange(position, data);
                        }
                    });
                }
            });
        }
        // A stored value replaces the grey prompt set above for date and option rows and refills
        // the text field for others.
        String value = values.get(position);
        if (value != null) {
            viewHolder.etContent.setText(value);
            viewHolder.tvRight.setText(value);
            viewHolder.tvRight.setTextColor(colorBlack);
        }
        // Set after the branches, so tvRight shows only for date and option rows.
        viewHolder.tvRight.setVisibility(vis);
        viewHolder.tvName.setText(priceTypeItem.getColumnName());
        viewHolder.etContent.setInputType(inputType);
        viewHolder.etContent.setHint(tip + priceTypeItem.getColumnName());
        viewHolder.etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = (((EditText) v).getText() + "").trim();
                if (hasFocus) {
                    // Remembered so clearFocus can later make this field report.
                    editText = viewHolder.etContent;
                }
                if (!hasFocus) {
                    // pos holds the last row reported, and empty text is never reported. Leaving
                    // a row with text reports it every time.
                    if (!TextUtils.isEmpty(content)) {
                        pos = position;
                        values.put(position, viewHolder.etContent.getText() + "");
                        if (onChangeListener != null)
                            onChangeListener.onChange(position, viewHolder.etContent.getText() + "");
                    }
                }
            }
        });
        return convertView;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    /**
     * Clearing focus fires the focus listener, so non-empty text in the last-focused field is
     * stored and reported.
     */
    public void clearFocus() {
        if (editText != null)
            editText.clearFocus();
    }

    /**
     * Receives the row position and its new text, formatted date or chosen option.
     */
    public interface OnChangeListener {
        void onChange(int position, String content);
    }

    private class ViewHolder {
        private TextView tvName;
        private EditText etContent;
        private TextView tvRight;
    }
}
