/*
 * Drives the individual merchant identity screen against the test server. Photos are rendered text
 * images returned as the camera's result, so the screen's text recognition fills the fields.
 * Pickers run as real activities whose results are passed back. The main test walks the validation
 * toasts in order, the lifelong end date, the area-before-bank rule and a refused card, then
 * checks what the server stored. Two more tests cover the back confirmation, a sideways photo, and
 * a camera result reaching a recreated screen.
 */
package com.code.youpos.ui.activity.auth.c1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.auth.SelectMerTypeAct;
import com.code.youpos.ui.activity.mine.SelectedAreaActivity;
import com.code.youpos.ui.activity.mine.SelectedBankActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class C1AuthIdentityActTest extends AppTest {

    /**
     * Grants the camera permission before the screen is created and passes isAllowComparison true,
     * which the main test expects to see forwarded to the face screen.
     */
    private C1AuthIdentityAct open(Merchant m) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C1AuthIdentityAct.class)
                .putExtra("mobile", m.mobile).putExtra("isAllowComparison", true);
        return Robolectric.buildActivity(C1AuthIdentityAct.class, intent).setup().get();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Runs a picker the screen started and hands its result back, as the platform would. */
    private static void pick(Activity act, Class<? extends Activity> picker, String... items) {
        // The activity the screen started must be the expected picker, and it is built from that
        // same intent.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, started).setup().get();
        ListView list = p.findViewById(R.id.list);
        for (String item : items) {
            // The wait repeats for each item, so after a pick such as a province the refilled list
            // is awaited before the next item is looked up.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            for (int i = 0; ; i++) {
                if (item.equals(list.getAdapter().getItem(i))) {
                    shadowOf(list).performItemClick(i);
                    break;
                }
            }
        }
        // The picker's result code and intent reach the screen as its activity result.
        shadowOf(act).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void photosOcrPickersAndDatesSubmitTheIdentityThenOpenTheFaceCheck() {
        // A fresh merchant at node 0; the first finish, before any photo, must be refused with the
        // ID-photo toast.
        Merchant m = onboardingMerchant("13700137000", "", "0");
        C1AuthIdentityAct act = open(m);
        act.findViewById(R.id.finish).performClick();
        assertEquals("请上传身份证照片", toast());

        act.findViewById(R.id.idz).performClick();
        takePhoto(act, photoOf("公民身份号码 110101199003071234"));
        // Recognition finishes asynchronously, so the test waits on the field it fills.
        waitFor(() -> text(act, R.id.account).equals("110101199003071234"));
        act.findViewById(R.id.idf).performClick();
        takePhoto(act, photoOf("有效期限 2015.01.01-2035.01.01"));
        // The back's validity range splits into start and end dates, with the dots turned into
        // dashes.
        waitFor(() -> text(act, R.id.endTime).equals("2035-01-01"));
        assertEquals("2015-01-01", text(act, R.id.startTime));
        assertEquals("识别成功", toast());

        ((EditText) act.findViewById(R.id.name)).setText("");
        // tap is used from here on so the screen's click debounce does not swallow repeated finish
        // presses.
        tap(act.findViewById(R.id.finish));
        assertEquals("请填写姓名", toast());
        ((EditText) act.findViewById(R.id.name)).setText("张三");
        ((EditText) act.findViewById(R.id.addr)).setText("北京市东城区正义路1号");
        tap(act.findViewById(R.id.finish));
        assertEquals("请上传银行卡照片", toast());

        act.findViewById(R.id.bank).performClick();
        takePhoto(act, photoOf("6222 0212 3456 7890 123"));
        // The card number is read with its spaces dropped.
        waitFor(() -> text(act, R.id.jiesuanka).equals("6222021234567890123"));

        // the card valid for life: the end-date wheel dragged past its last year
        act.findViewById(R.id.endTime).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.select_year).getVisibility());
        View year = act.findViewById(R.id.year);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp. A move to y -100000 is far beyond any wheel
        // height, so the wheel ends at its limit whatever its item size.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, -100000, 0));
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, -100000, 0));
        act.findViewById(R.id.ok_add).performClick();
        assertEquals("长期", text(act, R.id.endTime));

        act.findViewById(R.id.bank_s).performClick();
        // The bank picker needs an area first; the toast shows it did not open.
        assertEquals("请先选择省市区", toast());
        act.findViewById(R.id.area_s).performClick();
        // Province and city are picked in one picker run, and the label joins them with no
        // separator.
        pick(act, SelectedAreaActivity.class, "河北省", "保定市");
        assertEquals("河北省保定市", text(act, R.id.area_name));
        // tap passes the debounce after the earlier bank_s click and clears the area picker's
        // start, so pick reads the bank picker's intent.
        tap(act.findViewById(R.id.bank_s));
        pick(act, SelectedBankActivity.class, "中国工商银行");
        assertEquals("中国工商银行", text(act, R.id.bank_name));

        tap(act.findViewById(R.id.finish));
        assertEquals("请输入手机号", toast());
        ((EditText) act.findViewById(R.id.phone_nu)).setText(m.mobile);
        EditText card = act.findViewById(R.id.jiesuanka);
        // This card number is refused with the debit-card toast, which arrives asynchronously and
        // so is waited for.
        card.setText("6253301234567890");
        tap(act.findViewById(R.id.finish));
        waitForToast("结算卡须为借记卡");
        card.setText("6222021234567890123");
        tap(act.findViewById(R.id.finish));
        Intent next = waitForStarted(act);

        assertEquals(C1AuthRealFaceAct.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", next.getStringExtra("eName"));
        assertTrue(next.getBooleanExtra("isAllowComparison", false));
        // The server holds the fields as sent: dates without dashes, the lifelong end as 99991231,
        // and codes for the picked city and bank.
        JsonObject sent = server.state.identities.get(m.merchId);
        assertEquals("110101199003071234", sent.get("accountIdCard").getAsString());
        assertEquals("20150101", sent.get("accountIdcardStartTime").getAsString());
        assertEquals("99991231", sent.get("accountIdcardEndTime").getAsString());
        assertEquals("130600", sent.get("cityCode").getAsString());
        assertEquals("102", sent.get("bankCode").getAsString());
        // Submission also moves the access node from 0 to 4 and sets a merchant name containing
        // the legal name.
        assertEquals("4", m.accessNode);
        assertEquals("个体户张三", m.merchName);
    }

    @Test
    public void backAsksThenLeavesForTheMerchantTypeChoice() {
        C1AuthIdentityAct act = open(onboardingMerchant("13700137000", "", "0"));
        act.findViewById(R.id.top_view).findViewById(R.id.top_back).performClick();
        // The latest dialog is taken as the exit confirmation, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("确定要退出认证吗？"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(SelectMerTypeAct.class.getName(), waitForStarted(act).getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void aSidewaysPhotoIsReadAndALostOneIsTold() {
        C1AuthIdentityAct act = open(onboardingMerchant("13700137000", "", "0"));
        act.findViewById(R.id.idz).performClick();
        // The pixels are turned a quarter with an EXIF tag saying to turn them back, and the
        // number must still be read.
        takePhoto(act, sideways(photoOf("公民身份号码 110101199003071234")));
        waitFor(() -> text(act, R.id.account).equals("110101199003071234"));
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(open(server.state.merchants.get("13700137000"))).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("拍照保存的图片不存在", toast());
    }
}
