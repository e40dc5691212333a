/*
 * Exercises MagneticStripeCardsActivity, where a merchant verifies a card by number, holder name,
 * ID number and phone, normally with an SMS code. Tests cover a number read from a photo and
 * confirmed with the code the server sent, the order of field checks, a wrong code, and a bank
 * whose rule needs no code. They also cover photo results that arrive rotated or at a recreated
 * screen. Success shows as a started ConsumerAuthenticationSuccessActivity, a toast and a record
 * in server.state.verifiedCards.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.ui.activity.trans.ConsumerAuthenticationSuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MagneticStripeCardsActivityTest extends AppTest {
    /**
     * Valid values for every field: an 18-character ID and an 11-digit phone, which the checks
     * below shorten by one to trip.
     */
    private static final String NAME = "王五", ID_NO = "110101199003071234", PHONE = "13700137000";

    private static void fill(Activity a, String cardNo, String name, String idNo, String phone) {
        // A null card number leaves the field as it is, for when the photo has already filled it.
        if (cardNo != null) ((EditText) a.findViewById(R.id.card_no)).setText(cardNo);
        ((EditText) a.findViewById(R.id.card_user_name)).setText(name);
        ((EditText) a.findViewById(R.id.card_type_no)).setText(idNo);
        ((EditText) a.findViewById(R.id.iphone_no)).setText(phone);
    }

    private static String submitted(Activity a) {
        // Class name of the screen the activity starts next; a successful submit shows this way.
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    public void photographedCardIsVerifiedWithTheSmsCode() {
        loginAs("13800138000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MagneticStripeCardsActivity a = Robolectric.setupActivity(MagneticStripeCardsActivity.class);
        tap(a.findViewById(R.id.btn_ocr));
        takePhoto(a, photoOf("6225 8800 1234 5678"));
        waitForToast("识别成功");
        // Unlike the settlement card screen, this field holds the number with its spaces removed.
        assertEquals("6225880012345678", ((TextView) a.findViewById(R.id.card_no)).getText().toString());
        fill(a, null, NAME, ID_NO, PHONE);
        tap(a.findViewById(R.id.btn_sms));
        waitForToast("验证码已发送，请注意查收！");
        ((EditText) a.findViewById(R.id.authentication_num)).setText(server.state.smsCodes.get(PHONE).value);
        tap(a.findViewById(R.id.add));

        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(), submitted(a));
        assertEquals("磁条卡认证成功", toast());
        JsonObject record = server.state.verifiedCards.get(0);
        assertEquals("6225880012345678", record.get("bankCardNo").getAsString());
        assertEquals(NAME, record.get("bankCardName").getAsString());
        // merchId comes from the logged-in merchant, not from the form.
        assertEquals("M00000001", record.get("merchId").getAsString());
        // The SMS code is not kept in the stored record.
        assertFalse(record.has("mobileMessage"));
    }

    @Test
    public void fieldChecksWrongCodeAndABankWithoutSms() {
        loginAs("13800138000");
        MagneticStripeCardsActivity a = Robolectric.setupActivity(MagneticStripeCardsActivity.class);
        View add = a.findViewById(R.id.add);
        String card = "6225880012345678";
        // Each row is card, name, ID, phone and the toast expected; rows follow the activity's
        // check order, each fixing the previous fault and breaking the next field.
        String[][] steps = {
                {" ", NAME, ID_NO, PHONE, "卡号不能为空！"},
                {card, "", ID_NO, PHONE, "姓名不能为空！"},
                {card, NAME, ID_NO.substring(1), PHONE, "身份证号码必须是18位！"},
                {card, NAME, ID_NO, "1370013700", "请输入11位手机号码！"},
                {card, NAME, ID_NO, PHONE, "请输入验证码！"}};
        for (String[] s : steps) {
            // The card number " " counts as empty, so it must be trimmed before the check.
            fill(a, s[0], s[1], s[2], s[3]);
            tap(add);
            // Read without waiting: these checks answer before any server call.
            assertEquals(s[4], toast());
        }
        ((EditText) a.findViewById(R.id.authentication_num)).setText("000000");
        tap(add);
        // 000000 is not the code on the server, so nothing is started and no card is stored.
        waitForToast("验证码错误或已失效");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(server.state.verifiedCards.isEmpty());

        // a bank whose rule asks no code: leaving the number field hides the code row, and the card goes without one
        ((EditText) a.findViewById(R.id.authentication_num)).setText("");
        fill(a, "6216610012345678", NAME, ID_NO, PHONE);
        // Focus has to move onto card_no and then away; setting the text alone does not trigger
        // the rule lookup.
        a.findViewById(R.id.card_no).requestFocus();
        a.findViewById(R.id.iphone_no).requestFocus();
        waitFor(() -> a.findViewById(R.id.rl_authentiction).getVisibility() == View.GONE);
        tap(add);
        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(), submitted(a));
        // The list was empty before, so index 0 is the card just added.
        assertEquals("6216610012345678", server.state.verifiedCards.get(0).get("bankCardNo").getAsString());
    }

    @Test
    public void aSidewaysPhotoIsReadAndALostOneIsTold() {
        loginAs("13800138000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MagneticStripeCardsActivity a = Robolectric.setupActivity(MagneticStripeCardsActivity.class);
        tap(a.findViewById(R.id.btn_ocr));
        takePhoto(a, sideways(photoOf("6225 8800 1234 5678")));
        waitForToast("识别成功");
        assertEquals("6225880012345678", ((TextView) a.findViewById(R.id.card_no)).getText().toString());
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(Robolectric.setupActivity(MagneticStripeCardsActivity.class)).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("拍照保存的图片不存在", toast());
    }
}
