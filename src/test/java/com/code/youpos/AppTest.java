package com.code.youpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.common.bean.UserBaseInfo;
import com.code.youpos.core.utils.Config;
import com.code.youpos.server.Merchant;
import com.code.youpos.server.PosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against a fresh replacement server on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected PosServer server;

    @Before
    public void startServer() throws Exception {
        server = new PosServer(0);
        server.start();
        System.setProperty("pos.base.url", server.baseUrl());
        Config.clientKey = null;
        Config.userBaseInfo = null;
        Config.merchantInformation = null;
        Config.isLogin = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The state a password login leaves behind: a client key and the session in prefs and Config. */
    protected Merchant loginAs(String mobile) {
        Merchant m = server.state.merchants.get(mobile);
        String key = server.state.newClientKey();
        Config.clientKey = key;
        NorroVanApplication.sharedPrefs.putString("client_value", key);
        UserBaseInfo info = new UserBaseInfo();
        info.setSessionId(server.state.login(m).id);
        Config.userBaseInfo = info;
        Config.isLogin = true;
        NorroVanApplication.sharedPrefs.putObject("sessionid", info);
        NorroVanApplication.sharedPrefs.putBoolean("is_login", true);
        return m;
    }

    /** Idles the main looper until the condition holds (network answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** Waits for the next activity the given one starts. */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the visible text views under the view, in order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String s = t.getText().length() > 0 ? t.getText().toString() : String.valueOf(t.getHint() == null ? "" : t.getHint());
            if (!s.isEmpty()) out.add(s);
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
