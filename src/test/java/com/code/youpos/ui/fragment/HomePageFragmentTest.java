/*
 * Tests of MainActivity's home tab. open() starts the activity and waits until the day code limit
 * text is filled, before the tests read limits, progress bars, banners and dialogs. Payments are
 * put on the server with paid() before opening, so the month and day totals come from them. Other
 * tests cover the first-run prompts: the initial password, ID expiry, and card binding, which
 * pauses for 12 hours using a time stored in shared preferences. The last test covers where each
 * tile leads. TODAY is read once, so every date built in a run matches the others.
 */
package com.code.youpos.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity;
import com.code.youpos.ui.activity.homepage.ServiceFeeActivity;
import com.code.youpos.ui.activity.mine.LimitDetailsAct;
import com.code.youpos.ui.activity.mine.ModifyPasswordActivity;
import com.code.youpos.ui.activity.mine.UpdateExpirseInfoAct;
import com.code.youpos.ui.activity.receivablespay.ReceivablesInputMoneyActivity;
import com.code.youpos.ui.activity.trans.TransRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class HomePageFragmentTest extends AppTest {
    private static final LocalDate TODAY = LocalDate.now();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int progress(Activity a, int id) {
        return ((ProgressBar) a.findViewById(id)).getProgress();
    }

    /** The app's main screen as the login opens it, once the home tab shows the limits. */
    private static MainActivity open() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> !text(a, R.id.tv_day_has_code).isEmpty());
        return a;
    }

    private static void assertStarted(Activity a, Class<?> screen) {
        assertEquals(screen.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannersAndLimitsFromTheServersPayments() throws Exception {
        Merchant m = loginAs("13800138000");
        // Last month's 9000 falls outside both the month and the day totals, so the POS month
        // total stays at 2500.
        paid(m, "pos", TODAY, "2500");
        paid(m, "code", TODAY, "300");
        paid(m, "pos", TODAY.minusMonths(1), "9000");
        MainActivity a = open();
        assertEquals("￥2,500.00", text(a, R.id.tv_month_use_trans));
        assertEquals("限额￥200,000.00", text(a, R.id.tv_month_has_trans));
        // Progress is the percentage of the limit with the fraction dropped. 2,500 of 200,000 is
        // 1.25, shown as 1. 2,500 of 50,000 is 5.
        assertEquals(1, progress(a, R.id.month_trans_progress));
        assertEquals("￥2,500.00", text(a, R.id.tv_day_use_trans));
        assertEquals("限额￥50,000.00", text(a, R.id.tv_day_has_trans));
        assertEquals(5, progress(a, R.id.day_trans_progress));
        assertEquals("￥300.00", text(a, R.id.tv_month_use_code));
        assertEquals("限额￥100,000.00", text(a, R.id.tv_month_has_code));
        // 300 of 100,000 is 0.3, shown as 0. 300 of 20,000 is 1.5, shown as 1.
        assertEquals(0, progress(a, R.id.month_code_progress));
        assertEquals("限额￥20,000.00", text(a, R.id.tv_day_has_code));
        assertEquals(1, progress(a, R.id.day_code_progress));

        // the launch banner (fileType 2) is left out; the other two turn every 5 s, round and round
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // the first page shows the server's image of fileNum 1
        ImageView first = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        waitFor(() -> first.getDrawable() != null);
        // The shown bitmap is compared pixel by pixel with the image fetched directly from the
        // server. The NATIVE graphics mode on this test gives both bitmaps real pixels.
        try (InputStream in = new URL(server.baseUrl() + "/v1/posmerapp/banner/new-merchant.png").openStream()) {
            assertTrue(((BitmapDrawable) first.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(in)));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After 5 s the pager moves to page 1, and after 5 s more it wraps back to page 0.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());

        // a payment taken since shows after a pull
        paid(m, "code", TODAY, "700");
        pull(a.findViewById(R.id.swipe_container));
        // 300 + 700 = 1,000 of 20,000 is 5 percent.
        waitFor(() -> text(a, R.id.tv_day_use_code).equals("￥1,000.00"));
        assertEquals(5, progress(a, R.id.day_code_progress));
        // The refresh indicator must stop once the new data has arrived.
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipe_container)).isRefreshing());
    }

    @Test
    public void noCreditCardAndExpiringIdAreOffered() {
        Merchant m = loginAs("13800138000");
        // The ID end date, 10 days ahead in yyyyMMdd form, produces the "expires in 10 days"
        // dialog.
        m.account.idCardEnd = TODAY.plusDays(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        MainActivity a = open();
        waitFor(() -> inDialogs("将于10天后过期") != null);
        tapInDialog("立即更新");
        assertStarted(a, UpdateExpirseInfoAct.class);
        tapInDialog("立即绑定");
        // The ID prompt and the card prompt are both shown, and each button starts its own screen.
        assertStarted(a, AddUndersignCardLimitActivity.class);
    }

    @Test
    public void firstRunChecksRules() {
        requestsInOrder();
        Merchant m = loginAs("13800138000");
        // still on the initial password: only the password change
        m.isInitialPwd = "1";
        MainActivity a = open();
        Intent pwd = waitForStarted(a);
        assertEquals(ModifyPasswordActivity.class.getName(), pwd.getComponent().getClassName());
        // The password screen is told through the isInitialPwd extra that this is the forced first
        // change.
        assertTrue(pwd.getBooleanExtra("isInitialPwd", false));
        assertNull(inDialogs("立即绑定"));

        // expired ID: the other message; the card prompt once per 12 hours
        m.isInitialPwd = "0";
        // An end date 3 days past counts as expired, which gives the expired message and not the
        // countdown.
        m.account.idCardEnd = TODAY.minusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE);
        open();
        assertNotNull(inDialogs("立即绑定"));
        assertNotNull(inDialogs("身份证件已过期"));
        // Clearing dialogs means the next open is judged only by the dialogs it shows itself.
        ShadowDialog.reset();
        open();
        assertNull(inDialogs("立即绑定"));
        // The last card-prompt time is kept per phone number, under that number followed by
        // "actbank_time".
        String key = "13800138000actbank_time";
        // Moving the stored time back 12 × 3,600,000 + 1 ms puts it just past the 12-hour pause,
        // so the prompt returns.
        NorroVanApplication.sharedPrefs.putLong(key, NorroVanApplication.sharedPrefs.getLong(key) - 12 * 3_600_000L - 1);
        open();
        assertNotNull(inDialogs("立即绑定"));
    }

    @Test
    public void tilesOpenTheirScreens() {
        Merchant m = loginAs("13800138000");
        // A unionPayStatus of "0" makes the QR-pay tile ask to open the service first.
        m.account.unionPayStatus = "0";
        MainActivity a = open();
        tap(a.findViewById(R.id.home_servicefee));
        assertStarted(a, ServiceFeeActivity.class);
        tap(a.findViewById(R.id.detail));
        assertStarted(a, LimitDetailsAct.class);
        tap(a.findViewById(R.id.home_order));
        Intent trans = waitForStarted(a);
        assertEquals(TransRecordActivity.class.getName(), trans.getComponent().getClassName());
        assertEquals("全部交易查询", trans.getStringExtra("orderType"));

        // union-pay scan not open yet: the dialog opens it on the server, then amount entry
        tap(a.findViewById(R.id.home_qrcodepay));
        tapInDialog("立即开通");
        assertStarted(a, ReceivablesInputMoneyActivity.class);
        // Confirming the dialog sets the status to "1" on the server, so the second tap skips the
        // dialog.
        assertEquals("1", m.account.unionPayStatus);
        ShadowDialog.reset();
        tap(a.findViewById(R.id.home_qrcodepay));
        assertStarted(a, ReceivablesInputMoneyActivity.class);
        assertNull(inDialogs("立即开通"));
    }
}
