/*
 * Checks that LimitDetailsAct shows the day and month totals for card and code payments as used
 * over allowed, after one of each today.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

public class LimitDetailsActTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsUsedAndLimits() {
        Merchant m = loginAs("13800138000");
        // Both payments are dated today, so each counts in its day total and its month total:
        // 1200.50 in both card rows, and 80, shown as 80.00, in both code rows.
        paid(m, "pos", LocalDate.now(), "1200.50");
        paid(m, "code", LocalDate.now(), "80");
        Activity a = Robolectric.setupActivity(LimitDetailsAct.class);
        // tv_day_code filled in marks that the figures have arrived.
        waitFor(() -> text(a, R.id.tv_day_code).length() > 0);
        assertEquals("￥1200.50 / ￥200000.00", text(a, R.id.tv_month_trans));
        assertEquals("￥1200.50 / ￥50000.00", text(a, R.id.tv_day_trans));
        assertEquals("￥80.00 / ￥100000.00", text(a, R.id.tv_month_code));
        assertEquals("￥80.00 / ￥20000.00", text(a, R.id.tv_day_code));
    }
}
