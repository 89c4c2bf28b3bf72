package com.tallavan.travel.identity;

import android.app.DialogFragment;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.idcertification.IDPromptActivity;
import com.tallavan.travel.idcertification.IdentificationActivity;
import com.tallavan.travel.ui.IDCertificationActivity2;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job J11: real-name certification by face identity, from the name and ID number to the saved validation. */
public class IdentificationTest extends IdentityJobTest {

    @Test
    public void faceIdentityCertifiesTheUserAndTheResultGoesBackUp() throws Exception {
        user(true);
        IDCertificationActivity2 form = open(IDCertificationActivity2.class);
        waitFor("the fee status", () -> "3".equals(field(form, "status")));
        type(form, R.id.icv_name, NAME);
        type(form, R.id.icv_idCard, ID_CARD);
        form.findViewById(R.id.bt_ok).performClick();
        Intent toPrompt = nextStarted();
        IDPromptActivity prompt = open(IDPromptActivity.class, toPrompt);
        prompt.findViewById(R.id.bnt_confirm).performClick();
        Intent toCamera = nextStarted();
        IdentificationActivity camera = identify(toCamera, new byte[2048], null);
        assertTrue(camera.code.matches("\\d{4}"));
        DialogFragment result = resultDialog(camera);
        assertEquals("身份认证成功", text(result));
        button(result).performClick();
        waitFor("the validation to be saved", camera::isFinishing);
        assertEquals(IdentificationActivity.ID_SUCESS, shadowOf(camera).getResultCode());
        JsonObject valid = servers.backend.store.first("validations", "userId", "2001");
        assertEquals("1", valid.get("validState").getAsString());
        assertEquals(NAME, valid.get("realName").getAsString());
        assertEquals(ID_CARD, valid.get("idCard").getAsString());
        shadowOf(prompt).receiveResult(toCamera, IdentificationActivity.ID_SUCESS, null);
        assertTrue(prompt.isFinishing());
        shadowOf(form).receiveResult(toPrompt, shadowOf(prompt).getResultCode(), null);
        assertTrue(form.isFinishing());
        assertEquals(IDCertificationActivity2.ID_SUCESS, shadowOf(form).getResultCode());
    }

    @Test
    public void refusalsOfTheFaceServiceShowTheirDialogsAndSaveNothing() throws Exception {
        user(true);
        String[][] cases = {
                {"李四", ID_CARD, null, "身份证姓名与身份证号码不一致"},
                {NAME, "310115199208157896", null, "身份证或姓名错误"},
                {NAME, "110105199913400011", null, "身份证号码无效"},
                {NAME, ID_CARD, "12345", "声音识别失败，数字读错"},
        };
        for (String[] one : cases) {
            IdentificationActivity camera = identify(one[0], one[1], new byte[2048], one[2]);
            assertEquals(one[3], text(resultDialog(camera)));
        }
        IdentificationActivity silent = identify(NAME, ID_CARD, new byte[0], null);
        assertEquals("视频人脸检测失败，没有嘴或者脸", text(resultDialog(silent)));
        button(resultDialog(silent)).performClick();
        assertFalse(silent.isFinishing());
        assertNull(servers.backend.store.first("validations", "userId", "2001"));
    }

    @Test
    public void withoutARecordingNothingIsSent() throws Exception {
        user(true);
        identify(NAME, ID_CARD, null, null);
        waitFor("the toast", () -> "视频上传失败请重新认证".equals(ShadowToast.getTextOfLatestToast()));
    }
}
