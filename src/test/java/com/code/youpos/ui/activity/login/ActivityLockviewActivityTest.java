/*
 * Tests the gesture-lock screen in set mode (actionType 3) and in verify mode (actionType 2).
 * draw() turns a list of grid points into one touch gesture. openVerify() stores a gesture on the
 * server, plus a client key and the lock flag, before opening. Tests check the error line, the
 * toasts, the saved gesture and prefs, routing to the main or login screen, and a failure count
 * that survives a new instance. They also cover how a lapsed or failing client-key fetch is
 * handled.
 */
package com.code.youpos.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.core.utils.Config;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

public class ActivityLockviewActivityTest extends AppTest {

    /** The lock screen as the login screen opens it for the seeded merchant. */
    private static ActivityLockviewActivity open(int actionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLockviewActivity.class)
                .putExtra("actionType", actionType).putExtra("name", "13800138000");
        return Robolectric.buildActivity(ActivityLockviewActivity.class, intent).setup().get();
    }

    /** Draws through the points (0..8, row by row) on the lock view. */
    private static void draw(Activity a, int... points) {
        View lock = a.findViewById(R.id.lockview);
        // The view is treated as a 3 by 3 grid of square cells, each one third of its width.
        float cell = lock.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        // Sends points.length + 1 events: DOWN on the first point, MOVE on each later one, and UP
        // at the last point again. For 0, 3, 6 this gives DOWN at 0, MOVE at 3, MOVE at 6, UP at
        // 6.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Centre of cell p, with column p % 3 and row p / 3. For point 7 on a 300-pixel view,
            // that is (150, 250).
            MotionEvent e = MotionEvent.obtain(t, t, action, (p % 3 + .5f) * cell, (p / 3 + .5f) * cell, 0);
            lock.dispatchTouchEvent(e);
            // obtain() takes events from a pool, so each one is recycled after dispatch.
            e.recycle();
        }
    }

    private static String error(Activity a) {
        return ((TextView) a.findViewById(R.id.pattern_error)).getText().toString();
    }

    @Test
    public void changeSavesTwoEqualDrawsOfFourPoints() {
        Merchant m = loginAs("13800138000");
        ActivityLockviewActivity a = open(3);
        // Three points are below the four-point minimum and are not kept.
        draw(a, 0, 3, 6);
        assertEquals("至少连接4个点，请重新绘制", error(a));
        draw(a, 0, 3, 6, 7);
        assertEquals("请再次绘制手势密码", error(a));
        // A second draw that differs from the first is refused.
        draw(a, 0, 3, 6, 7, 8);
        assertEquals("与上次绘制不一致，请重新绘制", error(a));
        draw(a, 0, 3, 6, 7);
        // Reset drops the pending first draw.
        tap(a.findViewById(R.id.btn_reset));
        assertEquals("请绘制新的手势密码", ((TextView) a.findViewById(R.id.pattern_message)).getText().toString());
        // the reset dropped 0-3-6-7: this draw is a first one again
        draw(a, 1, 4, 7, 8);
        assertEquals("请再次绘制手势密码", error(a));
        draw(a, 1, 4, 7, 8);
        waitForToast("设置成功");
        // The saved gesture is the point indexes joined: 1, 4, 7, 8 become "1478".
        assertEquals("1478", m.gesture);
        // The lock flag is stored under a key made of a prefix and the mobile number.
        assertTrue(NorroVanApplication.sharedPrefs.getBoolean("lock_status13800138000", false));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private ActivityLockviewActivity openVerify() {
        // "0367" matches draw(a, 0, 3, 6, 7), the correct gesture in the verify tests.
        server.state.merchants.get("13800138000").gesture = "0367";
        // Stores a key the server knows, so verification can start without fetching a new one.
        NorroVanApplication.sharedPrefs.putString("client_value", server.state.newClientKey());
        NorroVanApplication.sharedPrefs.putBoolean("lock_status13800138000", true);
        return open(2);
    }

    @Test
    public void gestureLoginShowsRemainingTriesThenRoutes() {
        ActivityLockviewActivity a = openVerify();
        assertEquals("138****8000，欢迎回来", ((TextView) a.findViewById(R.id.pattern_hint)).getText().toString());
        // A wrong gesture uses one of five tries.
        draw(a, 0, 1, 2, 5);
        waitFor(() -> error(a).equals("密码错误，还可以输入4次"));
        // a client key the server no longer knows: the screen fetches a new one, the user draws again
        server.state.clientKeys.clear();
        draw(a, 0, 3, 6, 7);
        waitForToast("请重试...");
        // The refetched key is saved into Config.clientKey, and the server knows it.
        waitFor(() -> server.state.clientKeys.contains(Config.clientKey));
        draw(a, 0, 3, 6, 7);
        assertEquals(MainActivity.class.getName(), waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void afterFiveFailuresAsksForPasswordLoginAndSwitchesAccount() {
        ActivityLockviewActivity a = openVerify();
        // Five wrong draws count down from 4 to 0. After that even the correct gesture is refused.
        for (int left = 4; left >= 0; left--) {
            draw(a, 0, 1, 2, 5);
            String shown = "密码错误，还可以输入" + left + "次";
            waitFor(() -> error(a).equals(shown));
        }
        draw(a, 0, 3, 6, 7);
        assertEquals("请切换为账号密码登录", toast());
        tap(a.findViewById(R.id.tv_switch_account));
        assertEquals(LoginAndRegActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failuresCountOnAcrossARestart() {
        ActivityLockviewActivity a = openVerify();
        draw(a, 0, 1, 2, 5);
        waitFor(() -> error(a).equals("密码错误，还可以输入4次"));
        // A new instance keeps the count, so its first wrong draw shows 3 tries left.
        ActivityLockviewActivity restarted = open(2);
        draw(restarted, 0, 1, 2, 5);
        waitFor(() -> error(restarted).equals("密码错误，还可以输入3次"));
    }

    @Test
    public void aFailedKeyFetchIsTriedOnceMore() {
        ActivityLockviewActivity a = openVerify();
        // brokenKeyService() returns a counter of key requests. Exactly two are expected: the
        // first fetch and one more after it fails.
        AtomicInteger keyRequests = brokenKeyService();
        server.state.clientKeys.clear();
        draw(a, 0, 3, 6, 7);
        waitForToast("请重试...");
        waitFor(() -> keyRequests.get() == 2);
        // Waits longer to show that no third request follows.
        idleFor(500);
        assertEquals(2, keyRequests.get());
    }
}
