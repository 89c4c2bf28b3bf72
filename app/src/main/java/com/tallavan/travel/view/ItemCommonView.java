/*
 * A form row with an optional icon, a name label, and a value shown either in a read-only TextView
 * or in an EditText. XML attributes set the starting text, icon, alignment, colour and hint, and
 * decide which value view is used. After that, whether tv_value is VISIBLE decides where setValue
 * writes and where getValue reads.
 */
package com.tallavan.travel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.util.Utils;

public class ItemCommonView extends LinearLayout {
    private TextView tv_value;
    private TextView tv_name;
    private EditText et_value;
    private ImageView iv_icon;
    private AddValueChangedListener valueChangedListener;

    public void setValueChangedListener(AddValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    public ItemCommonView(Context context) {
        super(context);
        initView(context,null);
    }

    public ItemCommonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public ItemCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    @SuppressLint("ResourceType")
    private void initView(Context context, AttributeSet attrs){
        View v = View.inflate(context,R.layout.view_itemcommon,this);

        iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
        tv_name   = (TextView) v.findViewById(R.id.tv_name);
        tv_value  = (TextView) v.findViewById(R.id.tv_value);
        et_value  = (EditText) v.findViewById(R.id.et_value);

        // Attributes are read by index within the ItemCommonView styleable: 0 icon, 1 name, 2
        // value, 3 alignment, 4 edit mode, 5 value colour, 6 hint.
        TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.ItemCommonView);
        String name=ta.getString(1);
        String value=ta.getString(2);
        String hintValue=ta.getString(6);
        int icon=ta.getResourceId(0,0);
        boolean isShowEtValue=ta.getBoolean(4,false);
        int valueLocation=ta.getInteger(3, 0);
        int valueColor=ta.getColor(5, 0);

        // An alignment of 0, also the default, puts the value on the right; 1 puts it on the left.
        // Any other number keeps the layout's own gravity.
        switch (valueLocation)
        {
            case 0:
                tv_value.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
                break;
            case 1:
                tv_value.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                break;
        }

        if (!TextUtils.isEmpty(name))
            tv_name.setText(name);
        if (!TextUtils.isEmpty(value))
            tv_value.setText(value);
        // With no icon attribute the resource id is 0, and the icon is removed from the layout.
        if (icon!=0)
        {
            iv_icon.setImageResource(icon);
            iv_icon.setVisibility(VISIBLE);
        }else {
            iv_icon.setVisibility(GONE);
        }
        // hasValue is checked because the fallback colour 0 is fully transparent, and applying it
        // would make the text invisible.
        if (ta.hasValue(5))
            tv_value.setTextColor(valueColor);

        // Edit mode swaps the views, so from here on setValue and getValue use et_value.
        if (isShowEtValue)
        {
            et_value.setVisibility(VISIBLE);
            tv_value.setVisibility(GONE);
        }
        // The hint is only set when the EditText is visible.
        if (!TextUtils.isEmpty(hintValue)&&et_value.getVisibility()==VISIBLE)
            et_value.setHint(hintValue);

        ta.recycle();
    }

    public void setName(String name){
        if (!TextUtils.isEmpty(name)){
            tv_name.setText(name);
            tv_name.setVisibility(VISIBLE);
        }else {
            tv_name.setVisibility(INVISIBLE);
        }
    }
    /**
     * A non-empty string goes to whichever value view is active. An empty or null string hides
     * both views.
     */
    public void setValue(String str){
        if (!TextUtils.isEmpty(str)){
            if (tv_value.getVisibility()==VISIBLE)
                tv_value.setText(str);
            else
                et_value.setText(str);
        }else
        {
            // Visibility is not restored here, so after an empty value tv_value is no longer
            // VISIBLE, and setValue and getValue use et_value from then on.
            tv_value.setVisibility(INVISIBLE);
            et_value.setVisibility(GONE);
        }
    }

    /**
     * Returns the trimmed text of the active view; for example, "  12 " gives "12".
     */
    public String getValue(){
        String value;
        if (tv_value.getVisibility()==VISIBLE){
            value=tv_value.getText().toString().trim();
        }else {
            value=et_value.getText().toString().trim();
        }
        return value;
    }

    /**
     * Passing false removes all compound drawables; passing true changes nothing.
     */
    public void isShowArrow(boolean flag){
        if (!flag)
            tv_value.setCompoundDrawables(null, null, null,null);
    }

    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so the bounds must be set
     * first. The image is placed on the right of the value.
     */
    public void setShowArrow(Drawable image) {
        // 这一步必须要做,否则不会显示.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        tv_value.setCompoundDrawables(null, null, image, null);
    }

    public void setValueColor(int color){
        tv_value.setTextColor(color);
    }

    public void openEditText(){
        Utils.openEditText(et_value);
    }

    /**
     * Each call adds another watcher, and the listener passed here is called after every change to
     * the EditText's text.
     */
    public void addValueChanged(final AddValueChangedListener valueChangedListener){
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (valueChangedListener!=null)
                    valueChangedListener.afterValueChanged(s);
            }
        });
    }

    public void setValueInputType(int type){
        et_value.setInputType(type);
    }

    public interface AddValueChangedListener{
        void  afterValueChanged(Editable s);
    }
}
