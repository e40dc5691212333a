/*
 * Runs the face-verification step of enterprise real-name authentication. It prepares the face
 * SDK, takes the user through camera and storage permissions to a liveness screen, and uploads the
 * captured photo. The intent extra faceType chooses the case: "0" verifies the authorized person,
 * while "1" and "2" verify the legal person; it also chooses the token code and the upload
 * endpoint. A tap runs requestCameraPermission, then requestStoragePermission, then
 * startLivenessActivity, and the result comes back in onActivityResult, which decodes the photo
 * and calls uploadFaceImage. FaceAuthObserver handles the server reply, either moving on to
 * account opening or switching faceType from "0" to "1" so the legal person verifies next.
 */
package com.code.youpos.ui.activity.auth.enterprise

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.KeyEvent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.listener.IInitCallback
import com.baidu.idl.face.platform.ui.utils.IntentUtils
import com.baidu.idl.face.platform.utils.Base64Utils
import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.baiduface.FaceLivenessExpActivity
import com.code.youpos.threelib.baiduface.QualityConfigManager
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.threelib.retrofit.rsa.RSABase64
import com.code.youpos.ui.activity.login.LoginAndRegActivity
import com.code.youpos.ui.view.DeviceUtils
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.ConfirmDialog
import com.code.youpos.ui.view.dialog.DialogActionListener
import com.code.youpos.ui.view.dialog.FaceDialog
import java.util.ArrayList

/**
 * Holds the verification state shared by the permission, liveness and upload steps; faceType,
 * faceRecognized and photoBase64 are the fields those steps read and write.
 */
class EnterPriseRealFaceAct : BaseActivity() {

    //人脸相关参数 -----------------------------

    private val checker: PermissionsChecker by lazy {
        PermissionsChecker(this)
    }
    /**
     * Request code for the liveness screen; onActivityResult handles only this code, so the two
     * must stay equal.
     */
    private val FACE_RECOGNITIONED_REQUEST_CODE = 857
    /**
     * Set to true only after a liveness photo decodes; refreshFaceTypeViews clears it so each
     * person must be verified anew.
     */
    private var faceRecognized = false
    private var faceToken: String? = null

    //人脸相关参数 -----------------------------

    private var photoBase64: String? = null
    private val REQUEST_CODE_PERMISSION_STORAGE = 1
    private var REQUEST_CODE_PERMISSION_CAMERA = 0

    //用于储存识别后人脸原图
    private var bitmapFaceImage: Bitmap? = null

    /**
     * Filled from intent extras in onCreate; a missing extra becomes the text "null" through
     * toString() on a null String?, so faceType then matches no branch in refreshFaceTypeViews and
     * maps to code "70".
     */
    private var realName = ""
    private var donorName = ""
    /**
     * Not private and mutable: FaceAuthObserver changes it from "0" to "1" after the authorized
     * person passes.
     */
    var faceType = ""

    /**
     * Asks at screen start, only on API 23+ and only when the camera is not yet granted, but
     * requests the whole checker list rather than the camera alone.
     */
    private fun initCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cameraPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(
                    checker.permissions,
                    120
                )
            }
        }
    }

    /**
     * Gate before upload: shows a toast and returns false while no face has been recognized,
     * otherwise returns true.
     */
    private fun checkResult(): Boolean {
        var tips = ""
        if (!faceRecognized) {
            tips = "请进行人脸识别"
        }
        if (tips.isNotBlank()) {
            showToast(tips)
            return false
        }
        return true
    }

    /**
     * Each upload gets a new observer with its loading dialog enabled and this activity as its
     * context.
     */
    private fun createFaceAuthObserver(): FaceAuthObserver {
        return FaceAuthObserver(true, this)
    }

    /**
     * Fetches a token first and posts the photo inside the token callback, so the upload cannot
     * start before the token arrives; only onSuccess is handled here. Example: faceType "2" gives
     * token code "69" and the portraitLegal endpoint, and faceType "0" gives "70" and
     * portraitAuthentication.
     */
    private fun uploadFaceImage() {
        val faceAuthTypeCode =
            if (faceType == "1" || faceType == "2")
                "69"
            else
                "70"
        ApiRequester.getInstance().requestToken(
            this,
            faceAuthTypeCode,
            object : ResultCallback {
                override fun onSuccess(result: Any?) {
                    val token = result as Token

                    // Same test as faceAuthTypeCode, so the endpoint matches the token type.
                    val isLegal = faceType == "1" || faceType == "2"

                    if (!isLegal) {
                        // Both branches send the same map; only the endpoint differs.
                        sendRequest(
                            NetWorks.portraitAuthentication(
                                mapOf(
                                    "photo" to RSABase64.encode(photoBase64?.toByteArray()),
                                    "token" to token.token,
                                    "fileExtension" to "jpg",
                                    "faceToken" to faceToken,
                                    "faceAuthType" to "facePlus"
                                ),
                                createFaceAuthObserver()
                            )
                        )
                    } else {
                        sendRequest(
                            NetWorks.portraitLegal(
                                mapOf(
                                    "photo" to RSABase64.encode(photoBase64?.toByteArray()),
                                    "token" to token.token,
                                    "fileExtension" to "jpg",
                                    "faceToken" to faceToken,
                                    "faceAuthType" to "facePlus"
                                ),
                                createFaceAuthObserver()
                            )
                        )
                    }
                }
            }
        )
    }

    /**
     * The config must be applied before initialize; if no quality config can be loaded, the SDK is
     * never initialized and a toast reports the parse error.
     */
    private fun initFaceSdk() {
        if (!configureFaceSdk()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        FaceSDKManager.getInstance().initialize(
            this,
            "liandongfacelicense-face-android",
            "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    // Both callbacks switch to the UI thread before showing toasts or calling
                    // setFaceSdkReady.
                    runOnUiThread {
                        setFaceSdkReady(true)
                    }
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    runOnUiThread {
                        showToast("初始化失败" + " = " + errCode + ", " + errMsg)
                        setFaceSdkReady(false)
                    }
                }
            }
        )
    }

    /**
     * Runtime permissions exist only from API 23 (M); on older versions both request helpers skip
     * straight to their next step.
     */
    private fun shouldRequestPermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * First link of the chain. If the camera is already granted, or on older devices, it moves on
     * to requestStoragePermission; otherwise it shows a rationale toast when Android asks for one,
     * fires the request and returns without continuing.
     */
    private fun requestCameraPermission() {
        if (shouldRequestPermission()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.CAMERA
                    )
                ) {
                    showToast("需要获取应用相机权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CODE_PERMISSION_CAMERA
                )
                return
            }

            requestStoragePermission()
            return
        }

        requestStoragePermission()
    }

    /**
     * Second link, with the same pattern for write storage, ending in startLivenessActivity once
     * permission is granted.
     */
    private fun requestStoragePermission() {
        if (shouldRequestPermission()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    showToast("需要获取应用读写权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    REQUEST_CODE_PERMISSION_STORAGE
                )
                return
            }

            startLivenessActivity()
            return
        }

        startLivenessActivity()
    }

    /**
     * Copies the thresholds loaded by QualityConfigManager into the SDK's face config, then adds
     * fixed detection and liveness settings; returns false only when no quality config was loaded.
     */
    private fun configureFaceSdk(): Boolean {
        // Four liveness actions, Eye, Mouth, HeadRight and HeadLeft; because isLivenessRandom is
        // set below, the SDK may present them in random order.
        val livenessList = ArrayList<LivenessTypeEnum>()
        livenessList.add(LivenessTypeEnum.Eye)
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.HeadRight)
        livenessList.add(LivenessTypeEnum.HeadLeft)

        val faceConfig = FaceSDKManager.getInstance().faceConfig

        val qualityManager = QualityConfigManager.getInstance()
        qualityManager.load(this, 0)
        val qualityConfig = qualityManager.config ?: return false

        faceConfig.setBlurnessValue(qualityConfig.blurness)
        faceConfig.setBrightnessValue(qualityConfig.brightness)
        faceConfig.setBrightnessMaxValue(qualityConfig.brightnessMax)
        faceConfig.setOcclusionLeftEyeValue(qualityConfig.occlusionLeftEye)
        faceConfig.setOcclusionRightEyeValue(qualityConfig.occlusionRightEye)
        faceConfig.setOcclusionNoseValue(qualityConfig.occlusionNose)
        faceConfig.setOcclusionMouthValue(qualityConfig.occlusionMouth)
        faceConfig.setOcclusionLeftContourValue(qualityConfig.occlusionLeftContour)
        faceConfig.setOcclusionRightContourValue(qualityConfig.occlusionRightContour)
        faceConfig.setOcclusionChinValue(qualityConfig.occlusionChin)
        faceConfig.setHeadPitchValue(qualityConfig.headPitch)
        faceConfig.setHeadYawValue(qualityConfig.headYaw)
        faceConfig.setHeadRollValue(qualityConfig.headRoll)
        faceConfig.minFaceSize = 200
        faceConfig.setNotFaceValue(0.6f)
        faceConfig.setEyeClosedValue(0.7f)
        faceConfig.cacheImageNum = 3
        faceConfig.setLivenessTypeList(livenessList)
        faceConfig.isLivenessRandom = true
        faceConfig.isSound = true
        faceConfig.setScale(1.0f)
        // Crops are 480 wide by 640 high, a 3:4 portrait frame.
        faceConfig.setCropHeight(640)
        faceConfig.setCropWidth(480)
        faceConfig.setEnlargeRatio(1.5f)
        faceConfig.timeDetectModule = 15_000L
        faceConfig.faceFarRatio = 0.4f
        faceConfig.faceClosedRatio = 1f
        // Written back so the SDK singleton uses the adjusted config.
        FaceSDKManager.getInstance().faceConfig = faceConfig
        return true
    }

    /**
     * Also called by FaceAuthObserver's retry dialog, which bypasses the permission chain.
     */
    private fun startLivenessActivity() {
        val intent = Intent(this, FaceLivenessExpActivity::class.java)
        startActivityForResult(intent, FACE_RECOGNITIONED_REQUEST_CODE)
    }

    /**
     * Consumes every back-key event so the system never handles it; onBackPressed runs only on
     * ACTION_UP, so one press opens one dialog rather than two.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The confirm listener opens the login screen and finishes this activity.
     */
    fun showExitConfirmDialog() {
        DialogUtils.showConfirmDialog(
            this,
            "温馨提示",
            "“返回”将退出到登录页面，若您需要修改结算信息请点击<font color='#F5AA0F'>“修改结算信息””</font>按钮，您确定要退出当前操作吗？",
            "取消",
            "确定",
            ConfirmDialog.ConfirmListener {
                openActivity(LoginAndRegActivity::class.java)
                finish()
            }
        )
    }

    /**
     * The hardware key and the top bar's back action both lead here, so leaving this screen goes
     * through the exit confirmation.
     */
    override fun onBackPressed() {
        showExitConfirmDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enterprise_real_face)
        // The dialog finishes the activity only when it is dismissed; onCreate keeps running in
        // the meantime, so permissions and the SDK still initialize behind it.
        if (DeviceUtils.isUnsupportedDevice()) {
            DialogUtils.showMessageDialog(
                this,
                "提示",
                "您的手机不支持实名认证，请更换手机继续使用",
                "",
                "确定",
                DialogInterface.OnDismissListener {
                    finish()
                }
            )
        }

        initCameraPermission()

        initFaceSdk()

        realName = intent.getStringExtra("realname").toString()
        donorName = intent.getStringExtra("donorName").toString()
        faceType = intent.getStringExtra("faceType").toString()

        // Must run after the extras are read, because it chooses its texts from faceType and the
        // names.
        refreshFaceTypeViews()

        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }

        // The image and the button both start the same permission-then-liveness chain.
        findViewById<ImageView>(R.id.inHand).setOnClickListener {
            requestCameraPermission()
        }

        findViewById<Button>(R.id.finish).setOnClickListener {
            requestCameraPermission()
        }

        // Opens the settlement info screen in edit mode on top of this one; this activity is not
        // finished.
        findViewById<TextView>(R.id.edit_enterprise_info).setOnClickListener {
            startActivity(
                Intent(this, EnterPriseSettleInfoAct::class.java).putExtra("isEdit", true)
            )
        }
    }

    /**
     * Resets the capture state, meaning the placeholder image and faceRecognized set to false,
     * then sets the title and hints for faceType. Case "0" shows donorName, while "1" and "2" show
     * realName; any other value leaves the texts as the layout defines them.
     */
    fun refreshFaceTypeViews() {
        findViewById<ImageView>(R.id.inHand).setImageResource(R.drawable.icon_upcard)
        faceRecognized = false

        when (faceType) {
            "0" -> {
                findViewById<TopView>(R.id.top_view)
                    .setTitleText("被授权人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi)
                    .text = "人脸识别(${donorName})"
                findViewById<TextView>(R.id.tvInhand)
                    .text = "申请账户与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
                findViewById<TextView>(R.id.edit_enterprise_info)
                    .text = "修改结算信息"
            }

            "1" -> {
                findViewById<TopView>(R.id.top_view)
                    .setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi)
                    .text = "人脸识别(${realName})"
                findViewById<TextView>(R.id.tvInhand)
                    .text = "对私账户“${donorName}”与法人姓名不一致，为了您的财产安全请法人本人进行人脸认证完成授权。"
                findViewById<TextView>(R.id.edit_enterprise_info)
                    .text = "修改结算信息"
            }

            "2" -> {
                findViewById<TopView>(R.id.top_view)
                    .setTitleText("法人人脸认证")
                findViewById<TextView>(R.id.shenfenzhengxinxi)
                    .text = "人脸识别(${realName})"
                findViewById<TextView>(R.id.tvInhand)
                    .text = "为了您的财产安全请法人本人进行人脸识别"
                findViewById<TextView>(R.id.edit_enterprise_info)
                    .text = "修改结算信息"
            }
        }
    }

    /**
     * Acts only on an OK result for the liveness request; the photo is read from the IntentUtils
     * singleton, not from data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FACE_RECOGNITIONED_REQUEST_CODE) {
                // Decoding doubles as a validity check: photoBase64 and faceRecognized are set
                // only when the Base64 text yields a bitmap; otherwise a toast asks the user to
                // scan again.
                bitmapFaceImage = decodeBase64Bitmap(
                    IntentUtils.getInstance().getmBitmap()
                )

                bitmapFaceImage?.let {
                    photoBase64 = IntentUtils.getInstance().getmBitmap()
                    faceRecognized = true
                    if (checkResult()) {
                        uploadFaceImage()
                    }
                } ?: showToast("照片获取失败，请重新识别")
            }
        }
    }

    /**
     * Returns null for a null string; BitmapFactory.decodeByteArray also returns null when the
     * bytes are not a decodable image.
     */
    private fun decodeBase64Bitmap(base64String: String?): Bitmap? {
        val imageBytes = Base64Utils.decode(base64String ?: return null, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    }

    fun setFaceSdkReady(isReady: Boolean) {}

    /**
     * Declared as an inner class so its callbacks can read and change faceType and start
     * activities from the enclosing screen.
     */
    inner class FaceAuthObserver(showDialog: Boolean, context: Context) :
        CommDataObserver<CommonData>(showDialog, context) {

        /**
         * "Continue" in the error dialog restarts the liveness screen directly; onPerson does
         * nothing.
         */
        inner class DialogContinueListener : DialogActionListener {
            override fun onContinue() {
                startLivenessActivity()
            }

            override fun onPerson() {}
        }

        /**
         * Example: with faceType "0", a pass sets it to "1" and resets the screen for the legal
         * person's own check. When that check also passes, EnterPriseOpenAccAct opens and this
         * screen closes.
         */
        override fun onSuccess(t: CommonData?) {
            if (faceType == "1" || faceType == "2") {
                startActivity(Intent(this@EnterPriseRealFaceAct, EnterPriseOpenAccAct::class.java))
                finish()
            } else {
                faceType = "1"
                refreshFaceTypeViews()
            }
        }

        /**
         * Shows the server message in a FaceDialog, whose continue action lets the user retry the
         * liveness scan.
         */
        override fun onErrorOprate(t: CommonData?) {
            FaceDialog.newInstance(t!!.message, true, DialogContinueListener())
                .show(supportFragmentManager, "")
        }
    }
}
