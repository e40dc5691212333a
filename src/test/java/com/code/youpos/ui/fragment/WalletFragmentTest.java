/*
 * Robolectric tests of the main screen's wallet tab, run against the test server. Each test logs
 * in a seeded merchant, opens MainActivity on the wallet tab and waits for the server's balance
 * and withdrawal window before reading any view. The first test goes through the two tip dialogs,
 * the withdraw button and its follow-on screens. It then empties the wallet on the server and
 * refreshes. The second test edits the seeded withdrawal switch and time range before each open(),
 * so the tab shows them as closed.
 */
package com.code.youpos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.withdraw.WalletWithdrawalsDoingActivity;
import com.code.youpos.ui.activity.withdraw.WithdrawRecordActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.time.LocalTime;

public class WalletFragmentTest extends AppTest {

    /**
     * Reads the current text of a TextView; a view id that is not a TextView fails the cast with
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The main screen on its wallet tab, once the balance and the withdrawal window have arrived. */
    private static MainActivity open() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        tap(a.findViewById(R.id.tab_wallet));
        // Both conditions must hold, so with a zero balance the condition stays false. A test that
        // needs an empty wallet opens first and zeroes the balance afterwards, as
        // balanceTipsWithdrawAndRecords does.
        waitFor(() -> !text(a, R.id.tv_withdrawtime).isEmpty() && !text(a, R.id.total).equals("0.00"));
        return a;
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        // Compares class names, taken from the component of the intent that waitForStarted returns
        // for a, rather than Class objects.
        assertEquals(screen.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void balanceTipsWithdrawAndRecords() {
        Merchant m = loginAs("13800138000");
        MainActivity a = open();
        // The balance is expected with a thousands separator and two decimals.
        assertEquals("1,268.50", text(a, R.id.total));
        assertEquals("提现说明：提现时间为每日0:00-23:59", text(a, R.id.tv_withdrawtime));
        assertTrue(a.findViewById(R.id.withdraw).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.tv_accauth).getVisibility());

        tap(a.findViewById(R.id.tv_t1));
        assertNotNull(inDialogs("当日交易或出款失败交易待自动结算金额"));
        tapInDialog("我知道了");
        tap(a.findViewById(R.id.tv_dai));
        assertNotNull(inDialogs("历史交易待自动结算金额"));
        tapInDialog("我知道了");
        // After both 我知道了 taps no dialog with that button is left, so each tap closed its own tip.
        assertNull(inDialogs("我知道了"));

        tap(a.findViewById(R.id.withdraw));
        assertStarted(a, WalletWithdrawalsDoingActivity.class);
        tap(a.findViewById(R.id.ok_submit));
        assertStarted(a, WithdrawRecordActivity.class);

        // everything withdrawn meanwhile: a pull shows it and withdrawing is refused
        m.account.posT1Wallet = BigDecimal.ZERO;
        pull(a.findViewById(R.id.swipe_container));
        waitFor(() -> text(a, R.id.total).equals("0.00"));
        tap(a.findViewById(R.id.withdraw));
        assertEquals("无余额可提现", toast());
        // The refused tap must not start any activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withdrawalClosedOrOutOfHours() {
        loginAs("13800138000");
        // The withdrawal window lives in the server's seed JSON, so it is edited before open() so
        // that the screen fetches the new values.
        JsonObject window = server.state.seed.getAsJsonObject("money").getAsJsonObject("withdrawSwitch");
        window.addProperty("switchFlag", "0");
        MainActivity a = open();
        assertEquals("APP提现功能暂未开放", text(a, R.id.tv_amount_tixian));
        assertFalse(a.findViewById(R.id.withdraw).isEnabled());

        int h = LocalTime.now().getHour();
        // Puts the window one hour ahead so that the current time is outside it. At 14:xx the
        // range is 15:00-15:30. At 23:xx, where hour 24 would not be valid, it wraps to 0:00-0:30.
        String range = h < 23 ? (h + 1) + ":00-" + (h + 1) + ":30" : "0:00-0:30";
        window.addProperty("switchFlag", "1");
        window.addProperty("withdrawTimeRange", range);
        // A fresh MainActivity, so the changed switch and range are fetched anew rather than read
        // from a.
        MainActivity b = open();
        assertEquals("不在可提现时间范围内提现时间为每日" + range, text(b, R.id.tv_amount_tixian));
        assertFalse(b.findViewById(R.id.withdraw).isEnabled());
    }
}
