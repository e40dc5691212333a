package com.code.youpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.code.youpos.common.base.NorroVanApplication;
import com.code.youpos.common.bean.UserBaseInfo;
import com.code.youpos.common.uitls.ViewClickUtils;
import com.code.youpos.common.uitls.EncryptUtil;
import com.code.youpos.core.utils.Config;
import com.code.youpos.server.Account;
import com.code.youpos.server.Merchant;
import com.code.youpos.server.PosServer;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Runs each request at once on the calling thread (the answer still comes through the main looper), so answers keep their order. */
    protected static void requestsInOrder() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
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
        NorroVanApplication.sharedPrefs.putString("user_names", EncryptUtil.INSTANCE.encrypt(mobile));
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

    /** Waits for the next activity the given one starts (after the last tap: see tap). */
    protected static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Clicks the view as a user does after a pause: past the screens' 800 ms click debounce. The app's
     * started activities are cleared first, so a later wait reads only what this tap starts.
     */
    protected static void tap(View view) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ViewClickUtils.INSTANCE.setLastClickTime(view, 0L);
        view.performClick();
    }

    /** Types on the password keyboard a tap on the field opens ("⌫" deletes). */
    protected static void typePassword(Activity activity, View field, String text) {
        tap(field);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View keyboard = content.getChildAt(content.getChildCount() - 1);
        for (char c : text.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            keyboard.findViewsWithText(keys, String.valueOf(c), View.FIND_VIEWS_WITH_TEXT);
            keys.get(0).performClick();
        }
    }

    /** The texts of the latest dialog while it shows. */
    protected static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) texts(d.getWindow().getDecorView(), out);
        return out;
    }

    /** The view of a showing dialog whose text contains text (the latest dialog's first), or null. */
    protected static View inDialogs(String text) {
        ArrayList<View> found = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** Waits for a dialog button labelled label and taps it (the dialog acts on it through the main looper). */
    protected static void tapInDialog(String label) {
        View[] button = new View[1];
        waitFor(() -> (button[0] = inDialogs(label)) != null);
        tap(button[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull-to-refresh: the spinner shows and the layout's listener runs. */
    protected static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** A payment the server took from the merchant on that day (card "pos" or code "code"), as swept records it. */
    protected static Account.Payment paid(Merchant m, String channel, LocalDate day, String amount) {
        Account.Payment p = new Account.Payment();
        p.channel = channel;
        p.transCode = "pos".equals(channel) ? "0200" : "0AY100";
        p.transDate = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        p.transTime = String.format("%06d", 80000 + m.account.payments.size());
        p.amount = new BigDecimal(amount);
        p.fee = p.amount.multiply(new BigDecimal("0.0038")).setScale(2, RoundingMode.HALF_UP);
        m.account.payments.add(p);
        return p;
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

    /** A new merchant (legal name 张三) at an onboarding node, logged in; grade "3" is an individual (C1). */
    protected Merchant onboardingMerchant(String mobile, String grade, String node) {
        Merchant m = new Merchant();
        m.merchId = server.state.newMerchId();
        m.mobile = mobile;
        m.legalName = "张三";
        m.gradeMerchLevel = grade;
        m.accessNode = node;
        server.state.merchants.put(mobile, m);
        return loginAs(mobile);
    }

    /** A photo of a card: its text lines in black on white, as JPEG. */
    protected static byte[] photoOf(String... lines) {
        BufferedImage img = new BufferedImage(1000, 60 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 44));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 40, 90 + 90 * i);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Acts as the camera app for the capture the activity just started: the photo goes to the capture's output and to
     * the file that its media row names, then RESULT_OK.
     */
    protected static void takePhoto(Activity activity, byte[] jpeg) {
        takePhoto(activity, jpeg, true);
    }

    /** Without a path, the photo's media row names no file (its path column is null) and the photo is had through its Uri alone. */
    protected static void takePhoto(Activity activity, byte[] jpeg, boolean withPath) {
        Intent camera = waitForStarted(activity);
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) throw new AssertionError("no capture: " + camera);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(output, () -> new ByteArrayInputStream(jpeg));
        if (!withPath) {
            ContentValues noPath = new ContentValues();
            noPath.putNull(MediaStore.Images.Media.DATA);
            activity.getContentResolver().update(output, noPath, null, null);
        }
        try (Cursor row = activity.getContentResolver().query(output, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (row != null && row.moveToFirst() && row.getString(0) != null) {
                File file = new File(row.getString(0));
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), jpeg);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The photo as a camera held sideways saves it: its pixels turned a quarter left, with EXIF saying to turn them back. */
    protected static byte[] sideways(byte[] jpeg) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(jpeg));
            BufferedImage turned = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = turned.createGraphics();
            g.translate(0, img.getWidth());
            g.rotate(-Math.PI / 2);
            g.drawImage(img, 0, 0, null);
            File file = File.createTempFile("sideways", ".jpg");
            ImageIO.write(turned, "jpg", file);
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Whether the image is wider than tall, as photoOf draws it. */
    protected static boolean wide(byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            return img.getWidth() > img.getHeight();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Idles the main looper for the time given, so what answers start meanwhile runs. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Makes the server's client-key answers unreadable to the app; counts the key requests. */
    protected AtomicInteger brokenKeyService() {
        AtomicInteger requests = new AtomicInteger();
        server.register("GetClientPrivateKey", PosServer.Guard.NONE, c -> {
            requests.incrementAndGet();
            return PosServer.reply(PosServer.OK, "成功", "no key");
        });
        return requests;
    }

    /** Acts as the face SDK for the liveness capture the activity just started: the best frame in IntentUtils, then RESULT_OK. */
    protected static void liveness(Activity activity, byte[] jpeg) {
        Intent face = waitForStarted(activity);
        IntentUtils.getInstance().setmBitmap(Base64.getEncoder().encodeToString(jpeg));
        shadowOf(activity).receiveResult(face, Activity.RESULT_OK, null);
    }
}
