/*
 * Robolectric tests for the screen where a merchant sends storefront photos to request both Alipay
 * and WeChat Pay. Each test fills the photo grid through its add tile and the bottom sheet that
 * follows, answers the camera or gallery itself, then taps next and checks what reached the
 * in-test server. shown() lets the main looper run before it searches, so every count reflects the
 * grid after its latest change. add() relies on shown() to find both the tile and the sheet's
 * option. The second test ends by clearing the shared ImageContainer.INSTANCE so its photos do not
 * carry into other tests.
 */
package com.code.youpos.ui.activity.registernew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.bean.ImageContainer;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.mine.WxAliPayResultAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ApplyAliWxPayActTest extends AppTest {

    /** The views under root showing text, once laid out. */
    private static List<View> shown(View root, String text) {
        // Running the main looper for 100 ms first lets posted adapter and layout work finish, so
        // a photo that was just added already has its "×" mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches views that are hidden or sit under hidden parents, so
        // they are dropped to keep counts equal to what a user sees.
        out.removeIf(v -> !v.isShown());
        return out;
    }

    /** Taps the grid's add tile and picks a source from the bottom sheet. */
    private static void add(ApplyAliWxPayAct act, String source) {
        RecyclerView grid = act.findViewById(R.id.recycleView_door);
        ((View) shown(grid, "+ 添加照片").get(0).getParent()).performClick();
        // Idling lets the bottom sheet appear, so getLatestDialog returns it and not an older
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        // The source option is searched in the sheet's own window, because it is not part of the
        // activity's view tree.
        shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source).get(0).performClick();
    }

    @Test
    public void storefrontPhotosFromCameraAndGalleryAreReportedForBothChannels() throws Exception {
        Merchant m = loginAs("13900139000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ApplyAliWxPayAct act = Robolectric.buildActivity(ApplyAliWxPayAct.class).setup().get();
        RecyclerView grid = act.findViewById(R.id.recycleView_door);
        // Tapping next with an empty grid must only toast a request for a storefront photo.
        act.findViewById(R.id.btn_next).performClick();
        assertEquals("请拍摄门头照照片", toast());

        add(act, "相机拍照");
        takePhoto(act, photoOf("shop 1"));
        waitFor(() -> shown(grid, "×").size() == 1);
        add(act, "从手机相册中选择");
        // The gallery choice starts an ACTION_PICK intent, and the test answers it with a
        // temporary file's Uri, as a gallery app would.
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("shop", ".jpg");
        Files.write(photo.toPath(), photoOf("shop 2"));
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        add(act, "相机拍照");
        takePhoto(act, photoOf("shop 3"));
        // three photos fill the grid: the add tile goes
        waitFor(() -> shown(grid, "×").size() == 3);
        assertEquals(0, shown(grid, "+ 添加照片").size());
        // Removing the second mark, the gallery photo, leaves two photos, and the add tile comes
        // back.
        shown(grid, "×").get(1).performClick();
        assertEquals(2, shown(grid, "×").size());
        assertEquals(1, shown(grid, "+ 添加照片").size());

        act.findViewById(R.id.btn_next).performClick();
        assertEquals(WxAliPayResultAct.class.getName(), waitForStarted(act).getComponent().getClassName());
        assertEquals("0", m.alipayStatus);
        assertEquals("0", m.wechatPayStatus);
        // Only the two photos still in the grid are uploaded with kind "105", and submitting sets
        // both channel statuses to "0".
        assertEquals(2, server.state.uploads.values().stream().filter(u -> u.kind.equals("105")).count());
    }

    @Test
    public void aSidewaysPhotoIsReportedUprightAndALostOneIsTold() {
        loginAs("13900139000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ApplyAliWxPayAct act = Robolectric.buildActivity(ApplyAliWxPayAct.class).setup().get();
        add(act, "相机拍照");
        takePhoto(act, sideways(photoOf("shop")));
        waitFor(() -> shown(act.findViewById(R.id.recycleView_door), "×").size() == 1);
        add(act, "相机拍照");
        takePhoto(act, photoOf("shop"), false);
        waitFor(() -> shown(act.findViewById(R.id.recycleView_door), "×").size() == 2);
        act.findViewById(R.id.btn_next).performClick();
        waitFor(() -> !server.state.uploads.isEmpty());
        // The first upload must pass the wide check, so the sideways shot was turned before it was
        // sent.
        assertTrue(wide(server.state.uploads.values().iterator().next().bytes));
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        shadowOf(Robolectric.buildActivity(ApplyAliWxPayAct.class).setup().get()).callOnActivityResult(99, Activity.RESULT_OK, null);
        // The fresh instance has no saved file for this camera answer, so it shows the "file does
        // not exist" toast instead of adding a photo.
        assertEquals("拍照保存的图片不存在", toast());
        ImageContainer.INSTANCE.clear(); // as leaving the screen does
    }
}
