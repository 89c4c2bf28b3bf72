package com.tallavan.travel.identity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.fragment.ChatFragment;
import com.tallavan.travel.idcertification.IDPromptActivity;
import com.tallavan.travel.ui.IDCertificationActivity2;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.tallavan.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job J11, the form: the fee, paid through WeChat, the name and ID checks, and where the form opens from. */
public class CertificationTest extends IdentityJobTest {

    private DialogFragment payDialog(IDCertificationActivity2 form) {
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor("the fee dialog", () -> (dialog[0] = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag(PayDialog.TAG)) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        return dialog[0];
    }

    /** Pays in the fee dialog; WeChat comes back to its entry screen, which is opened as Android would. */
    private WXPayEntryActivity pay(IDCertificationActivity2 form) {
        payDialog(form).getDialog().findViewById(R.id.wb_right).performClick();
        Intent[] wechat = new Intent[1];
        waitFor("WeChat's answer", () -> (wechat[0] = nextStarted()) != null);
        return open(WXPayEntryActivity.class, wechat[0]);
    }

    @Test
    public void anUnpaidFeeIsPaidThroughWeChatBeforeTheFaceStep() {
        user(false);
        ActivityController<IDCertificationActivity2> screen = Robolectric.buildActivity(IDCertificationActivity2.class).setup();
        IDCertificationActivity2 form = screen.get();
        assertEquals("认证费用：¥10.0／年\n(全平台仅需认证一次／年，认证将提高您的成交几率)",
                ((TextView) payDialog(form).getDialog().findViewById(R.id.wb_message)).getText().toString());
        assertTrue(pay(form).isFinishing());
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        JsonObject fee = servers.backend.store.first("validationFees", "userId", "2001");
        assertEquals(1, fee.get("status").getAsInt());
        WXAPIFactory.setPays(true);
        screen.pause().resume();
        assertTrue(pay(form).isFinishing());
        fee.addProperty("status", 3);
        screen.pause().resume();
        waitFor("the fee status", () -> "3".equals(field(form, "status")));
        type(form, R.id.icv_name, NAME);
        type(form, R.id.icv_idCard, ID_CARD);
        form.findViewById(R.id.bt_ok).performClick();
        Intent prompt = nextStarted();
        assertEquals(IDPromptActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(ID_CARD, prompt.getStringExtra("icv_idCard"));
    }

    @Test
    public void nameAndIdNumberAreCheckedFirst() {
        user(true);
        IDCertificationActivity2 form = open(IDCertificationActivity2.class);
        waitFor("the fee status", () -> "3".equals(field(form, "status")));
        String[][] cases = {{"", "", "姓名不能为空"}, {NAME, "", "身份证不能为空"},
                {NAME, "110105199913400011", "身份证格式不正确"}, {NAME, "110105199003071238", "身份证格式不正确"}};
        for (String[] one : cases) {
            type(form, R.id.icv_name, one[0]);
            type(form, R.id.icv_idCard, one[1]);
            form.findViewById(R.id.bt_ok).performClick();
            assertEquals(one[2], ShadowToast.getTextOfLatestToast());
        }
        assertNull(nextStarted());
    }

    @Test
    public void theMyAndChatTabsOpenTheFormUnlessVerified() {
        user(false);
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.rb_main_my).performClick();
        waitFor("the my tab", () -> main.findViewById(R.id.view_my_id) != null);
        main.findViewById(R.id.view_my_id).performClick();
        assertEquals(IDCertificationActivity2.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject valid = new JsonObject();
        valid.addProperty("userId", "2001");
        valid.addProperty("validState", "0");
        servers.backend.store.table("validations").add(valid);
        main.findViewById(R.id.rb_main_chat).performClick();
        ChatFragment chat = (ChatFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(one -> one instanceof ChatFragment).findFirst().get();
        waitFor("the validation state", () -> "0".equals(field(chat, "validState")));
        main.findViewById(R.id.rl_chat).performClick();
        assertEquals(IDCertificationActivity2.class.getName(), nextStarted().getComponent().getClassName());
        valid.addProperty("validState", "1");
        main.findViewById(R.id.rb_main_my).performClick();
        main.findViewById(R.id.rb_main_chat).performClick();
        waitFor("the validation state", () -> "1".equals(field(chat, "validState")));
        main.findViewById(R.id.rl_chat).performClick();
        assertEquals("示例网提醒您：您已经实名认证", text(resultDialog(main)));
        assertNull(nextStarted());
    }
}
