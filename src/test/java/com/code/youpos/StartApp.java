/*
 * Runs a single test that covers the whole start. The server's base URL is set as a system
 * property before the activity is built, so the app can read it at launch. The finally block stops
 * the server even if a later step throws.
 */
package com.code.youpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.code.youpos.server.PosServer;
import com.code.youpos.ui.activity.login.LoginAndRegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the replacement server on 127.0.0.1 (port pos.server.port, 8080 by default), then
 * the app from its launcher activity under Robolectric; prints the screen's texts and writes target/start.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        PosServer server = new PosServer(Integer.getInteger("pos.server.port", 8080));
        server.start();
        System.setProperty("pos.base.url", server.baseUrl());
        try {
            Activity activity = Robolectric.buildActivity(LoginAndRegActivity.class).setup().get();
            // Fifty idles with 20 ms sleeps give network answers about a second to arrive through
            // the main looper before the screen is read.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            // Reuses AppTest's walk, so only visible texts and hints are listed, in view order.
            AppTest.texts(root, texts);
            System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + texts);
            // The bitmap takes the decor view's laid-out size, which the class qualifiers fix.
            // Native graphics mode lets draw produce real pixels.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            server.stop();
        }
    }
}
