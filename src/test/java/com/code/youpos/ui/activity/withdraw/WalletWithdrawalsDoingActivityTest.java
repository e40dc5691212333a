/*
 * Tests of the wallet withdrawal screen. open() starts it and waits until both the card name and
 * the limits text are filled, since each can arrive separately. The tests then type an amount and
 * tap confirm, and check the toast, the next screen, and the wallet balance on the server. The
 * second test raises the balance above the maximum, so each limit check can be reached on its own.
 */
package com.code.youpos.ui.activity.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;

public class WalletWithdrawalsDoingActivityTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen as the wallet does and waits for the card, balance and limits. */
    private static WalletWithdrawalsDoingActivity open() {
        WalletWithdrawalsDoingActivity a = Robolectric.setupActivity(WalletWithdrawalsDoingActivity.class);
        // Both texts must be present, because the card name alone would let the tests read an
        // empty limits line.
        waitFor(() -> !text(a, R.id.card_name).isEmpty() && !text(a, R.id.tv_xian_limit).isEmpty());
        return a;
    }

    @Test
    public void withdrawsFromTheBalance() {
        Merchant m = loginAs("13800138000");
        WalletWithdrawalsDoingActivity a = open();
        assertEquals("中国工商银行-尾号0123", text(a, R.id.card_name));
        assertEquals("可结总余额：￥1268.50", text(a, R.id.qianbaoyue));
        assertEquals("本次提现不得少于10.00元，最多可提现50000.00元", text(a, R.id.tv_xian_limit));

        ((EditText) a.findViewById(R.id.tv_money)).setText("100");
        tap(a.findViewById(R.id.ok_tixian));
        Intent next = waitForStarted(a);
        assertEquals(WithdrawalsResultActivity.class.getName(), next.getComponent().getClassName());
        // 1268.50 − 100 = 1168.50 on the server. The screen finishes once the result screen
        // starts.
        assertEquals("1168.50", m.account.posT1Wallet.toPlainString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void amountChecksInOrderCardLinkAndBack() {
        Merchant m = loginAs("13800138000");
        // A balance of 60000.00, above the 50000.00 maximum, lets the balance check and the
        // maximum check fail apart.
        m.account.posT1Wallet = new BigDecimal("60000.00");
        WalletWithdrawalsDoingActivity a = open();
        EditText money = a.findViewById(R.id.tv_money);
        View ok = a.findViewById(R.id.ok_tixian);
        // An empty amount gets its own toast before any limit is checked.
        tap(ok);
        assertEquals("提现金额有误,重新操作", toast());
        // Withdraw-all fills in the full balance, not the maximum.
        tap(a.findViewById(R.id.tv_withdrawALL));
        assertEquals("60000.00", money.getText().toString());
        // 60000.01 is over both the balance and the maximum, yet the toast names the balance, so
        // the balance is checked first. 50000.01 fits the balance but exceeds the maximum. 9.99 is
        // under the 10.00 minimum.
        String[][] checks = {{"60000.01", "提现金额大于可提现金额"}, {"50000.01", "提现金额大于最大提现额"}, {"9.99", "提现金额小于最小提现额"}};
        for (String[] c : checks) {
            money.setText(c[0]);
            tap(ok);
            assertEquals(c[1], toast());
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        // None of the rejected amounts started a screen or changed the balance.
        assertEquals("60000.00", m.account.posT1Wallet.toPlainString());

        tap(a.findViewById(R.id.ti_sheng));
        ShadowActivity.IntentForResult card = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AddUndersignCardLimitActivity.class.getName(), card.intent.getComponent().getClassName());
        // The card-limit screen is started for a result with request code 102.
        assertEquals(102, card.requestCode);
        tap(a.findViewById(R.id.top_back));
        assertTrue(a.isFinishing());
    }
}
