/*
 * Tests ReceivablesInputMoneyActivity, where a merchant types an amount, scans the customer's
 * payment code and is taken to a result screen. The first test runs the whole path. ScanActivity
 * decodes a generated QR photo, and the code, the device's location and its geocoded address are
 * stored with the payment; ReceivablesResultActivity then shows the order number. The other tests
 * check the amount field's input rules and the camera request, and that each channel's code maps
 * to its own trans code. They also check that an invalid code, or an amount over the day's code
 * limit, is refused. Payments are read from the merchant's account on the test server.
 */
package com.code.youpos.ui.activity.receivablespay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Account;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.scan.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ReceivablesInputMoneyActivityTest extends AppTest {
    /**
     * One sample customer code for each channel; each is expected under its own trans code below.
     */
    private static final String WECHAT = "134567890123456789", ALIPAY = "287654321098765432", UNIONPAY = "6223456789012345678";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The customer's payment code as the camera app's photo of it. */
    private static Bitmap qrPhoto(String code) throws Exception {
        // Renders the code at 240 by 240, the size the pixel loop below assumes.
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        // Row-major fill: pixel i sits at x = i % 240, y = i / 240, so i = 481 is x 1, y 2.
        for (int i = 0; i < pixels.length; i++) pixels[i] = qr.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    private static ReceivablesInputMoneyActivity enter(String amount) {
        ReceivablesInputMoneyActivity a = Robolectric.setupActivity(ReceivablesInputMoneyActivity.class);
        ((EditText) a.findViewById(R.id.et_input_money)).setText(amount);
        // Next either toasts a refusal, asks for the camera, or starts the scan, depending on
        // amount and permission.
        tap(a.findViewById(R.id.next_step));
        return a;
    }

    /** Enters the amount, then hands back the code as ScanActivity does; the next screen. */
    private static Intent collect(String amount, String code) {
        ReceivablesInputMoneyActivity a = enter(amount);
        // Skips the scan screen by answering the started intent with the barCode extra that
        // ScanActivity returns.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("barCode", code));
        return waitForStarted(a);
    }

    private static Account.Payment last(Merchant m) {
        List<Account.Payment> all = m.account.payments;
        // Each successful collection appends one payment; an empty list makes get(-1) throw.
        return all.get(all.size() - 1);
    }

    /** The device's geocoder: every spot is at the test's address (Robolectric's keeps one per instance). */
    @Implements(Geocoder.class)
    public static class Place {
        /**
         * Static, so it can be set before the activity builds its own Geocoder and every instance
         * then sees it.
         */
        static Address address;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max and returns the one address.
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = Place.class)
    public void scannedCodeIsCollectedWithTheDevicesPlace() throws Exception {
        Merchant m = loginAs("13800138000");
        // Both grants are given up front, so no request interrupts the scan and the location can
        // be read.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fix gives the first two parts of termStation, 22.54 and 114.06.
        shadowOf(lm).simulateLocation(fix);
        Place.address = new Address(Locale.CHINA);
        Place.address.setLocality("深圳市");
        Place.address.setAddressLine(0, "广东省深圳市福田区深南大道1号");

        // Typed as 12.5 and stored with two decimals as 12.50.
        ReceivablesInputMoneyActivity a = enter("12.5");
        Intent scan = shadowOf(a).getNextStartedActivity();
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        Intent camera = shadowOf(scanner).getNextStartedActivity();
        // ScanActivity takes its photo through the system camera, and the reply carries the bitmap
        // in the data extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qrPhoto(WECHAT)));
        assertTrue(scanner.isFinishing());
        // The scanner's result, holding the decoded code, goes back to the money screen as the
        // scan's answer.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        Intent result = waitForStarted(a);
        Account.Payment p = last(m);
        assertEquals(WECHAT, p.trxQrNo);
        // The WECHAT code is collected under trans code 0AY100.
        assertEquals("0AY100", p.transCode);
        assertEquals("12.50", p.amount.toPlainString());
        // termStation joins latitude, longitude and the geocoded address line with commas.
        assertEquals("22.54,114.06,广东省深圳市福田区深南大道1号", p.termStation);
        assertNotNull(p.termIp);
        // paystatus 3 marks a completed collection; the last test gets 2 for a refused one.
        assertEquals(3, result.getIntExtra("paystatus", 0));
        ReceivablesResultActivity shown = Robolectric.buildActivity(ReceivablesResultActivity.class, result).setup().get();
        // The result screen shows success with the order number of the stored payment.
        assertEquals("收款成功\n订单号：" + p.orderNo, ((TextView) shown.findViewById(R.id.tv_msg_content)).getText().toString());
    }

    @Test
    public void amountFieldRulesAndCameraPermission() {
        loginAs("13800138000");
        // A single space counts as no amount.
        ReceivablesInputMoneyActivity a = enter(" ");
        assertEquals("请输入收款金额", toast());
        EditText money = a.findViewById(R.id.et_input_money);
        // Each pair is the text typed and what the field then holds: a lone point gains a leading
        // 0, a leading 0 before a digit gains a point, and anything past two decimals is cut.
        String[][] typed = {{".", "0."}, {"05", "0.5"}, {"12.345", "12.34"}};
        for (String[] t : typed) {
            money.setText(t[0]);
            assertEquals(t[1], money.getText().toString());
        }

        // Without camera permission the tap asks for it instead of starting the scan.
        tap(a.findViewById(R.id.next_step));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(120, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Robolectric records the system permission dialog as a started activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // all granted (PERMISSION_GRANTED is 0): the scan starts
        a.onRequestPermissionsResult(120, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(ScanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachChannelsCodeGoesWithItsTransCodeAndARefusalShowsFailure() {
        Merchant m = loginAs("13800138000");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int before = m.account.payments.size();
        ReceivablesInputMoneyActivity a = enter("10");
        // 1234567 matches no channel's code, so it is refused and nothing is started.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("barCode", "1234567"));
        assertEquals("无效二维码", toast());
        assertNull(shadowOf(a).getNextStartedActivity());

        String[][] channels = {{ALIPAY, "0AW100"}, {UNIONPAY, "0AB100"}};
        for (String[] c : channels) {
            // Each code is collected (paystatus 3) and recorded under its own trans code.
            assertEquals(3, collect("20", c[0]).getIntExtra("paystatus", 0));
            assertEquals(c[1], last(m).transCode);
        }
        // above what is left of the day's code limit: not taken
        assertEquals(2, collect("20000", WECHAT).getIntExtra("paystatus", 0));
        // Only the two successful collections added payments; the invalid code and the refused
        // amount left none.
        assertEquals(before + 2, m.account.payments.size());
    }
}
