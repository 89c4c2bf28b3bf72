package com.tallavan.travel.signin;

import android.widget.Button;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.tallavan.travel.R;
import com.tallavan.travel.bean.LoginStatusEvent;
import com.tallavan.travel.manager.EventBusManager;
import com.tallavan.travel.ui.LoginActivity;
import com.tallavan.travel.ui.MainActivity;
import com.tallavan.travel.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.smssdk.SMSSDK;
import stubs.backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job J3: binding a phone number, checked by an SMS code, to the WeChat account. */
public class BindPhoneTest extends SignInJobTest {

    /** User 201 of distributor D201, signed in with WeChat, with no phone yet. */
    private void signInWithoutPhone() {
        signIn("201", "D201").remove("userPhone");
        JsonObject distributor = row("distributors", "distributorId", "D201");
        distributor.addProperty("unionId", "union-201");
        Utils.saveJson(RuntimeEnvironment.getApplication(), distributor.toString(), "DistributorJSON");
    }

    private void bind(LoginActivity login, String phone, String code) {
        type(login, R.id.et_mobile, phone);
        click(login, R.id.btn_get_code);
        type(login, R.id.et_code, code);
        click(login, R.id.btn_login);
    }

    /** Runs the app half a second, time for a reply that should not come. */
    private void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("half a second", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void bindingAPhoneFromTheMyTab() {
        signInWithoutPhone();
        MainActivity main = startApp();
        click(main, R.id.rb_main_my);
        tap(main.getWindow().getDecorView(), "未绑定手机");
        LoginActivity login = next(LoginActivity.class);
        SMSSDK.setCode("4321");
        type(login, R.id.et_mobile, "13900000201");
        click(login, R.id.btn_get_code);
        waitForToast("请注意接收短信验证码");
        Button getCode = login.findViewById(R.id.btn_get_code);
        assertFalse(getCode.isEnabled());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", getCode.getText().toString());
        type(login, R.id.et_code, "4321");
        click(login, R.id.btn_login);
        waitFor("the screen to close", login::isFinishing);
        assertEquals("13900000201", saved("UserJSON").getAsJsonObject("etour").get("userPhone").getAsString());
        assertEquals("13900000201", Store.str(row("users", "userId", "201"), "userPhone"));
        assertNotNull(EventBusManager.getInstace().getEventBus().getStickyEvent(LoginStatusEvent.class));
    }

    @Test
    public void anEmptyPhoneOrCodeIsAskedFor() {
        signInWithoutPhone();
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_get_code);
        waitForToast("手机号码不能为空");
        type(login, R.id.et_mobile, "13900000201");
        click(login, R.id.btn_login);
        waitForToast("验证码不能为空");
    }

    @Test
    public void nothingIsBoundWithoutTheAgreementTheRightCodeOrAFreePhone() {
        signInWithoutPhone();
        signIn("202", "D202");
        signInWithoutPhone();
        SMSSDK.setCode("4321");
        LoginActivity login = open(LoginActivity.class);
        bind(login, "13900000201", "1111");
        waitForToast("验证码错误");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(false);
        bind(login, "13900000201", "4321");
        settle();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        bind(login, "13800000202", "4321");
        settle();
        assertFalse(login.isFinishing());
        assertEquals("", Store.str(row("users", "userId", "201"), "userPhone"));
    }
}
