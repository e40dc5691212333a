/*
 * Runs a face-liveness check inside an enterprise signup flow. It reads the person's role and
 * names from the launching intent, fills in the prompt text, and on a tap walks a
 * camera-then-storage permission chain before starting FaceLivenessExpActivity for a result. When
 * that activity returns OK, the captured Base64 image is checked by decoding it to a Bitmap. A
 * token is then requested and the photo is posted to one of two NetWorks endpoints, chosen by
 * faceType. The inner FaceAuthObserver handles the server reply, and faceType together with
 * faceRecognized is the state these steps share.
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
import android.view.View
import android.widget.Button
import android.widget.Checkable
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
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.baiduface.FaceLivenessExpActivity
import com.code.youpos.threelib.baiduface.QualityConfigManager
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.threelib.retrofit.rsa.RSABase64
import com.code.youpos.ui.view.DeviceUtils
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.DialogActionListener
import com.code.youpos.ui.view.dialog.FaceDialog

class EnterPriseRealFaceActPc:BaseActivity() {
    /**
     * Request code that onActivityResult matches to recognise the return from the liveness
     * activity.
     */
    private val faceRequestCode = 857
    private var cameraRequestCode = 0
    /**
     * Request code sent with the storage permission request in checkStoragePermission.
     */
    private val storageRequestCode = 1
    /**
     * Set to true only after a returned image decodes to a Bitmap. refreshFaceTypeView clears it
     * each time the role view is reset.
     */
    private var faceRecognized = false
    /**
     * Base64 text of the last accepted face image. The upload encodes its bytes with RSABase64.
     */
    private var photoBase64:String?=null
    /**
     * Comes from the "enterType" extra. When true, the top bar's submit button is hidden and the
     * edit-info link is shown; when false, the reverse.
     */
    private var enterType=false
    private val checker by lazy { PermissionsChecker(this) }
    private var realName = ""  //法人姓名
    private var donorName = "" //账户名
    private var merchName = "" //商家名
    //    faceType：0 被授权人，1、2 法人
    var faceType=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.enterprise_real_face5)
        // On a flagged device the activity finishes only when the dialog is dismissed, so the
        // setup below still runs in the meantime.
        if (DeviceUtils.isUnsupportedDevice()) {
            DialogUtils.showMessageDialog(this, "提示", "您的手机不支持实名认证，请更换手机继续使用", "", "确定", DialogInterface.OnDismissListener {
                finish()
            })
        }
        requestCameraPermission()
        // getStringExtra returns null for a missing key, and toString() turns that null into the
        // text "null", which is what the field then holds.
        realName = intent.getStringExtra("realname").toString()
        donorName = intent.getStringExtra("donorName").toString()
        merchName = intent.getStringExtra("merchName").toString()
        // faceType selects both the prompt text and the upload endpoint. Per the field's note, "0"
        // is the authorised person and "1" or "2" is the legal person.
        faceType=intent.getStringExtra("faceType").toString()
        enterType=intent.getBooleanExtra("enterType",false)
        findViewById<TopView>(R.id.top_view).setOk_submit_isvisible(!enterType)
        findViewById<TextView>(R.id.businessName).text = merchName

        // SDK configuration and initialization start here, before any tap can launch the liveness
        // screen.
        initFaceSdk()
        refreshFaceTypeView()

        // Opens the PC input-info screen. This button is visible only when enterType is false.
        findViewById<TopView>(R.id.top_view).setOkSubmitOnclick{
            startActivity(Intent(this,EnterPrisePcInputInfoAct::class.java))
        }

        findViewById<TopView>(R.id.top_view).setOnclick{
            onBackPressed()
        }

        // The image and the finish button both start the same permission chain, which ends in
        // startFaceLiveness. Each listener drops taps that come within 800 ms of the previous one
        // on that view.
        val inHand = findViewById<ImageView>(R.id.inHand)
        inHand.setOnClickListener(InHandClickListener(inHand, 800L, this))
        val finishButton = findViewById<Button>(R.id.finish)
        finishButton.setOnClickListener(FinishClickListener(finishButton, 800L, this))

        val editInfo = findViewById<TextView>(R.id.edit_info)
        editInfo.visibility=if(enterType) View.VISIBLE else View.GONE
        editInfo.setOnClickListener(EditInfoClickListener(editInfo, 800L, this))
    }

    fun setSdkReady(ready: Boolean) {
    }

    /**
     * On API 23 and above, if CAMERA is not granted, asks for the checker's permission list under
     * request code 120. PermissionsChecker decides which permissions that list contains.
     */
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasCameraPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            )
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //相机权限未授予，申请权限
                requestPermissions(
                    checker.permissions, 120
                )
            }
        }
    }

    /**
     * Shows a toast and returns false while no image has been accepted. onActivityResult calls it
     * right after setting faceRecognized, so on that path it returns true.
     */
    private fun checkFaceRecognized():Boolean{
        val errorTips = if (!faceRecognized) "请进行人脸识别" else ""
        if (!errorTips.isNullOrEmpty()) {
            showToast(errorTips)
            return false
        }
        return true
    }

    private fun createFaceAuthObserver(): FaceAuthObserver{
        return FaceAuthObserver(true,this)
    }

    private fun submitFaceImage(){
        // The type sent with the token request: "69" for legal-person types "1" and "2", "70" for
        // any other faceType.
        val photoType=if(faceType=="1"||faceType=="2") "69" else "70"
        // The token comes first because each upload body carries it. The upload runs only inside
        // onSuccess, so nothing is sent unless a token arrives.
        ApiRequester.getInstance()
            .requestToken(this, photoType, object : ResultCallback {
                override fun onSuccess(result: Any?) {
                    // Unchecked cast: a result that is not a Token throws ClassCastException here.
                    val token = result as Token

                    if(faceType=="1"||faceType=="2"){
                        // Both branches build the same map: the Base64 text's bytes re-encoded by
                        // RSABase64, the token, a jpg extension and a fixed auth type. Only the
                        // endpoint called afterwards differs.
                        var body = mapOf(
                            "photo" to RSABase64.encode(photoBase64?.toByteArray()),
                            "token" to token.token,
                            "fileExtension" to "jpg",
                            "startLive" to "",
                            "faceAuthType" to "facePlus"
                        )
                        // Legal-person upload. sendRequest receives an observer with showLoading
                        // set to true, and the reply lands in FaceAuthObserver.
                        sendRequest(NetWorks.portraitLegal(body, createFaceAuthObserver()))
                    }else{
                        var body = mapOf(
                            "photo" to RSABase64.encode(photoBase64?.toByteArray()),
                            "token" to token.token,
                            "fileExtension" to "jpg",
                            "startLive" to "",
                            "faceAuthType" to "facePlus"
                        )
                        // Authorised-person upload, with its reply handled by the same observer
                        // class.
                        sendRequest(NetWorks.portraitAuthentication(body, createFaceAuthObserver()))
                    }

                }
            })

    }

    /**
     * Configuration must succeed before initialize is called. A null quality config stops here
     * with a toast, and the SDK is never initialized.
     */
    private fun initFaceSdk(){
        if (!configureFaceSdk()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }

        FaceSDKManager.getInstance().initialize(
            this,
            "YOUR_FACE_LICENSE_ID",
            "idl-license.face-android",
            object : IInitCallback {
                override fun initSuccess() {
                    // Both init callbacks switch to the UI thread before setting state or showing
                    // a toast.
                    runOnUiThread {
                        setSdkReady(true)
                    }
                }

                override fun initFailure(errCode: Int, errMsg: String) {
                    runOnUiThread {
                        showToast("初始化失败 = $errCode, $errMsg")
                        setSdkReady(false)
                    }
                }
            }
        )
    }

    private fun needsRuntimePermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * First link of the chain. On API 23 and above without CAMERA, it may show a rationale toast,
     * then requests the permission and goes no further in this call. Otherwise it moves on to the
     * storage check.
     */
    private fun checkCameraPermission() {
        if (needsRuntimePermission()) {
            val permission = Manifest.permission.CAMERA
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    showToast("需要获取应用相机权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(arrayOf(permission), cameraRequestCode)
            } else {
                checkStoragePermission()
            }
        } else {
            checkStoragePermission()
        }
    }

    /**
     * Second link, same pattern for WRITE_EXTERNAL_STORAGE. Liveness starts only when this
     * permission is already granted or the API level is below 23.
     */
    private fun checkStoragePermission() {
        if (needsRuntimePermission()) {
            val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permission)) {
                    showToast("需要获取应用读写权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(arrayOf(permission), storageRequestCode)
            } else {
                startFaceLiveness()
            }
        } else {
            startFaceLiveness()
        }
    }

    /**
     * Builds the four-action liveness list and copies thirteen quality thresholds from
     * QualityConfigManager (loaded with argument 0) into the SDK's FaceConfig. It then applies
     * fixed capture settings. If the loaded config is null, it returns false before setFaceConfig
     * is reached.
     */
    private fun configureFaceSdk():Boolean{
        val liveList = ArrayList<LivenessTypeEnum>()
        liveList.add(LivenessTypeEnum.Eye)
        liveList.add(LivenessTypeEnum.Mouth)
        liveList.add(LivenessTypeEnum.HeadRight)
        liveList.add(LivenessTypeEnum.HeadLeft)
        val faceConfig = FaceSDKManager.getInstance().faceConfig
        val manager = QualityConfigManager.getInstance()
        manager.load(this, 0)
        val config = manager.config
        if (config != null) {
            faceConfig.setBlurnessValue(config.blurness)
            faceConfig.setBrightnessValue(config.brightness)
            faceConfig.setBrightnessMaxValue(config.brightnessMax)
            faceConfig.setOcclusionLeftEyeValue(config.occlusionLeftEye)
            faceConfig.setOcclusionRightEyeValue(config.occlusionRightEye)
            faceConfig.setOcclusionNoseValue(config.occlusionNose)
            faceConfig.setOcclusionMouthValue(config.occlusionMouth)
            faceConfig.setOcclusionLeftContourValue(config.occlusionLeftContour)
            faceConfig.setOcclusionRightContourValue(config.occlusionRightContour)
            faceConfig.setOcclusionChinValue(config.occlusionChin)
            faceConfig.setHeadPitchValue(config.headPitch)
            faceConfig.setHeadYawValue(config.headYaw)
            faceConfig.setHeadRollValue(config.headRoll)
        } else {
            return false
        }
        faceConfig.setMinFaceSize(200)
        faceConfig.setNotFaceValue(0.6f)
        faceConfig.setEyeClosedValue(0.7f)
        faceConfig.setCacheImageNum(3)
        faceConfig.setLivenessTypeList(liveList)
        // The eye, mouth, head-right and head-left actions are asked for in random order.
        faceConfig.setLivenessRandom(true)
        faceConfig.setSound(true)
        faceConfig.setScale(1.0f)
        // The crop is 480 wide by 640 high, set by this line and the next.
        faceConfig.setCropHeight(640)
        faceConfig.setCropWidth(480)
        faceConfig.setEnlargeRatio(1.5f)
        faceConfig.setTimeDetectModule(15000)
        faceConfig.setFaceFarRatio(0.4f)
        faceConfig.setFaceClosedRatio(1.0f)
        FaceSDKManager.getInstance().setFaceConfig(faceConfig)
        return true
    }

    private fun startFaceLiveness() {
        startActivityForResult(
            Intent(this, FaceLivenessExpActivity::class.java),
            faceRequestCode
        )
    }

    /**
     * The back key is consumed on both its down and up events, and onBackPressed runs only on
     * ACTION_UP, so one press finishes the activity once.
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
     * Resets the capture image and clears faceRecognized, then sets the title and prompt from
     * faceType. A value other than "0", "1" or "2" leaves the title and prompt as they were. It
     * runs in onCreate and again after an authorised-person success, when faceType has become "1".
     */
    fun refreshFaceTypeView() {
        findViewById<ImageView>(R.id.inHand).setImageResource(R.mipmap.camera_form_btn)
        faceRecognized = false
        val currentType = faceType
        if (currentType == "0") {
            findViewById<TopView>(R.id.top_view).setTitleText("被授权人人脸认证")
            findViewById<TextView>(R.id.tvInhand).text =
                "申请账户“${donorName}”与法人不一致，为了您的财产安全需要被授权人完成人脸识别"
        } else if (currentType == "1") {
            findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
            findViewById<TextView>(R.id.tvInhand).text =
                "对私账户名“${donorName}”与法人姓名不一致，为了您的财产安全请法人本人“${realName}”进行人脸认证完成授权。"
        } else if (currentType == "2") {
            findViewById<TopView>(R.id.top_view).setTitleText("法人人脸认证")
            findViewById<TextView>(R.id.tvInhand).text =
                "为了您的财产安全请法人本人“${realName}”进行人脸识别"
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result under faceRequestCode is handled; a cancelled or other result does
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == faceRequestCode) {
            // The image is read from the IntentUtils singleton, not from the returned Intent.
            val base64 = IntentUtils.getInstance().getmBitmap()
            // Decoding serves only as a validity check. The Bitmap is discarded, and the Base64
            // text is what gets stored and uploaded.
            if (decodeBase64Bitmap(base64) != null) {
                photoBase64 = base64
                faceRecognized = true
                if(checkFaceRecognized())
                    submitFaceImage()
            } else {
                showToast("照片获取失败，请重新操作")
            }

        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Decodes with NO_WRAP. BitmapFactory returns null for bytes it cannot turn into an image,
     * which the caller treats as failure.
     */
    private fun decodeBase64Bitmap(base64: String): Bitmap? {
        val decode = Base64Utils.decode(base64, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(decode, 0, decode.size)
    }

    /**
     * Throttled click. It proceeds when more than interval ms have passed since the last click
     * ViewClickUtils stored for this view, or whenever the view is Checkable. With 800, a tap 500
     * ms after the last is dropped, and a tap at 900 ms goes through.
     */
    class InHandClickListener(
        private val view: View, private val interval: Long,private val  activity: EnterPriseRealFaceActPc
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(view) > interval || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                activity.checkCameraPermission()
            }
        }

    }

    /**
     * Same throttle, and it also starts the camera-permission chain, so the finish button behaves
     * like tapping the image.
     */
    class FinishClickListener(
        private val view: View, private val interval: Long,private val  activity: EnterPriseRealFaceActPc
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(view) > interval || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                activity.checkCameraPermission()
            }
        }

    }

    /**
     * Same throttle. It opens UpgradeEnterPriseinfoAct with isEdit set to true; the link is
     * visible only when enterType is true.
     */
    class EditInfoClickListener(
        private val view: View, private val interval: Long,private val  activity: EnterPriseRealFaceActPc
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(view) > interval || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                activity.startActivity(Intent(activity,UpgradeEnterPriseinfoAct::class.java).putExtra("isEdit",true))
            }
        }
    }


   /**
    * Declared inner so it can read and change faceType and refresh the activity's views.
    */
   inner class FaceAuthObserver(showLoading:Boolean,context: Context): CommDataObserver<CommonData>(showLoading, context) {
       override fun onSuccess(data: CommonData?) {
           // A legal-person success opens the result screen with isLogin set to true and finishes.
           // An authorised-person success moves faceType to "1", so the next capture is uploaded
           // to portraitLegal.
           if(faceType=="1"||faceType=="2"){
               this@EnterPriseRealFaceActPc.startActivity(Intent(this@EnterPriseRealFaceActPc,EnterPriseResultAct::class.java).putExtra("isLogin",true))
               this@EnterPriseRealFaceActPc.finish()
           }else{
               faceType = "1"
               refreshFaceTypeView()
           }

       }

       override fun onErrorOprate(data: CommonData?) {
           // The !! throws if the error callback receives null data.
           val message = data!!.message
           // The dialog shows the server message. Its continue action calls startFaceLiveness
           // directly, without re-running the permission chain.
           FaceDialog.newInstance(message, true,FaceDialogCallback()).show(this@EnterPriseRealFaceActPc.supportFragmentManager,"")
       }

   }

    /**
     * Passes dialog actions back to the activity. onContinue restarts the liveness capture.
     */
    inner class FaceDialogCallback :DialogActionListener{
        override fun onContinue() {
            startFaceLiveness()
        }

        override fun onPerson() {

        }

    }

}
