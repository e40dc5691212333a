/*
 * Tests of MainActivity's "mine" tab. open() keeps the ActivityController in main so that resume()
 * can pause and resume the same activity. resume() blanks one text first and then waits for the
 * reload to refill it with the expected text, so a stale value cannot pass. Between resumes the
 * tests change the merchant record on the server to step through channel statuses, ID-update audit
 * states and what tapping each state does. They also check each row's target screen and the
 * customer-service call through the permission request. The phone number chooses either an
 * individual merchant or an enterprise.
 */
package com.code.youpos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.mine.AboutAppActivity;
import com.code.youpos.ui.activity.mine.BankCardMangerActivity;
import com.code.youpos.ui.activity.mine.MagneticStripeCardsActivity;
import com.code.youpos.ui.activity.mine.MerchantOVRFailedActivity;
import com.code.youpos.ui.activity.mine.SettingActivity;
import com.code.youpos.ui.activity.mine.SkCardManageAct;
import com.code.youpos.ui.activity.mine.TerminalDetailListActivity;
import com.code.youpos.ui.activity.mine.UpdateExpirseInfoAct;
import com.code.youpos.ui.activity.mine.WxAliPayResultAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MineFragmentTest extends AppTest {
    /**
     * Set by open() and used by resume(), so resume() works only after open().
     */
    private ActivityController<MainActivity> main;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen on its "mine" tab, once the merchant's record has arrived. */
    private MainActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = main.get();
        tap(a.findViewById(R.id.tab_mine));
        // A filled merchant name shows the record has arrived.
        waitFor(() -> !text(a, R.id.work_name).isEmpty());
        return a;
    }

    /** Leaves the app and comes back: the tab reloads. */
    private void resume(int id, String text) {
        ((TextView) main.get().findViewById(id)).setText("");
        main.pause().resume();
        waitFor(() -> text.equals(text(main.get(), id)));
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void profileStatusesAndCityOnResume() {
        Merchant m = loginAs("13800138000");
        // The city is read from shared preferences under the phone number followed by "city".
        NorroVanApplication.sharedPrefs.putString("13800138000city", "深圳市");
        MainActivity a = open();
        assertEquals("个体户利店", text(a, R.id.work_name));
        assertEquals("  |  个体户", text(a, R.id.tv_user_type));
        assertEquals("深圳市", text(a, R.id.tv_location));
        assertEquals("开通完成", text(a, R.id.tv_wxalistatus));
        // The row gets its click listener only after loading, so tapping it earlier would do
        // nothing.
        waitFor(() -> a.findViewById(R.id.rlUpdateInfo).hasOnClickListeners());
        tap(a.findViewById(R.id.rlUpdateInfo));
        assertStarted(a, UpdateExpirseInfoAct.class);

        m.wechatPayStatus = "2";
        m.account.idCardEnd = "20200101";
        // A WeChat status of "2" gives the failed-review label, and an ID end date in the past
        // marks the ID as needing an update.
        resume(R.id.tv_wxalistatus, "审核未通过");
        waitFor(() -> "待更新".equals(text(a, R.id.updatepriseStatus)));
        m.account.idUpdateAudit = "0";
        resume(R.id.updatepriseStatus, "审核中");
        tap(a.findViewById(R.id.rlUpdateInfo));
        // While the update is under audit ("0"), tapping the row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        m.account.idUpdateAudit = "2";
        m.account.idUpdateOpinion = "身份证照片不清晰";
        resume(R.id.updatepriseStatus, "审核不通过");
        tap(a.findViewById(R.id.rlUpdateInfo));
        // A failed audit ("2") shows the server's opinion in a dialog, whose re-upload button
        // opens the update screen.
        assertNotNull(inDialogs("身份证照片不清晰"));
        tapInDialog("重新上传");
        assertStarted(a, UpdateExpirseInfoAct.class);
    }

    @Test
    public void enterpriseAndStatusTexts() {
        Merchant m = loginAs("13900139000");
        MainActivity a = open();
        assertEquals("深圳市友收科技有限公司", text(a, R.id.work_name));
        assertEquals("  |  企业", text(a, R.id.tv_user_type));
        // The ID-update row is hidden for the enterprise merchant.
        assertEquals(View.GONE, a.findViewById(R.id.rlUpdateInfo).getVisibility());
        assertEquals("待开通", text(a, R.id.tv_wxalistatus));
        // Each row holds the Alipay status, the WeChat status, and the label expected after a
        // reload.
        String[][] statuses = {{"0", "1", "审核中"}, {"1", "0", "审核中"}, {"1", "N", "待开通"}, {"2", "1", "审核未通过"}};
        for (String[] s : statuses) {
            m.alipayStatus = s[0];
            m.wechatPayStatus = s[1];
            resume(R.id.tv_wxalistatus, s[2]);
        }
    }

    @Test
    public void rowsOpenTheirScreens() {
        loginAs("13800138000");
        MainActivity a = open();
        // Rows and screens are paired by index.
        int[] rows = {R.id.mine_loca, R.id.rlCardIdentify, R.id.rl_merchant_info, R.id.rlTerminalBind, R.id.rlSetting, R.id.rlAbout};
        Class<?>[] screens = {BankCardMangerActivity.class, MagneticStripeCardsActivity.class, SkCardManageAct.class,
                TerminalDetailListActivity.class, SettingActivity.class, AboutAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(a.findViewById(rows[i]));
            assertStarted(a, screens[i]);
        }
        tap(a.findViewById(R.id.rlWxAli));
        // For this merchant the channel row opens the result screen directly, with no dialog.
        assertStarted(a, WxAliPayResultAct.class);
    }

    @Test
    public void bothChannelsUnopenedOfferTheManualReport() {
        Merchant m = loginAs("13900139000");
        MainActivity a = open();
        tap(a.findViewById(R.id.rlWxAli));
        tapInDialog("申请开通");
        assertStarted(a, WxAliPayResultAct.class);
        // Confirming the apply dialog reports both channels, setting each status to "0".
        assertEquals("0", m.wechatPayStatus);
        assertEquals("0", m.alipayStatus);
    }

    @Test
    public void customerServiceDialsAfterThePermission() {
        loginAs("13800138000");
        MainActivity a = open();
        tap(a.findViewById(R.id.rlConnectProxy));
        // The dialog shows the service number and a cancel button beside the call button.
        assertNotNull(inDialogs("4000000000"));
        assertNotNull(inDialogs("取消"));
        tapInDialog("拨打");
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        shadowOf(a).clearNextStartedActivities(); // the permission dialog's start: a wait reads what the answer starts
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent call = waitForStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the number shown in the dialog.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void auditProgressFromTheIdUpdateRecord() {
        Merchant m = loginAs("13800138000");
        MainActivity a = open();
        tap(a.findViewById(R.id.ovr_info_));
        // With no failed audit, tapping the audit row starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        m.account.idUpdateAudit = "2";
        m.account.idUpdateOpinion = "证件模糊";
        resume(R.id.updatepriseStatus, "审核不通过");
        tap(a.findViewById(R.id.ovr_info_));
        Intent failed = waitForStarted(a);
        assertEquals(MerchantOVRFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("证件模糊", failed.getStringExtra("msg"));
        // The failure screen gets the opinion as "msg" and a flag of 1.
        assertEquals(1, failed.getIntExtra("flag", 0));
    }
}
