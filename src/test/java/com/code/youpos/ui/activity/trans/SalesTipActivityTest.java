/*
 * A single test of the sales-slip screen. It opens the screen with a SingleTransactionInfo as
 * "transInfo", waits until iv_image holds the slip that the server drew for that transaction, and
 * checks the bitmap's size.
 */
package com.code.youpos.ui.activity.trans;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.bean.SingleTransactionInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SalesTipActivityTest extends AppTest {

    @Test
    public void showsTheSlipOfTheTransaction() {
        loginAs("13800138000");
        SingleTransactionInfo t = new SingleTransactionInfo();
        t.setId("900002");
        t.setRrn("184502900002");
        t.setTransDate("20250112");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SalesTipActivity.class).putExtra("transInfo", t);
        SalesTipActivity a = Robolectric.buildActivity(SalesTipActivity.class, intent).setup().get();
        ImageView slip = a.findViewById(R.id.iv_image);
        // The image arrives from the server after setup, so the test waits for a drawable before
        // reading it.
        waitFor(() -> slip.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) slip.getDrawable()).getBitmap();
        // the server's slip: 384 px wide, 28 px a line for the 8 lines of a code payment, plus margins
        assertEquals(384, b.getWidth());
        // 28 × 8 = 224 px of lines, plus 24 px of margins, gives 248 px.
        assertEquals(28 * 8 + 24, b.getHeight());
    }
}
