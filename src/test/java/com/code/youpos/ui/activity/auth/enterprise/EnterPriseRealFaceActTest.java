/*
 * Covers both enterprise face screens. The generic open() seeds the enterprise merchant on first
 * use only, then grants camera and storage permission. It passes the person names, the company
 * name, faceType and enterType, and these choose which person is checked and which buttons show.
 * Tests feed liveness frames and check the titles, the started screens, accessNode and the kinds
 * of the stored uploads.
 */
package com.code.youpos.ui.activity.auth.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.server.Merchant;
import com.code.youpos.threelib.baiduface.FaceLivenessExpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Both variants of the enterprise face check: EnterPriseRealFaceAct and EnterPriseRealFaceActPc. */
public class EnterPriseRealFaceActTest extends AppTest {

    private <T extends Activity> T open(Class<T> screen, String grade, String faceType, boolean enterType) {
        // Seeding only once means a second open() in the same test keeps the same Merchant, along
        // with its accessNode.
        if (!server.state.merchants.containsKey("13600136000")) onboardingMerchant("13600136000", grade, "7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("realname", "李四")
                .putExtra("donorName", "王五").putExtra("merchName", "深圳市友收科技有限公司")
                .putExtra("faceType", faceType).putExtra("enterType", enterType);
        // Returns the screen already resumed, so its title and labels can be read straight away.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the next started activity and returns just its class name.
     */
    private static String started(Activity act) {
        return waitForStarted(act).getComponent().getClassName();
    }

    @Test
    public void authorisedPersonThenLegalPersonOpenTheAccount() {
        // Grade "1" with faceType "0" and enterType false starts on the authorised-person step.
        EnterPriseRealFaceAct act = open(EnterPriseRealFaceAct.class, "1", "0", false);
        Merchant m = server.state.merchants.get("13600136000");
        assertEquals("被授权人人脸认证", text(act, R.id.top_title));
        assertEquals("人脸识别(王五)", text(act, R.id.shenfenzhengxinxi));
        act.findViewById(R.id.edit_enterprise_info).performClick();
        Intent edit = waitForStarted(act);
        assertEquals(EnterPriseSettleInfoAct.class.getName(), edit.getComponent().getClassName());
        // The edit link opens the settle-info screen with isEdit set.
        assertTrue(edit.getBooleanExtra("isEdit", false));

        act.findViewById(R.id.finish).performClick();
        // A good frame for the authorised person switches this same screen to the legal-person
        // step. The node stays at "7" until that step also passes.
        liveness(act, photoOf("face"));
        waitFor(() -> text(act, R.id.top_title).equals("法人人脸认证"));
        assertEquals("人脸识别(李四)", text(act, R.id.shenfenzhengxinxi));
        assertEquals("7", m.accessNode);

        act.findViewById(R.id.inHand).performClick();
        liveness(act, photoOf("face"));
        // The legal person's frame completes the flow, starting the open-account screen and
        // setting the node to "8".
        assertEquals(EnterPriseOpenAccAct.class.getName(), started(act));
        assertEquals("8", m.accessNode);
        // Each person's portrait is uploaded once, each under its own kind.
        assertEquals(1, server.state.uploads.values().stream().filter(u -> u.kind.equals("portraitAuthentication")).count());
        assertEquals(1, server.state.uploads.values().stream().filter(u -> u.kind.equals("portraitLegal")).count());
    }

    @Test
    public void aRefusedCheckShowsTheFaceDialogWhoseContinueRestartsLiveness() {
        // With grade "3" and faceType "2", the server refuses the check, and its message is shown
        // in a dialog.
        EnterPriseRealFaceAct act = open(EnterPriseRealFaceAct.class, "3", "2", false);
        act.findViewById(R.id.finish).performClick();
        liveness(act, photoOf("face"));
        waitFor(() -> dialogTexts().contains("个体商户无需此认证"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button of that dialog launches the liveness capture again.
        assertEquals(FaceLivenessExpActivity.class.getName(), started(act));
    }

    @Test
    public void pcVariantChecksTheLegalPersonThenShowsTheResult() {
        // enterType true with faceType "2" opens straight on the legal-person step, showing the
        // edit link and hiding ok_submit.
        EnterPriseRealFaceActPc act = open(EnterPriseRealFaceActPc.class, "1", "2", true);
        assertEquals("法人人脸认证", text(act, R.id.top_title));
        assertEquals("深圳市友收科技有限公司", text(act, R.id.businessName));
        assertEquals("为了您的财产安全请法人本人“李四”进行人脸识别", text(act, R.id.tvInhand));
        assertEquals(View.GONE, act.findViewById(R.id.ok_submit).getVisibility());
        act.findViewById(R.id.edit_info).performClick();
        Intent edit = waitForStarted(act);
        assertEquals(UpgradeEnterPriseinfoAct.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("isEdit", false));

        act.findViewById(R.id.finish).performClick();
        liveness(act, photoOf("face"));
        // The Pc variant ends on the enterprise result screen flagged isLogin, with the node at
        // "8".
        Intent result = waitForStarted(act);
        assertEquals(EnterPriseResultAct.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isLogin", false));
        assertEquals("8", server.state.merchants.get("13600136000").accessNode);

        // This second open reuses the seeded merchant. With faceType "0" and enterType false,
        // editing is hidden and ok_submit leads to the PC input screen.
        EnterPriseRealFaceActPc fromPc = open(EnterPriseRealFaceActPc.class, "1", "0", false);
        assertEquals(View.GONE, fromPc.findViewById(R.id.edit_info).getVisibility());
        fromPc.findViewById(R.id.ok_submit).performClick();
        assertEquals(EnterPrisePcInputInfoAct.class.getName(), started(fromPc));
    }

    @Test
    public void anUndecodableOrMissingFrameAsksToRetry() {
        EnterPriseRealFaceAct act = open(EnterPriseRealFaceAct.class, "1", "0", false);
        act.findViewById(R.id.finish).performClick();
        // Undecodable bytes give the retry toast.
        liveness(act, "no image".getBytes());
        assertEquals("照片获取失败，请重新识别", toast());
        ShadowToast.reset();
        act.findViewById(R.id.finish).performClick();
        // The second finish tap starts the capture again. Its intent is kept so a result can be
        // delivered against it.
        Intent face = waitForStarted(act);
        // IntentUtils is released before the result arrives, so the screen finds no frame for this
        // RESULT_OK.
        IntentUtils.getInstance().release();
        shadowOf(act).receiveResult(face, Activity.RESULT_OK, null);
        assertEquals("照片获取失败，请重新识别", toast());
        // Neither failure uploaded anything.
        assertTrue(server.state.uploads.isEmpty());
    }
}
