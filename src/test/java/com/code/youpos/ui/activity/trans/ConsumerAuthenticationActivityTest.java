/*
 * Tests of the screen that checks the identity of a card payment's holder. open() copies a
 * server-side Payment's card number, reference, date and trace into a TransactionQuery, then
 * starts the activity with it as "listObject". fill() types the name, ID number and phone number.
 * The tests then tap and read either a toast or the success screen that starts. The first test
 * asks for an SMS code and reads that code from the server state. The second test walks through
 * the field checks in order, then a wrong code, then a card whose bank requires no code. Success
 * shows up as the Payment's auth fields being set.
 */
package com.code.youpos.ui.activity.trans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.bean.TransactionQuery;
import com.code.youpos.server.Account.Payment;
import com.code.youpos.server.Merchant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsumerAuthenticationActivityTest extends AppTest {
    /**
     * A valid identity: an 18-character ID number and an 11-digit phone number, each cut or
     * changed in the check steps.
     */
    private static final String NAME = "王五", ID_NO = "110101199003071234", PHONE = "13700137000";

    /** Opens the screen as the platform does, for the payment. */
    private static ConsumerAuthenticationActivity open(Payment p) {
        TransactionQuery q = new TransactionQuery();
        q.setCardNo(p.cardNo);
        q.setRrn(p.rrn);
        q.setTransDate(p.transDate);
        q.setSysTrace(p.sysTrace);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumerAuthenticationActivity.class).putExtra("listObject", q);
        return Robolectric.buildActivity(ConsumerAuthenticationActivity.class, intent).setup().get();
    }

    private static void fill(Activity a, String name, String idNo, String phone) {
        ((EditText) a.findViewById(R.id.user_name)).setText(name);
        ((EditText) a.findViewById(R.id.zhengjian_no)).setText(idNo);
        ((EditText) a.findViewById(R.id.phone_no)).setText(phone);
    }

    private static String submitted(Activity a) {
        return waitForStarted(a).getComponent().getClassName();
    }

    @Test
    public void smsCodeAuthenticatesTheCardPayment() {
        Merchant m = loginAs("13800138000");
        Payment p = m.account.payment("093015900001", "20250110");
        ConsumerAuthenticationActivity a = open(p);
        // The card number is shown in groups of four digits, with a leading space.
        assertEquals(" 6225 8802 1234 5678", ((TextView) a.findViewById(R.id.card_no)).getText().toString());
        fill(a, NAME, ID_NO, PHONE);
        tap(a.findViewById(R.id.btn_sms));
        waitForToast("验证码已发送，请注意查收！");
        ((EditText) a.findViewById(R.id.authentication_num)).setText(server.state.smsCodes.get(PHONE).value);
        tap(a.findViewById(R.id.next_step));

        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(), submitted(a));
        assertEquals("消费者身份认证成功", toast());
        assertEquals(NAME, p.authName);
        assertEquals(PHONE, p.authPhone);
    }

    @Test
    public void fieldChecksWrongCodeAndABankWithoutSms() {
        Merchant m = loginAs("13800138000");
        Payment p = m.account.payment("093015900001", "20250110");
        ConsumerAuthenticationActivity a = open(p);
        View next = a.findViewById(R.id.next_step);
        // Each row holds name, ID number, phone number and the expected toast, and each row passes
        // every earlier check and fails one later check. So the order proves the checks run name,
        // ID length, phone present, phone format, code present. Row two drops one character,
        // leaving 17. Row four starts with "12", which fails the format check.
        String[][] steps = {
                {"", ID_NO, PHONE, "姓名不能为空!"},
                {NAME, ID_NO.substring(1), PHONE, "身份证号码必须是18位！"},
                {NAME, ID_NO, "", "手机号不能为空!"},
                {NAME, ID_NO, "12700137000", "请输入正确的手机号"},
                {NAME, ID_NO, PHONE, "请输入验证码！"}};
        // Every row fills all three fields again, so no value carries over from the row before.
        for (String[] s : steps) {
            fill(a, s[0], s[1], s[2]);
            tap(next);
            assertEquals(s[3], toast());
        }
        ((EditText) a.findViewById(R.id.authentication_num)).setText("123456");
        tap(next);
        waitForToast("验证码错误或已失效");
        // A wrong code starts no screen and leaves the payment unauthenticated.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(p.authName);

        // a card of a bank whose rule asks no SMS code: the code row hides and the form goes without one
        Payment boc = new Payment();
        boc.cardNo = "6216610200016587";
        boc.rrn = "101500000009";
        boc.transDate = "20250115";
        boc.sysTrace = "000009";
        // Adding the payment to the account lets the server answer the screen's query about it.
        m.account.payments.add(boc);
        ConsumerAuthenticationActivity b = open(boc);
        // The code row turning GONE shows that the bank's rule has arrived, so the form is then
        // submitted without a code.
        waitFor(() -> b.findViewById(R.id.rl_authentiction).getVisibility() == View.GONE);
        fill(b, NAME, ID_NO, PHONE);
        tap(b.findViewById(R.id.next_step));
        assertEquals(ConsumerAuthenticationSuccessActivity.class.getName(), submitted(b));
        assertEquals(ID_NO, boc.authIdCardNo);
    }
}
