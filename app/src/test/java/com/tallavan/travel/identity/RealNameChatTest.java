package com.tallavan.travel.identity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.ChatSession;
import com.tallavan.travel.dbhelper.ChatMsgDBHelper;
import com.tallavan.travel.ui.ChatActivity;
import com.tallavan.travel.ui.IDCertificationActivity2;
import com.tallavan.travel.widget.dialog.PayDialog;
import com.tallavan.travel.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J10's real-name part: the chat's banner asks for verification, and the asked user certifies from the chat. */
public class RealNameChatTest extends IdentityJobTest {

    private ActivityController<ChatActivity> chat(String verified) {
        for (String userId : new String[]{"2002", verified}) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("validState", "1");
            servers.backend.store.table(userId.equals("2002") ? "users" : "validations").add(row);
        }
        ChatSession session = new ChatSession();
        session.setSessionId("2002_2001");
        session.setToUserId("2002");
        session.setName("旅行社2002");
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatSession", session)).setup();
    }

    private static TextView banner(ChatActivity chat, int id) {
        return chat.findViewById(id);
    }

    private void waitForMessage(String text) {
        waitFor("the message " + text, () -> ChatMsgDBHelper.getInstance().getChatMessageListData("2002_2001").stream()
                .anyMatch(message -> text.equals(message.getMsgContent())));
    }

    private DialogFragment payDialog(ChatActivity chat) {
        chat.findViewById(R.id.tv_chat_right).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        waitFor("the fee dialog", () -> (dialog[0] = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(PayDialog.TAG)) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing());
        return dialog[0];
    }

    @Test
    public void aVerifiedUserAsksThePeerToGetVerified() {
        user(true);
        ChatActivity chat = chat("2001").get();
        waitFor("the banner", () -> "发送要求".equals(banner(chat, R.id.tv_chat_right).getText().toString()));
        assertEquals("为避免交易风险，请要求旅行社2002实名认证", banner(chat, R.id.tv_chat_left).getText().toString());
        chat.findViewById(R.id.tv_chat_right).performClick();
        waitForMessage("为避免交易风险，要求你实名认证");
        JsonObject notice = servers.backend.store.first("validNotices", "toUserId", "2002");
        assertEquals("2001", notice.get("userId").getAsString());
    }

    @Test
    public void theAskedUserPaysAndCertifiesFromTheChat() {
        user(false);
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", "2002");
        notice.addProperty("toUserId", "2001");
        servers.backend.store.table("validNotices").add(notice);
        ActivityController<ChatActivity> screen = chat("2002");
        ChatActivity chat = screen.get();
        waitFor("the banner", () -> "去认证".equals(banner(chat, R.id.tv_chat_right).getText().toString()));
        assertEquals("为避免交易风险，旅行社2002要求你实名认证", banner(chat, R.id.tv_chat_left).getText().toString());
        WXAPIFactory.setPays(true);
        payDialog(chat).getDialog().findViewById(R.id.wb_right).performClick();
        Intent[] wechat = new Intent[1];
        waitFor("WeChat's answer", () -> (wechat[0] = nextStarted()) != null);
        assertTrue(open(WXPayEntryActivity.class, wechat[0]).isFinishing());
        screen.pause().resume();
        Intent form = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(IDCertificationActivity2.class.getName(), form.getComponent().getClassName());
        servers.backend.store.first("validationFees", "userId", "2001").addProperty("status", 3);
        screen.pause().resume();
        waitFor("the fee status", () -> "3".equals(field(chat, "status")));
        assertTrue(((TextView) payDialog(chat).getDialog().findViewById(R.id.wb_message)).getText().toString().contains("您已支付过认证费用"));
        shadowOf(chat).receiveResult(form, IDCertificationActivity2.ID_SUCESS, null);
        waitForMessage("实名认证已完成");
    }
}
