package com.tallavan.travel.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavan.travel.R;
import com.tallavan.travel.adapter.TravelOrderTypeAdapter;
import com.tallavan.travel.adapter.TravelerPictureAdapter;
import com.tallavan.travel.bean.OrderPerson;
import com.tallavan.travel.bean.TravelerInfo;
import com.tallavan.travel.choosephoto.util.Bimp;
import com.tallavan.travel.choosephoto.util.ImageItem;
import com.tallavan.travel.photopicker.PhotoPicker;
import com.tallavan.travel.photopicker.PhotoPreview;
import com.tallavan.travel.widget.MGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The travellers of an order. One row per traveller type with its count, which only a new order
 * may change; each change adds or removes a traveller of that type, with boxes for name and phone,
 * and is reported to the GetMoneyListener (1 added, 0 removed). Under them, the pictures in
 * Bimp.tempSelectBitmap: the last cell adds pictures through the photo picker, a picture opens
 * the preview.
 */
public class TravelerInfoView extends LinearLayout {

    public interface GetMoneyListener {
        void getMoney(int type, OrderPerson orderPerson);
    }

    private final LinearLayout typeRows, travelerRows;
    private final TravelerPictureAdapter pictureAdapter;
    private final List<TravelerInfo> travelerInfos = new ArrayList<>();
    private List<OrderPerson> orderPersons = new ArrayList<>();
    private GetMoneyListener getMoneyListener;

    public TravelerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        typeRows = new LinearLayout(context);
        typeRows.setOrientation(VERTICAL);
        addView(typeRows);
        travelerRows = new LinearLayout(context);
        travelerRows.setOrientation(VERTICAL);
        addView(travelerRows);
        MGridView grid = new MGridView(context);
        grid.setNumColumns(4);
        pictureAdapter = new TravelerPictureAdapter(context);
        grid.setAdapter(pictureAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Activity activity = (Activity) getContext();
                if (position == Bimp.tempSelectBitmap.size()) {
                    PhotoPicker.builder().setPhotoCount(9).setGridColumnCount(3).start(activity);
                } else {
                    ArrayList<String> photos = new ArrayList<>();
                    for (ImageItem imageItem : Bimp.tempSelectBitmap) {
                        photos.add(imageItem.getImagePath());
                    }
                    PhotoPreview.builder().setPhotos(photos).setCurrentItem(position).start(activity);
                }
            }
        });
        addView(grid);
    }

    public void setOrderPersons(List<OrderPerson> persons, boolean isNewOrder) {
        orderPersons = persons;
        TravelOrderTypeAdapter adapter = new TravelOrderTypeAdapter(getContext(), persons);
        adapter.setCanEvent(isNewOrder);
        adapter.setBtnClcikListener(new TravelOrderTypeAdapter.BtnClcikListener() {
            @Override
            public void onclick(int po, int target, int num) {
                OrderPerson person = orderPersons.get(po);
                if (target == 1) {
                    TravelerInfo travelerInfo = new TravelerInfo();
                    travelerInfo.setType(person.getTypefld());
                    travelerInfo.setTypefld(person.getTypefld());
                    travelerInfo.setTypeId(person.getId());
                    travelerInfos.add(travelerInfo);
                } else {
                    for (int i = travelerInfos.size() - 1; i >= 0; i--) {
                        if (person.getTypefld().equals(typefld(travelerInfos.get(i)))) {
                            travelerInfos.remove(i);
                            break;
                        }
                    }
                }
                showTravelers();
                if (getMoneyListener != null) {
                    getMoneyListener.getMoney(target, person);
                }
            }
        });
        typeRows.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            typeRows.addView(adapter.getView(i, null, typeRows));
        }
        showTravelers();
    }

    public List<OrderPerson> getOrderPersons() {
        return orderPersons;
    }

    public void setTravelerInfos(List<TravelerInfo> infos) {
        travelerInfos.clear();
        travelerInfos.addAll(infos);
        showTravelers();
    }

    public List<TravelerInfo> getTravelerInfos() {
        return travelerInfos;
    }

    public void setGetMoneyListener(GetMoneyListener listener) {
        getMoneyListener = listener;
    }

    public void pictureAdapterUpdate() {
        pictureAdapter.update();
    }

    private static String typefld(TravelerInfo travelerInfo) {
        return TextUtils.isEmpty(travelerInfo.getTypefld()) ? travelerInfo.getType() : travelerInfo.getTypefld();
    }

    private void showTravelers() {
        travelerRows.removeAllViews();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (TravelerInfo travelerInfo : travelerInfos) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            TextView label = new TextView(getContext());
            for (OrderPerson person : orderPersons) {
                if (person.getTypefld().equals(typefld(travelerInfo))) {
                    label.setText(person.getType());
                }
            }
            row.addView(label);
            row.addView(field(travelerInfo, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            row.addView(field(travelerInfo, true), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            travelerRows.addView(row);
        }
    }

    /** A box for the traveller's name or phone that writes what is typed into the traveller. */
    private EditText field(final TravelerInfo travelerInfo, final boolean phone) {
        EditText editText = new EditText(getContext());
        editText.setSingleLine();
        editText.setHint(phone ? R.string.widget_traveler_phone : R.string.widget_traveler_name);
        editText.setInputType(phone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
        editText.setText(phone ? travelerInfo.getPhone() : travelerInfo.getName());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phone) {
                    travelerInfo.setPhone(s.toString().trim());
                } else {
                    travelerInfo.setName(s.toString().trim());
                }
            }
        });
        return editText;
    }
}
