package com.tallavan.travel.ui;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tallavan.travel.R;
import com.tallavan.travel.base.TitleActivity;
import com.tallavan.travel.util.Utils;

public class ConfigureActivity extends TitleActivity {

    private CheckBox cbPush;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure);
        initView();
        initData();
    }

    private void initData() {
        // Voice push is on by default when nothing has been saved under "PushYuYin".
        cbPush.setChecked(Utils.getBooleanJson(this, "PushYuYin", true));
        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Value comes before key here, the reverse of getBooleanJson.
                Utils.saveBooleanJson(ConfigureActivity.this, isChecked, "PushYuYin");
                cbPush.setChecked(isChecked);
            }
        });
    }

    private void initView() {
        setTitle(R.string.my_configure);
        setNavigationIcon(0);
        cbPush = (CheckBox) findViewById(R.id.cb_push_status);
    }
}
