/*
 * Checks WxAliPayResultAct, which shows the merchant's two channel statuses in words and colour
 * and lets the merchant apply for channels not yet open. apply() taps btn_top, confirms the dialog
 * and waits for the button to hide, which it does once the reloaded statuses leave nothing to
 * apply for. Statuses are read from and written to the Merchant held by the test server.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WxAliPayResultActTest extends AppTest {

    private static void assertStatus(Activity a, int id, String text, int color) {
        TextView v = a.findViewById(id);
        assertEquals(text, v.getText().toString());
        // The colour resource is resolved for this context before it is compared with the view's
        // current text colour.
        assertEquals(ContextCompat.getColor(a, color), v.getCurrentTextColor());
    }

    /** The status screen as "mine" opens it, once the statuses have arrived. */
    private static ActivityController<WxAliPayResultAct> open() {
        ActivityController<WxAliPayResultAct> c = Robolectric.buildActivity(WxAliPayResultAct.class).setup();
        // The wx status text stays empty until the statuses arrive.
        waitFor(() -> ((TextView) c.get().findViewById(R.id.tv_header_tishiwx)).length() > 0);
        return c;
    }

    /** Taps apply, confirms the notice and waits for the reloaded statuses. */
    private static void apply(Activity a) {
        tap(a.findViewById(R.id.btn_top));
        tapInDialog("确定");
        waitFor(() -> a.findViewById(R.id.btn_top).getVisibility() == View.GONE);
    }

    @Test
    public void appliesForBothUnopenedChannels() {
        Merchant m = loginAs("13900139000");
        Activity a = open().get();
        assertStatus(a, R.id.tv_header_tishiali, "待开通", R.color.status_unopened);
        assertStatus(a, R.id.tv_header_tishiwx, "待开通", R.color.status_unopened);
        apply(a);
        // Applying sets both statuses to "0", which shows as the pending message.
        assertEquals("0", m.alipayStatus);
        assertEquals("0", m.wechatPayStatus);
        assertStatus(a, R.id.tv_header_tishiali, "开通申请已提交，请耐心等待~", R.color.status_pending);
        assertStatus(a, R.id.tv_header_tishiwx, "开通申请已提交，请耐心等待~", R.color.status_pending);
    }

    @Test
    public void reappliesForTheFailedChannelOnly() {
        Merchant m = loginAs("13800138000");
        // Status "2" together with wxRemark shows as a failure, with the remark as its reason.
        m.wechatPayStatus = "2";
        m.wxRemark = "门头照不清晰";
        ActivityController<WxAliPayResultAct> c = open();
        Activity a = c.get();
        assertStatus(a, R.id.tv_header_tishiali, "开通成功", R.color.status_done);
        // Success and failure share status_done; only unopened and pending have their own colours.
        assertStatus(a, R.id.tv_header_tishiwx, "开通失败\n原因：门头照不清晰", R.color.status_done);
        apply(a);
        assertEquals("0", m.wechatPayStatus);
        // Alipay was already "1" and is left alone: only the failed channel is sent.
        assertEquals("1", m.alipayStatus);

        m.alipayStatus = "N";
        c.pause().resume();
        // After resume the statuses are reloaded, and "N" brings btn_top back because there is
        // again a channel to apply for.
        waitFor(() -> a.findViewById(R.id.btn_top).getVisibility() == View.VISIBLE);
        apply(a);
        assertEquals("0", m.alipayStatus);
    }
}
