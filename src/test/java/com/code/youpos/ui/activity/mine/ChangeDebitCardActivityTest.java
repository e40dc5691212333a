/*
 * Drives ChangeDebitCardActivity under Robolectric against the test server behind AppTest. One
 * test checks that a card read from a photo, with area, bank and agreement chosen, replaces the
 * default settlement card. Another checks that each missing field is reported in turn and that the
 * server's refusal leaves the old card in place. A third checks that photo results are handled
 * when rotated or when they arrive at a recreated screen. Each test logs in first, then open()
 * waits for the loaded holder name before any tap, and pick() carries a picker screen through to
 * its result. Outcomes are read both on screen and in server.state.bankCards.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.BankCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class ChangeDebitCardActivityTest extends AppTest {
    /**
     * Mobile of the logged-in merchant, also typed into iphone_no so the eleven-digit phone check
     * passes.
     */
    private static final String MOBILE = "13800138000";

    private static ChangeDebitCardActivity open() {
        ChangeDebitCardActivity a = Robolectric.setupActivity(ChangeDebitCardActivity.class);
        // The holder name is filled after the screen's own load, so waiting for it keeps taps from
        // racing that load.
        waitFor(() -> "张三".equals(text(a, R.id.card_name_)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row, picks the named items in the picker it opens and hands its result back. */
    private static void pick(ChangeDebitCardActivity a, int row, Class<? extends Activity> screen, String... names) {
        tap(a.findViewById(row));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Both the area picker and the bank picker must be started with request code 101.
        assertEquals(101, asked.requestCode);
        // Built from the very intent the activity sent, so the picker receives whatever extras it
        // was given.
        Activity picker = Robolectric.buildActivity(screen, asked.intent).setup().get();
        ListView list = picker.findViewById(R.id.list);
        for (String name : names) {
            // A pick can bring a new list (cities after a province), so the wait runs before every
            // name, not once.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            int i = 0;
            while (!name.equals(list.getAdapter().getItem(i))) i++;
            list.performItemClick(null, i, i);
        }
        // After the last pick the picker must have finished itself, with its result already set.
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and intent to the activity, as the system would on a
        // device.
        shadowOf(a).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private BankCard card(String no) {
        // Returns null when no card has that number, so a caller reading a field then gets a
        // NullPointerException.
        for (BankCard c : server.state.bankCards) if (c.bankAccountNo.equals(no)) return c;
        return null;
    }

    @Test
    public void photographedCardBecomesTheDefaultSettlementCard() {
        loginAs(MOBILE);
        // Granting the camera up front means the tap opens the camera with no permission request
        // in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChangeDebitCardActivity a = open();
        tap(a.findViewById(R.id.idz));
        takePhoto(a, photoOf("6228 4800 1234 5678"));
        waitForToast("识别成功");
        assertEquals("6228 4800 1234 5678", text(a, R.id.card_no));
        ((EditText) a.findViewById(R.id.iphone_no)).setText(MOBILE);
        pick(a, R.id.rl_area_, SelectedAreaActivity.class, "广东省", "深圳市");
        assertEquals("广东省深圳市", text(a, R.id.tv_area_name));
        pick(a, R.id.rl_bank, SelectedBankActivity.class, "中国农业银行");
        assertEquals("中国农业银行", text(a, R.id.tv_bank_name));
        // check_xuan2 must be ticked; the second test shows the toast that stops the submit when
        // it is not.
        tap(a.findViewById(R.id.check_xuan2));
        tap(a.findViewById(R.id.next_step));

        waitForToast("更换成功！");
        assertTrue(a.isFinishing());
        // The number is stored without the spaces shown in card_no, so they are dropped on submit.
        BankCard settle = card("6228480012345678");
        // The new card becomes the default (1) with the picked bank's code, and the card that was
        // default before drops to 0.
        assertEquals(1, settle.isDefaultPosSettle);
        assertEquals("103", settle.bankCode);
        assertEquals(0, card("6222021234567890123").isDefaultPosSettle);
    }

    @Test
    public void checksComeInOrderAndACreditCardIsRefused() {
        loginAs(MOBILE);
        ChangeDebitCardActivity a = open();
        View next = a.findViewById(R.id.next_step);
        tap(next);
        // With nothing filled, the photo is checked first, ahead of the card number.
        assertEquals("请拍摄银行卡照片", toast());
        // the first shot asks for the camera, and the camera opens once it is allowed
        tap(a.findViewById(R.id.idz));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // Code 120 must be repeated in the manual onRequestPermissionsResult call below.
        assertEquals(120, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        shadowOf(a).clearNextStartedActivities(); // the permission dialog's start: a wait reads what the answer starts
        // A zero-filled int array reports every permission as granted, PERMISSION_GRANTED being 0.
        a.onRequestPermissionsResult(120, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // A photo with no number fails recognition and leaves the field empty, which the next
        // check reports.
        takePhoto(a, photoOf());
        waitForToast("未识别到银行卡号，请重新拍摄");
        tap(next);
        assertEquals("卡号不能为空！", toast());
        ((EditText) a.findViewById(R.id.card_no)).setText("6225750012345678");
        ((EditText) a.findViewById(R.id.iphone_no)).setText("1380013800");
        // Ten digits, one short of the eleven the phone check wants.
        tap(next);
        assertEquals("请输入11位手机号码！", toast());
        ((EditText) a.findViewById(R.id.iphone_no)).setText(MOBILE);
        tap(next);
        assertEquals("请选择所属银行", toast());
        tap(a.findViewById(R.id.rl_bank));
        // The bank row will not open before an area has been chosen.
        assertEquals("请先选择省市区", toast());
        pick(a, R.id.rl_area_, SelectedAreaActivity.class, "北京市", "北京市");
        pick(a, R.id.rl_bank, SelectedBankActivity.class, "招商银行");
        tap(next);
        assertEquals("请先勾选协议！", toast());
        tap(a.findViewById(R.id.check_xuan2));
        tap(next);
        // All local checks pass here; the refusal comes from the server, and the earlier default
        // card keeps its flag.
        waitForToast("结算卡须为借记卡");
        assertEquals(1, card("6222021234567890123").isDefaultPosSettle);
    }

    @Test
    public void aSidewaysPhotoIsReadAndALostOneIsTold() {
        loginAs(MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChangeDebitCardActivity a = open();
        tap(a.findViewById(R.id.idz));
        // The rotated photo is still read, giving the same number as an upright one.
        takePhoto(a, sideways(photoOf("6228 4800 1234 5678")));
        waitForToast("识别成功");
        assertEquals("6228 4800 1234 5678", text(a, R.id.card_no));
        tap(a.findViewById(R.id.idz));
        takePhoto(a, photoOf("6228 4800 8765 4321"), false);
        // The second shot replaces the first number in the field.
        waitFor(() -> text(a, R.id.card_no).equals("6228 4800 8765 4321"));
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(open()).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("拍照保存的图片不存在", toast());
    }
}
