/*
 * Checks the rates FeeDetailsAct shows for two seeded merchants. The one whose new-merchant rates
 * have ended sees standard debit, credit and code rates with textView13 hidden. The other sees
 * lower rates with textView13 shown.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeeDetailsActTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Activity open() {
        Activity a = Robolectric.setupActivity(FeeDetailsAct.class);
        // The code rate filled in marks that the rates have arrived.
        waitFor(() -> text(a, R.id.tv_qrcode_rate).length() > 0);
        return a;
    }

    @Test
    public void ratesAndTheNewMerchantNotice() {
        // the new-merchant rates ended: standard rates, no notice
        loginAs("13800138000");
        Activity a = open();
        assertEquals("0.50%", text(a, R.id.tv_debit_rate));
        assertEquals("0.60%", text(a, R.id.tv_credit_rate));
        assertEquals("0.38%", text(a, R.id.tv_qrcode_rate));
        // The notice is hidden only once loading has finished, so this waits rather than asserting
        // at once.
        waitFor(() -> a.findViewById(R.id.textView13).getVisibility() == View.GONE);

        loginAs("13900139000");
        Activity b = open();
        assertEquals("0.38%", text(b, R.id.tv_debit_rate));
        assertEquals("0.25%", text(b, R.id.tv_qrcode_rate));
        assertEquals(View.VISIBLE, b.findViewById(R.id.textView13).getVisibility());
    }
}
