/*
 * Exercises the resubmission screen shown after a rejected personal verification. The first test
 * uploads three document photos and one liveness frame, then resubmits. The second covers a
 * sideways photo, an undecodable frame, and a camera result reaching a new instance. Progress is
 * tracked through ImageContainer.INSTANCE.getOCRList(), which gains one entry per accepted image,
 * and through the server's uploads. The container is a shared singleton, so the second test clears
 * it when it is done.
 */
package com.code.youpos.ui.activity.auth.c1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.code.youpos.AppTest;
import com.code.youpos.R;
import com.code.youpos.common.bean.ImageContainer;
import com.code.youpos.server.Merchant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class C1AuthRejectRealFaceActTest extends AppTest {

    @Test
    public void eachPhotoIsUploadedThenTheListIsResubmitted() {
        // The merchant is seeded with node "2". A successful resubmission later sets it to "1".
        Merchant m = onboardingMerchant("13700137000", "3", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C1AuthRejectRealFaceAct.class)
                .putExtra("reason", "身份证照片模糊").putExtra("isAllowComparison", true);
        C1AuthRejectRealFaceAct act = Robolectric.buildActivity(C1AuthRejectRealFaceAct.class, intent).setup().get();
        TextView name = act.findViewById(R.id.tv_name);
        // The name line is filled in after a server response, so the test waits for the text
        // instead of reading it right after setup.
        waitFor(() -> name.getText().toString().equals("请重新上传 张三 本人资料"));
        // The reason from the intent extra is set inside the fixed rejection wording, with a
        // newline before it.
        assertEquals("您的实名认证资料未通过，原因如下：\n 身份证照片模糊请重新上传。",
                ((TextView) act.findViewById(R.id.tv_reason)).getText().toString());

        // Front of ID card, back of ID card, then bank card, tapped in this order. After photo i
        // the list should hold i + 1 entries, e.g. 3 after the bank card.
        int[] views = {R.id.idcardz, R.id.idcardf, R.id.bankcard};
        for (int i = 0; i < views.length; i++) {
            act.findViewById(views[i]).performClick();
            takePhoto(act, photoOf("photo " + i));
            // Copied into an effectively final local so the lambda can capture it.
            int n = i + 1;
            waitFor(() -> ImageContainer.INSTANCE.getOCRList().size() == n);
        }
        act.setFaceSdkReady(true); // as a licensed SDK would: the hand-held photo is a liveness frame
        act.findViewById(R.id.inHand).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        liveness(act, photoOf("face"));
        // The liveness frame is the fourth image in the list.
        waitFor(() -> ImageContainer.INSTANCE.getOCRList().size() == 4);
        assertEquals("上传成功", toast());
        act.findViewById(R.id.finish).performClick();

        Intent next = waitForStarted(act);
        assertEquals(C1AuthResultAct.class.getName(), next.getComponent().getClassName());
        // The result screen receives resultType 1, and the node goes back to "1".
        assertEquals(1, next.getIntExtra("resultType", 0));
        assertEquals("1", m.accessNode);
        // All four images, including the liveness frame, are stored under the kind file.
        assertEquals(4, server.state.uploads.values().stream().filter(u -> u.kind.equals("file")).count());
    }

    @Test
    public void aSidewaysPhotoIsUprightAndUnreadableOrLostOnesAreRefused() {
        onboardingMerchant("13700137000", "3", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), C1AuthRejectRealFaceAct.class).putExtra("isAllowComparison", true);
        C1AuthRejectRealFaceAct act = Robolectric.buildActivity(C1AuthRejectRealFaceAct.class, intent).setup().get();
        act.findViewById(R.id.idcardz).performClick();
        takePhoto(act, sideways(photoOf("photo")));
        waitFor(() -> ImageContainer.INSTANCE.getOCRList().size() == 1);
        // Only one upload exists at this point, so iterator().next() is the photo taken sideways.
        assertTrue(wide(server.state.uploads.values().iterator().next().bytes));
        act.findViewById(R.id.idcardf).performClick();
        takePhoto(act, photoOf("photo"), false);
        // The second photo, passed with false, is accepted as the second list entry.
        waitFor(() -> ImageContainer.INSTANCE.getOCRList().size() == 2);

        act.setFaceSdkReady(true);
        act.findViewById(R.id.inHand).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        liveness(act, "no image".getBytes());
        // An undecodable frame is rejected at once with a toast, and no upload is made.
        assertEquals("获取图片失败请重试。", toast());
        // a new instance (the old one gone while the camera was open) gets the camera's answer
        C1AuthRejectRealFaceAct recreated = Robolectric.buildActivity(C1AuthRejectRealFaceAct.class).setup().get();
        // Here the camera's answer uses request code 1, and it carries no data.
        shadowOf(recreated).callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("拍照保存的图片不存在", toast());
        // Only the two ID photos reached the server.
        assertEquals(2, server.state.uploads.size());
        ImageContainer.INSTANCE.clear(); // as leaving the screen does
    }
}
