/*
 * Tests the launcher screen that combines password login and SMS registration. open() builds it
 * and waits until the startup version check has set Config.clientKey. fill() types the credentials
 * and ticks the agreement box. Tests cover the order of login checks, routing after login by
 * gesture-lock state and onboarding node, server and network failures, forced and optional
 * updates, registration through RegisterPwdAct and back, exit on a double back, and a failing key
 * fetch.
 */
package com.code.youpos.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.core.utils.Config;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.auth.SelectMerTypeAct;
import com.code.youpos.ui.activity.auth.enterprise.EnterPriseSettleInfoAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginAndRegActivityTest extends AppTest {

    /** The launcher screen, once its version check has fetched a client key. */
    private static LoginAndRegActivity open() {
        LoginAndRegActivity a = Robolectric.buildActivity(LoginAndRegActivity.class).setup().get();
        // Login and registration rely on the key fetched at startup, so tests wait for it.
        waitFor(() -> Config.clientKey != null);
        return a;
    }

    private static void fill(Activity a, String mobile, String password) {
        ((EditText) a.findViewById(R.id.user_name)).setText(mobile);
        // The password goes through typePassword, whose text can contain ⌫ to delete a character,
        // as the registration test shows.
        typePassword(a, a.findViewById(R.id.user_password), password);
        CheckBox agree = a.findViewById(R.id.check_xuan);
        // Taps only when unchecked, because a tap toggles the box.
        if (!agree.isChecked()) tap(agree);
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void passwordLoginRefetchesLapsedKeyAndOpensGestureSetup() {
        LoginAndRegActivity a = open();
        View login = a.findViewById(R.id.btn_login);
        tap(login);
        // The checks run in a fixed order: mobile first, then password, then the agreement box.
        assertEquals("用户名为空", toast());
        ((EditText) a.findViewById(R.id.user_name)).setText("13800138000");
        tap(login);
        assertEquals("密码为空", toast());
        typePassword(a, a.findViewById(R.id.user_password), "abc12345");
        tap(login);
        assertEquals("请阅读并勾选服务协议！", toast());

        tap(a.findViewById(R.id.check_xuan));
        // Clearing the server's keys makes the current key lapse, and login must fetch a new one
        // before it can succeed.
        server.state.clientKeys.clear();
        tap(login);
        Intent next = waitForStarted(a);
        assertTrue(server.state.clientKeys.contains(Config.clientKey));
        // first login on this device: no gesture lock yet
        assertEquals(ActivityLockviewActivity.class.getName(), started(next));
        // actionType 3 opens the lock screen in set mode for this account.
        assertEquals(3, next.getIntExtra("actionType", 0));
        assertEquals("13800138000", next.getStringExtra("name"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loginRoutesToMainWithOptionalUpdateOrToOnboardingNode() {
        requestsInOrder();
        // With the lock flag set, login goes straight to the main screen instead of gesture setup.
        NorroVanApplication.sharedPrefs.putBoolean("lock_status13800138000", true);
        LoginAndRegActivity a = open();
        fill(a, "13800138000", "abc12345");
        tap(a.findViewById(R.id.btn_login));
        Intent main = waitForStarted(a);
        assertEquals(MainActivity.class.getName(), started(main));
        // the seed's newest version 1.1.0 is optional for 1.0.0
        assertTrue(main.getBooleanExtra("isServiceUpdate", false));
        assertEquals("1.1.0", main.getStringExtra("version_no"));

        // A fresh launcher logs in the second seeded merchant, whose onboarding node routes to
        // settle info.
        a = open();
        fill(a, "13900139000", "qwe12345");
        tap(a.findViewById(R.id.btn_login));
        assertEquals(EnterPriseSettleInfoAct.class.getName(), started(waitForStarted(a)));
    }

    @Test
    public void failedLoginShowsServerMessageOrNetworkError() {
        LoginAndRegActivity a = open();
        fill(a, "13800138000", "abc99999");
        tap(a.findViewById(R.id.btn_login));
        waitFor(() -> inDialogs("用户名或密码错误") != null);
        // A refused login leaves no user info stored.
        assertTrue(Config.userBaseInfo == null);

        // Points the base URL property at a closed local port, so the next request fails at the
        // network level.
        System.setProperty("pos.base.url", "http://127.0.0.1:1");
        tap(a.findViewById(R.id.btn_login));
        waitFor(() -> String.valueOf(toast()).startsWith("请求失败！请检查您的网络连接！"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void forcedUpdateShowsUpgradeDialog() {
        // Raising minVersion above the installed 1.0.0 makes the update mandatory.
        server.state.seed.getAsJsonObject("version").addProperty("minVersion", "1.0.1");
        open();
        waitFor(() -> inDialogs("发现新版本 1.1.0") != null);
        // A forced update dialog offers no later option.
        assertTrue(inDialogs("以后再说") == null);
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginAndRegActivity a = open();
        tap(a.findViewById(R.id.register));
        Button sms = a.findViewById(R.id.btn_sms), next = a.findViewById(R.id.btn_login);
        EditText name = a.findViewById(R.id.user_name), code = a.findViewById(R.id.smsCode);
        // Register mode hides the password field and relabels the main button.
        assertEquals(View.GONE, a.findViewById(R.id.user_password).getVisibility());
        assertEquals("下一步", next.getText().toString());
        tap(sms);
        assertEquals("请输入手机号！", toast());
        // Ten digits fail the format check. Eleven pass it.
        name.setText("1371234567");
        tap(sms);
        assertEquals("请输入正确的手机号！", toast());
        name.setText("13712345678");
        tap(sms);
        waitForToast("验证码已发送，请注意查收！");
        // Sending starts a 60-second countdown on the button and disables it.
        assertEquals("60S", sms.getText().toString());
        assertFalse(sms.isEnabled());

        String sent = server.state.smsCodes.get("13712345678").value;
        // Dropping the first digit gives a code that is refused.
        code.setText(sent.substring(1));
        tap(next);
        assertEquals("请输入正确的验证码！", toast());
        code.setText(sent);
        tap(next);
        // Registration continues in RegisterPwdAct, started for a result.
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RegisterPwdAct.class.getName(), started(forResult.intent));

        // The recorded intent is replayed to build that screen.
        RegisterPwdAct r = Robolectric.buildActivity(RegisterPwdAct.class, forResult.intent).setup().get();
        View pwd = r.findViewById(R.id.pwd), finish = r.findViewById(R.id.finish);
        tap(finish);
        assertEquals("请输入登录密码！", toast());
        typePassword(r, pwd, "abc1234");
        tap(finish);
        assertEquals("登录密码不能少于8位！", toast());
        // Each ⌫ deletes one character. Seven of them clear abc1234 before 12345678 is typed, and
        // the eight below clear 12345678.
        typePassword(r, pwd, "⌫⌫⌫⌫⌫⌫⌫12345678");
        tap(finish);
        assertEquals("输入的密码不能是纯数字,必须是数字与字母结合！", toast());
        typePassword(r, pwd, "⌫⌫⌫⌫⌫⌫⌫⌫abcdefgh");
        tap(finish);
        assertEquals("输入的密码不能是纯字母,必须是数字与字母结合！", toast());
        // Replacing the last h with 1 gives abcdefg1, the password the server stores.
        typePassword(r, pwd, "⌫1");
        tap(finish);
        waitForToast("注册成功");
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertEquals("abcdefg1", server.state.merchants.get("13712345678").password);

        // one keyboard, however often the field was tapped
        assertEquals(2, ((ViewGroup) r.findViewById(android.R.id.content)).getChildCount());

        // Delivering RESULT_OK returns the launcher to login mode and shows the password field
        // again.
        shadowOf(a).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertEquals("登录", next.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_password).getVisibility());
        // register and login switch the mode back and forth.
        tap(a.findViewById(R.id.register));
        assertEquals("下一步", next.getText().toString());
        tap(a.findViewById(R.id.login));
        fill(a, "13712345678", "abcdefg1");
        tap(next);
        // a new merchant starts onboarding at node "0"
        assertEquals(SelectMerTypeAct.class.getName(), started(waitForStarted(a)));
    }

    private static void back(Activity a) {
        // Both key down and key up are sent, as a real press would be.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        LoginAndRegActivity a = open();
        back(a);
        // The first back only warns, and the screen stays open.
        assertEquals("再按一次返回键,退出程序", toast());
        assertFalse(a.isFinishing());
        back(a);
        // A second back soon after the first exits.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedKeyFetchIsShownNotResent() {
        AtomicInteger keyRequests = brokenKeyService();
        Robolectric.buildActivity(LoginAndRegActivity.class).setup();
        waitFor(() -> toast() != null && toast().startsWith("请求失败！请检查您的网络连接！"));
        idleFor(500);
        // Only one key request is made: a failure at startup is shown, not retried.
        assertEquals(1, keyRequests.get());
    }
}
