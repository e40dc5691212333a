/*
 * Tests adding a debit card. open() waits until the holder's name has loaded. The test then
 * photographs or types a card number, requests an SMS code and binds the card. A successful bind
 * is checked against the newest BankCard on the server, and each failed check against the latest
 * toast.
 */
package com.code.youpos.ui.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.BankCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AddUndersignCardActivityTest extends AppTest {
    static final String MOBILE = "13800138000";

    private static AddUndersignCardActivity open() {
        AddUndersignCardActivity a = Robolectric.setupActivity(AddUndersignCardActivity.class);
        // The holder's name arrives from the server after setup, and it shows the screen has
        // finished loading.
        waitFor(() -> "张三".equals(((TextView) a.findViewById(R.id.card_name_)).getText().toString()));
        return a;
    }

    private static void type(AddUndersignCardActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Takes the last element of the server's card list as the newest bind.
     */
    private BankCard last() {
        return server.state.bankCards.get(server.state.bankCards.size() - 1);
    }

    @Test
    public void photographedCardIsBoundWithTheSmsCode() {
        loginAs(MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddUndersignCardActivity a = open();
        tap(a.findViewById(R.id.btn_ocr));
        // The photo carries the card number that OCR should read back, spaced as printed.
        takePhoto(a, photoOf("6225 8800 1234 5678"));
        waitForToast("识别成功");
        assertEquals("6225 8800 1234 5678", ((TextView) a.findViewById(R.id.card_no)).getText().toString());
        type(a, R.id.iphone_no, MOBILE);
        tap(a.findViewById(R.id.authentication_btn));
        waitForToast("验证码已发送，请注意查收！");
        // The code button stays disabled while the countdown runs.
        assertFalse(a.findViewById(R.id.authentication_btn).isEnabled());
        // Uses the code the server issued to this mobile, so the bind gets a valid one.
        type(a, R.id.authentication_num, server.state.smsCodes.get(MOBILE).value);
        tap(a.findViewById(R.id.next_step));

        waitForToast("绑定银行卡成功！");
        assertTrue(a.isFinishing());
        BankCard card = last();
        // The number is stored without spaces. The bank name and merchId come from the server's
        // data for this prefix and login.
        assertEquals("6225880012345678", card.bankAccountNo);
        assertEquals("招商银行", card.bankName);
        assertEquals("M00000001", card.merchId);
    }

    @Test
    public void fieldChecksWrongCodeAndABankWithoutSms() {
        loginAs(MOBILE);
        AddUndersignCardActivity a = open();
        View next = a.findViewById(R.id.next_step);
        // Each row is a card number, a mobile and the expected toast. An empty number, a 12-digit
        // number and a 10-digit mobile each stop at their own check.
        String[][] steps = {
                {"", MOBILE, "卡号不能为空！"},
                {"622588001234", MOBILE, "请输入正确的银行卡号！"},
                {"6225880012345678", "1380013800", "请输入11位手机号码！"}};
        for (String[] s : steps) {
            type(a, R.id.card_no, s[0]);
            type(a, R.id.iphone_no, s[1]);
            tap(next);
            assertEquals(s[2], toast());
        }
        type(a, R.id.iphone_no, MOBILE);
        tap(next);
        // With valid fields but no code, binding asks for the code.
        waitForToast("请输入验证码！");
        type(a, R.id.authentication_num, "000000");
        tap(next);
        // A wrong code is refused by the server, and the screen stays open.
        waitForToast("验证码错误或已失效");
        assertFalse(a.isFinishing());
        // Card count before the no-code bind, so it can be shown to add exactly one.
        int cards = server.state.bankCards.size();

        // a bank whose rule asks no code: leaving the number field hides the code row, and the card binds without one
        type(a, R.id.authentication_num, "");
        type(a, R.id.card_no, "6217000012345678");
        // Focusing the number field and then the mobile field makes the number field lose focus,
        // which triggers the bank lookup.
        a.findViewById(R.id.card_no).requestFocus();
        a.findViewById(R.id.iphone_no).requestFocus();
        waitFor(() -> a.findViewById(R.id.rl_authentiction).getVisibility() == View.GONE);
        tap(next);
        waitForToast("绑定银行卡成功！");
        assertEquals(cards + 1, server.state.bankCards.size());
        assertEquals("中国建设银行", last().bankName);
    }

    @Test
    public void aSidewaysPhotoIsReadAndALostOneIsTold() {
        loginAs(MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddUndersignCardActivity a = open();
        tap(a.findViewById(R.id.btn_ocr));
        takePhoto(a, sideways(photoOf("6225 8800 1234 5678")));
        waitForToast("识别成功");
        assertEquals("6225 8800 1234 5678", ((TextView) a.findViewById(R.id.card_no)).getText().toString());
        tap(a.findViewById(R.id.btn_ocr));
        // The false argument changes how the photo is delivered. The test only requires the new
        // number to replace the old one.
        takePhoto(a, photoOf("6225 8800 8765 4321"), false);
        waitFor(() -> ((TextView) a.findViewById(R.id.card_no)).getText().toString().equals("6225 8800 8765 4321"));
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(open()).callOnActivityResult(1, Activity.RESULT_OK, null);
        // The new instance holds no saved photo for request code 1, so it reports the image
        // missing.
        assertEquals("拍照保存的图片不存在", toast());
    }
}
