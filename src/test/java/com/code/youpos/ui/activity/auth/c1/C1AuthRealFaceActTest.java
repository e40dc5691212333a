/*
 * Drives the personal face-verification screen under Robolectric against the test server. Every
 * test starts through open(), which seeds an onboarding merchant, grants camera and storage
 * permissions, and passes a display name and the comparison flag in the intent. The test then
 * clicks views and feeds a liveness frame or a camera photo through the AppTest helpers. It
 * answers any dialog with answer(). Results are checked on toasts, on the next started screen, on
 * the merchant's accessNode and on the uploads the server recorded.
 */
package com.code.youpos.ui.activity.auth.c1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;
import com.code.youpos.ui.activity.login.LoginAndRegActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class C1AuthRealFaceActTest extends AppTest {
    /**
     * Reassigned by every open() call, so it always refers to the merchant from the latest seed.
     * Tests read its accessNode, and use its merchId to key failures on the server.
     */
    private Merchant m;

    private C1AuthRealFaceAct open() {
        m = onboardingMerchant("13700137000", "3", "4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C1AuthRealFaceAct.class)
                .putExtra("eName", "张三").putExtra("isAllowComparison", true);
        // setup() runs the whole create-to-resume lifecycle, so any toast posted at startup can
        // already be read when this returns.
        return Robolectric.buildActivity(C1AuthRealFaceAct.class, intent).setup().get();
    }

    /**
     * Reads a TextView's current text as a plain String, for equality checks.
     */
    private static String text(C1AuthRealFaceAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the dialog showing now. */
    private static void answer(int button) {
        // A dialog may be shown after some asynchronous work, so this waits until the latest
        // dialog is really showing before pressing its button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so the caller sees its effects at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void licenceRefusedIsShownAndTheLivenessFrameBehindItAuthenticates() {
        C1AuthRealFaceAct act = open();
        // Without a licensed face SDK, initialisation fails during startup and the screen reports
        // it in a toast.
        assertEquals("初始化失败 = -1, 人脸识别授权校验失败（YOUR_FACE_LICENSE_ID）", toast());
        assertEquals("人脸识别(张三)", text(act, R.id.tvauthName));
        act.findViewById(R.id.finish).performClick();
        // Finishing before any face photo exists is refused with a prompt, and nothing is
        // submitted.
        assertEquals("请进行刷脸认证", toast());

        act.setAuthReady(true); // as a licensed SDK would
        act.findViewById(R.id.inImage).performClick();
        // With the SDK marked ready, the photo area first shows a dialog, and its positive button
        // leads on to the liveness capture.
        answer(AlertDialog.BUTTON_POSITIVE);
        liveness(act, photoOf("face"));
        waitForToast("图片上传成功");
        tap(act.findViewById(R.id.finish));

        // A passed check starts the open-merchant screen, shows the success toast and moves the
        // node to "5".
        assertEquals(C1AuthOpenMerAct.class.getName(), waitForStarted(act).getComponent().getClassName());
        assertEquals("实名认证成功", toast());
        assertEquals("5", m.accessNode);
        // The liveness frame is stored on the server under the kind image1.
        assertTrue(server.state.uploads.values().stream().anyMatch(u -> u.kind.equals("image1")));
    }

    @Test
    public void refusedChecksShowTheFaceDialogThenCode41OffersThePhotoMode() {
        C1AuthRealFaceAct act = open();
        // Makes the server refuse this merchant's face check, so the finish taps below are
        // answered by dialogs instead of success.
        server.state.faceFailures.put(m.merchId, 1);
        // the SDK is not ready, so the tap takes a camera photo
        act.findViewById(R.id.inImage).performClick();
        takePhoto(act, photoOf("face"));
        waitForToast("图片上传成功");
        tap(act.findViewById(R.id.finish));
        waitFor(() -> dialogTexts().contains("未采集到活体照片，请重试"));
        answer(AlertDialog.BUTTON_POSITIVE);

        tap(act.findViewById(R.id.finish));
        waitFor(() -> dialogTexts().contains("活体认证次数超限，您可通过人脸认证照继续操作，也可取消重试"));
        answer(AlertDialog.BUTTON_POSITIVE);
        // Accepting photo mode relabels both the screen title and the finish button.
        assertEquals("人脸认证照片(张三)", text(act, R.id.tvauthName));
        assertEquals("下一步", text(act, R.id.finish));
        tap(act.findViewById(R.id.finish));
        // After the switch, the earlier upload does not count, and a fresh photo is required
        // before moving on.
        assertEquals("请进行人脸识别认证", toast());

        // Clears earlier toasts, so the upload toast awaited below must come from the new photo.
        ShadowToast.reset();
        tap(act.findViewById(R.id.inImage));
        takePhoto(act, photoOf("face"));
        waitForToast("图片上传成功");
        tap(act.findViewById(R.id.finish));
        assertEquals(C1AuthOpenMerAct.class.getName(), waitForStarted(act).getComponent().getClassName());
        assertEquals("5", m.accessNode);
    }

    @Test
    public void aSidewaysCameraPhotoIsUploadedUpright() {
        C1AuthRealFaceAct act = open();
        act.findViewById(R.id.inImage).performClick();
        takePhoto(act, sideways(photoOf("face")));
        waitForToast("图片上传成功");
        // reduce((a, b) -> b) keeps the last upload in the map's iteration order. Its bytes must
        // pass wide(), so the sideways source did not reach the server sideways.
        assertTrue(wide(server.state.uploads.values().stream().reduce((a, b) -> b).get().bytes));
        // Upload count before the second photo, so the wait below can demand exactly one more.
        int uploads = server.state.uploads.size();
        idleFor(800); // the photo button takes one tap in 800 ms
        act.findViewById(R.id.inImage).performClick();
        // The second photo is passed with false. The test only requires that it produces one
        // further upload.
        takePhoto(act, photoOf("face"), false);
        waitFor(() -> server.state.uploads.size() == uploads + 1);
    }

    @Test
    public void anUndecodableFrameOrALostCaptureUploadsNothing() {
        C1AuthRealFaceAct act = open();
        act.setAuthReady(true);
        act.findViewById(R.id.inImage).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // These bytes are not an image, so the liveness result cannot be decoded.
        liveness(act, "no image".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        C1AuthRealFaceAct recreated = open();
        // Request code 6 with RESULT_OK and no data is the camera's answer reaching an instance
        // that holds no saved photo.
        shadowOf(recreated).callOnActivityResult(6, Activity.RESULT_OK, null);
        waitForToast("拍照保存的图片不存在");
        // Neither the undecodable frame nor the lost capture produced any upload.
        assertTrue(server.state.uploads.isEmpty());
    }

    @Test
    public void backAsksThenReturnsToLogin() {
        C1AuthRealFaceAct act = open();
        // The back arrow sits inside the top_view include, hence the nested lookup.
        act.findViewById(R.id.top_view).findViewById(R.id.top_back).performClick();
        assertTrue(dialogTexts().contains("确定要退出认证吗？"));
        answer(AlertDialog.BUTTON_POSITIVE);

        assertEquals(LoginAndRegActivity.class.getName(), waitForStarted(act).getComponent().getClassName());
        // Confirming the exit both starts the login screen and finishes this one.
        assertTrue(act.isFinishing());
    }
}
