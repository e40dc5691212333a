/*
 * Tests the credit-card variant of card binding. open() optionally adds the ic_back extra, then
 * waits for the holder's name. Tests bind a photographed credit card, show that debit and unknown
 * card numbers are cleared without binding, and check that back asks for confirmation before
 * leaving.
 */
package com.code.youpos.ui.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.BankCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddUndersignCardLimitActivityTest extends AppTest {
    private static final String MOBILE = "13800138000";

    /** The screen as the withdraw page's "raise limit" opens it, or with ic_back. */
    private static AddUndersignCardLimitActivity open(boolean icBack) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUndersignCardLimitActivity.class);
        // Only the icBack case carries the extra, so both launch shapes can be tested.
        if (icBack) intent.putExtra("ic_back", true);
        AddUndersignCardLimitActivity a = Robolectric.buildActivity(AddUndersignCardLimitActivity.class, intent).setup().get();
        // The holder's name arrives asynchronously and marks the screen as loaded.
        waitFor(() -> "张三".equals(text(a, R.id.card_name_)));
        return a;
    }

    private static String text(AddUndersignCardLimitActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(AddUndersignCardLimitActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void photographedCreditCardIsBoundWithTheSmsCode() {
        loginAs(MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddUndersignCardLimitActivity a = open(false);
        tap(a.findViewById(R.id.btn_ocr));
        takePhoto(a, photoOf("6225 7500 1234 5678"));
        waitForToast("识别成功");
        assertEquals("6225 7500 1234 5678", text(a, R.id.card_no));
        type(a, R.id.iphone_no, MOBILE);
        tap(a.findViewById(R.id.authentication_btn));
        waitForToast("验证码已发送，请注意查收！");
        type(a, R.id.authentication_num, server.state.smsCodes.get(MOBILE).value);
        tap(a.findViewById(R.id.next_step));

        waitForToast("绑定银行卡成功！");
        assertTrue(a.isFinishing());
        BankCard card = server.state.bankCards.get(server.state.bankCards.size() - 1);
        assertEquals("6225750012345678", card.bankAccountNo);
        // bankCardType "2" is the value this credit card is stored with.
        assertEquals("2", card.bankCardType);
    }

    @Test
    public void debitOrUnknownCardsAreClearedAndBackAsksFirst() {
        loginAs(MOBILE);
        AddUndersignCardLimitActivity a = open(true);
        // Card count before the refused numbers, to prove none of them were bound.
        int cards = server.state.bankCards.size();
        type(a, R.id.card_no, "6225880012345678");
        type(a, R.id.iphone_no, MOBILE);
        tap(a.findViewById(R.id.next_step));
        // A debit number is refused with a dialog, and the field is already empty when the dialog
        // shows.
        waitFor(() -> dialogTexts().contains("请输入信用卡"));
        assertEquals("", text(a, R.id.card_no));
        tapInDialog("确定");

        // an unknown card is cleared on leaving the field
        type(a, R.id.card_no, "6666000012345678");
        a.findViewById(R.id.card_no).requestFocus();
        a.findViewById(R.id.iphone_no).requestFocus();
        // An unknown prefix is checked when the field loses focus, and rejected with a toast.
        waitForToast("暂不支持该银行卡");
        assertEquals("", text(a, R.id.card_no));
        assertEquals(cards, server.state.bankCards.size());

        // Back shows a confirmation dialog first. Choosing to continue keeps the screen open.
        a.onBackPressed();
        tapInDialog("继续认证");
        waitFor(() -> dialogTexts().isEmpty());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // The negative button leaves the screen. Finishing may follow the click with a delay,
        // hence the wait.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor(a::isFinishing);
    }

    @Test
    public void aSidewaysPhotoIsReadAndALostOneIsTold() {
        loginAs(MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddUndersignCardLimitActivity a = open(false);
        tap(a.findViewById(R.id.btn_ocr));
        takePhoto(a, sideways(photoOf("6225 7500 1234 5678")));
        waitForToast("识别成功");
        assertEquals("6225 7500 1234 5678", text(a, R.id.card_no));
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(open(false)).callOnActivityResult(1, Activity.RESULT_OK, null);
        // A new instance with no saved photo answers request code 1 with the missing-image toast.
        assertEquals("拍照保存的图片不存在", toast());
    }
}
