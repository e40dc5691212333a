/*
 * Checks the application's consent gate by counting receivers registered for the consent action
 * and by whether the notice database file exists. With no stored consent, one receiver waits and
 * the database is absent. The broadcast then creates the database and removes the receiver. With
 * the stored flag, onCreate does the setup at once and leaves no receiver.
 */
package com.code.youpos.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NorroVanApplicationTest {
    private static final String CONSENT = "com.code.youpos.yinsiBroadcast";

    /**
     * Counts only filters with the consent action, so other receivers the app registers do not
     * change the numbers.
     */
    private int consentReceivers(NorroVanApplication app) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(CONSENT)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sdksWaitForConsentBroadcastThenStartOnce() {
        NorroVanApplication app = (NorroVanApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, NorroVanApplication.getInstance());
        assertFalse(app.getDatabasePath("youpos_notice.db").exists());
        assertEquals(1, consentReceivers(app));

        // The broadcast is delivered through the main looper, hence the idle before checking.
        app.sendBroadcast(new Intent(CONSENT).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getDatabasePath("youpos_notice.db").exists());
        assertEquals(0, consentReceivers(app));
    }

    @Test
    public void storedConsentStartsSdksAtOnce() {
        NorroVanApplication app = (NorroVanApplication) RuntimeEnvironment.getApplication();
        NorroVanApplication.sharedPrefs.putBoolean("yinsi_status", true);

        // The application already exists before the test, so onCreate is run again by hand after
        // the flag is stored.
        app.onCreate();

        assertTrue(app.getDatabasePath("youpos_notice.db").exists());
        assertEquals(0, consentReceivers(app));
    }
}
