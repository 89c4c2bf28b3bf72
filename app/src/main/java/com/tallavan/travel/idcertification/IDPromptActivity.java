/*
 * Shows a prompt screen and, on confirm, opens IdentificationActivity, passing along the name and
 * ID-number extras it received. When that activity reports ID_SUCESS, this screen passes the same
 * result code to its own caller and closes, so success flows back through both screens.
 */
package com.tallavan.travel.idcertification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.tallavan.travel.R;

public class IDPromptActivity extends AppCompatActivity implements View.OnClickListener {
    private String icv_name;
    private String icv_idCard;
    public static final int ID_SUCESS = 0x001;
    private Button bnt_confirm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_ready);
        // getStringExtra yields null when the caller omitted an extra; the nulls are forwarded
        // unchanged.
        icv_name = getIntent().getStringExtra("icv_name");
        icv_idCard = getIntent().getStringExtra("icv_idCard");
        initView();
    }
    private void initView() {
        bnt_confirm = (Button) findViewById(R.id.bnt_confirm);
        bnt_confirm.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; any result other than ID_SUCESS
        // leaves this screen open.
        switch (resultCode){
            case ID_SUCESS:
                System.out.println(":::::::::::::::::::::::::实名认证已完成3");
                setResult(ID_SUCESS);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bnt_confirm:
                Intent intent = new Intent();
                intent.setClass(this, IdentificationActivity.class);
                intent.putExtra("icv_name", icv_name);
                intent.putExtra("icv_idCard", icv_idCard);
                // ID_SUCESS doubles as the request code here.
                startActivityForResult(intent,ID_SUCESS);
                break;
        }
    }
}
