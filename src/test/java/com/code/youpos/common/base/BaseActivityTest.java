/*
 * Checks that logout on the top activity starts the login screen and finishes every activity the
 * test created, including the one below it.
 */
package com.code.youpos.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.code.youpos.AppTest;
import com.code.youpos.ui.activity.MainActivity;
import com.code.youpos.ui.activity.login.LoginAndRegActivity;
import com.code.youpos.ui.activity.login.LossPassActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseActivityTest extends AppTest {
    @Test
    public void logoutReturnsToLoginAndClosesTheOthers() {
        loginAs("13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LossPassActivity top = Robolectric.buildActivity(LossPassActivity.class).setup().get();
        // logout is called on the top activity only; main finishing as well shows that it reaches
        // activities besides its caller.
        top.logout();
        assertEquals(LoginAndRegActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(top.isFinishing());
    }
}
