/*
 * Checks ExpenseDetailsActivity's list of charges. Rows load ten at a time as the user pushes up
 * at the bottom, paging stops when the server has no more, and a pull refreshes back to page one.
 * An account with no charges shows the no_data view instead. The 23 payments added here plus the
 * charges already on the account come to 25 rows.
 */
package com.code.youpos.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ExpenseDetailsActivityTest extends AppTest {

    private static int rows(ListView list) {
        // The load-more footer counts in getCount(), so it is subtracted to leave data rows only.
        return list.getCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the last row and pushes the list up, as to see more. */
    private static void pushUpAtBottom(Activity a) {
        ListView list = a.findViewById(R.id.list);
        // Selecting the last row and idling the main looper lays the list out at its end, which
        // the refresh layout needs before a drag counts as load-more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = a.findViewById(R.id.life_circle_list_refresh);
        long t = SystemClock.uptimeMillis();
        // Down at y 400, move and lift at y 100: the finger goes up by 300 pixels, pushing the
        // content up past its end.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pagesOfTenLoadMoreAndRefresh() {
        Merchant m = loginAs("13800138000");
        for (int i = 0; i < 23; i++) paid(m, "code", LocalDate.now(), "100");
        Activity a = Robolectric.setupActivity(ExpenseDetailsActivity.class);
        ListView list = a.findViewById(R.id.list);
        waitFor(() -> rows(list) == 10);
        List<String> first = new ArrayList<>();
        texts(list, first);
        // A 100 code payment yields a 0.38 fee, that is 100 × 0.38%, the code rate
        // FeeDetailsActTest shows for this merchant.
        assertEquals("微信收款手续费  ￥0.38", first.get(0));
        assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());

        pushUpAtBottom(a);
        waitFor(() -> rows(list) == 20);
        pushUpAtBottom(a);
        // The third page holds only the 5 rows left, 25 in all.
        waitFor(() -> rows(list) == 25);
        pushUpAtBottom(a);
        // A further push finds no more: after idling, the count stays 25 and the footer has been
        // removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, rows(list));
        assertEquals(0, list.getFooterViewsCount());

        pull(a.findViewById(R.id.life_circle_list_refresh));
        // Refresh drops the pages already loaded and starts again from page one.
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void emptyFirstPageShowsNoData() {
        loginAs("13900139000");
        Activity a = Robolectric.setupActivity(ExpenseDetailsActivity.class);
        // This merchant has no charges, so the first page comes back empty.
        waitFor(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a.findViewById(R.id.list)));
    }
}
