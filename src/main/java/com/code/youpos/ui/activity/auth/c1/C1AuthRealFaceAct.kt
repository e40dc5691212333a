/*
 * Runs the face-verification step of the C1 real-name flow. onCreate configures and initializes
 * the face SDK, sets the screen text by mode and attaches three debounced click listeners. Tapping
 * the image either goes through camera and storage checks to the liveness screen (comparison mode
 * with the SDK ready) or prepares a camera capture target. Returned images reach onActivityResult,
 * become a Bitmap and are uploaded. The flags allowComparison, authReady and uploaded link these
 * paths: uploaded must be true before submit sends the authentication request, and that request's
 * observer moves on, offers photo mode, or shows an error dialog.
 */
package com.code.youpos.ui.activity.auth.c1

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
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
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.CommonData
import com.code.youpos.threelib.baiduface.QualityConfigManager
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.threelib.baiduface.FaceLivenessExpActivity
import com.code.youpos.ui.activity.login.LoginAndRegActivity
import com.code.youpos.ui.view.DeviceUtils
import com.code.youpos.ui.view.StepLineView
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.ConfirmDialog
import com.code.youpos.ui.view.dialog.DialogActionListener
import com.code.youpos.ui.view.dialog.FaceDialog
import com.code.youpos.ui.view.dialog.PhotoChoiceDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * C1 人脸识别/实名认证入口 Activity
 * 功能：处理百度人脸 SDK 初始化、拍照、人脸比对及实名认证提交。
 */
class C1AuthRealFaceAct : BaseActivity() {

    /** 权限相关 */
    private val permissionsChecker by lazy { PermissionsChecker(this) }
    /**
     * Request codes for the single-permission requests in checkCameraPermissionGranted and
     * checkStoragePermission; requestCameraPermission passes 120 instead.
     */
    private val cameraPermissionRequestCode = 0
    private val storagePermissionRequestCode = 1

    /** 图片选择类型 */
    private var pickerType = 0

    /** 状态标识 */
    private var uploaded = false        // 是否已上传图片成功
    /**
     * Read from the intent in onCreate and only ever cleared to false afterwards, by the "41"
     * dialog or FaceDialogCallback.onPerson; it picks the upload type, the submit flag and the tap
     * behaviour.
     */
    private var allowComparison = false // 是否启用人脸比对模式
    /**
     * Written on the UI thread by the SDK init callbacks or through setAuthReady;
     * startLivenessActivity does nothing while it is false.
     */
    private var authReady = false       // 人脸 SDK 是否准备就绪

    /** Activity 结果请求码 */
    private val requestFaceResult = 857

    /** Uri 与文件对象 */
    var cameraUri: Uri? = null
        /**
         * Readable from outside, but written only by openCameraIntent on Q and above;
         * handleCameraResult needs it non-null on that branch.
         */
        private set
    /**
     * Used only below Q; it may be replaced by its renamed copy in processPhotoFile.
     */
    private var photoFile: File? = null

    /**
     * Order matters: initFaceSdk must run before any tap can reach startLivenessActivity, because
     * authReady becomes true only from its callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1authrealface)

        // 检查设备能力
        if (DeviceUtils.isUnsupportedDevice()) {
            // The dialog only informs the user; onCreate goes on with the full setup, and the
            // dismiss listener does nothing.
            DialogUtils.showMessageDialog(
                this, "提示", "您的手机不支持实名认证，请更换手机继续使用",
                "", "确定", DialogInterface.OnDismissListener {}
            )
        }

        // 初始化步骤条
        findViewById<StepLineView>(R.id.stepview).setStep(2)

        // 解析参数：是否启用人脸比对模式
        allowComparison = intent.getBooleanExtra("isAllowComparison", false)

        // 初始化百度人脸 SDK
        initFaceSdk()

        // 根据比对模式设置界面文案
        updateTitleAndButton()

        // 检查相机权限
        requestCameraPermission()

        // 设置点击事件
        findViewById<ImageView>(R.id.inImage).setOnClickListener(FaceImageClickListener(findViewById<ImageView>(R.id.inImage), 800, this))
        // Each listener gets its own view and an 800 ms debounce window; the click time is stored
        // per view through ViewClickUtils.
        findViewById<TopView>(R.id.top_view).setOnClickListener(BackClickListener(findViewById<TopView>(R.id.top_view), 800, this))
        findViewById<Button>(R.id.finish).setOnClickListener(SubmitClickListener(findViewById<Button>(R.id.finish), 800, this))
    }

    /**
     * 初始化百度人脸识别 SDK
     */
    private fun initFaceSdk() {
        // configureFaceSdk must fill in the config before initialize is called. If no quality
        // config loads, initialize is never called and authReady stays false, so liveness can't
        // start.
        if (!configureFaceSdk()) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        val mLicenseID = "YOUR_FACE_LICENSE_ID"
        val mLicenseFileName = "idl-license.face-android"

        FaceSDKManager.getInstance().initialize(
            this, mLicenseID, mLicenseFileName,
            object : IInitCallback {
                override fun initSuccess() {
                    // The SDK may call back off the main thread, so the toast and the authReady
                    // write are posted to the UI thread.
                    runOnUiThread {
                        showToast("初始化成功")
                        authReady = true
                    }
                }

                override fun initFailure(errorCode: Int, msg: String) {
                    runOnUiThread {
                        showToast("初始化失败 = " + errorCode + ", " + msg)
                        authReady = false
                    }
                }
            }
        )
    }

    /**
     * 根据是否允许人脸比对，更新界面文案
     */
    private fun updateTitleAndButton() {
        val eName = intent.getStringExtra("eName")
        // Resetting uploaded means that switching to photo mode after a liveness error requires a
        // new successful upload before submit passes validateHint.
        uploaded = false

        if (allowComparison) {
            // 人脸比对模式
            findViewById<TextView>(R.id.tvauthName).text = "人脸识别($eName)"
            findViewById<ImageView>(R.id.inImage).setImageResource(R.mipmap.incon)
            findViewById<TextView>(R.id.tvInImage).text = "刷脸认证"
            findViewById<Button>(R.id.finish).text = "开始认证"
        } else {
            // 常规认证模式
            findViewById<TextView>(R.id.tvauthName).text = "人脸认证照片($eName)"
            findViewById<ImageView>(R.id.inImage).setImageResource(R.mipmap.inbtn)
            findViewById<TextView>(R.id.tvInImage).text = "刷脸认证"
            findViewById<Button>(R.id.finish).text = "下一步"
        }
    }

    /**
     * 请求相机权限
     */
    private fun requestCameraPermission() {
        // Runtime checks apply only on Android 6.0 and above; older versions have camera access
        // from the manifest. The request asks for the whole permissionsChecker array, not just
        // CAMERA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(permissionsChecker.permissions, 120)
            }
        }
    }

    /**
     * 启动人脸识别页面
     */
    private fun startLivenessActivity() {
        // Taps made before the SDK reports success, or after it fails, are dropped without any
        // message.
        if (authReady) {
            val intent = Intent(this@C1AuthRealFaceAct, FaceLivenessExpActivity::class.java)
            startActivityForResult(intent, requestFaceResult)
        }
    }

    /**
     * 人脸图片点击处理类（带防抖）
     */
    class FaceImageClickListener(val view: View, val delay: Long, val act: C1AuthRealFaceAct) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)

            // A tap passes only when more than delay ms have passed since the last recorded tap;
            // for example, last 1000 and now 1700 with delay 800 gives 700, so it is ignored.
            // Checkable views skip this check. The time is stored before acting, so a second quick
            // tap is dropped.
            if (currentTimeMillis - lastClickTime > delay || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTimeMillis)
                // Only comparison mode with a ready SDK opens the photo-choice dialog leading to
                // liveness. Every other case falls through to the camera path with pickerType 6,
                // which onImageReady uploads as type 2.
                if (act.allowComparison && act.isAuthReady()) {
                    DialogUtils.showPhotoChoiceDialog(act, object : PhotoChoiceDialog.Listener {
                        override fun onClick() {
                            act.checkCameraPermissionGranted()
                        }
                    })
                    return
                }
                act.pickerType = 6
                act.openCameraIntent()
            }
        }
    }

    /**
     * 检查是否需要运行时权限（Android 6.0 以上）
     */
    private fun needsRuntimePermission(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * 判断相机权限是否已授权，若未授权则请求权限
     */
    private fun checkCameraPermissionGranted() {
        // Runs the chain camera, then storage, then liveness. When a permission is missing it asks
        // for it and returns, so liveness is not started on that tap.
        if (needsRuntimePermission()) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    showToast("需要获取应用相机权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(arrayOf(Manifest.permission.CAMERA), cameraPermissionRequestCode)
            } else {
                checkStoragePermission()
            }
        } else {
            checkStoragePermission()
        }
    }

    /**
     * 判断存储权限是否已授权，若未授权则请求权限
     */
    private fun checkStoragePermission() {
        // Same shape as the camera check, but for write access; only when it is granted, or before
        // Android 6.0, does it start liveness.
        if (needsRuntimePermission()) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToast("需要获取应用读写权限，为了不影响您的使用需要授权打开")
                }
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), storagePermissionRequestCode)
            } else {
                startLivenessActivity()
            }
        } else {
            startLivenessActivity()
        }
    }

    /**
     * 打开系统相机并创建照片保存文件或 Uri
     */
    private fun openCameraIntent() {
        // Q and above get a Uri and older versions get a File, and handleCameraResult later checks
        // the same branch. Any exception while creating them is reported as a camera-permission
        // problem.
        try {
            if (ToolUtil.isAndroidQ()) {
                cameraUri = ToolUtil.createCameraUri(this, pickerType)
            } else {
                photoFile = ToolUtil.createCameraFile(this, pickerType)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * 配置百度人脸 SDK 参数（从 QualityConfigManager 加载）
     */
    private fun configureFaceSdk(): Boolean {
        // The SDK is given these four actions in the liveness list; setLivenessRandom(true) is
        // passed with it.
        val livenessList: MutableList<LivenessTypeEnum> = ArrayList()
        livenessList.add(LivenessTypeEnum.Eye)
        livenessList.add(LivenessTypeEnum.Mouth)
        livenessList.add(LivenessTypeEnum.HeadRight)
        livenessList.add(LivenessTypeEnum.HeadLeft)
        val config = FaceSDKManager.getInstance().faceConfig
        val qualityManager = QualityConfigManager.getInstance()
        qualityManager.load(this, 0)
        val qualityConfig = qualityManager.config
        // Without a loaded quality config, nothing is written to the SDK and false makes
        // initFaceSdk show the JSON-parse toast.
        if (qualityConfig != null) {
            config.setBlurnessValue(qualityConfig.blurness)
            config.setBrightnessValue(qualityConfig.brightness)
            config.setBrightnessMaxValue(qualityConfig.brightnessMax)
            config.setOcclusionLeftEyeValue(qualityConfig.occlusionLeftEye)
            config.setOcclusionRightEyeValue(qualityConfig.occlusionRightEye)
            config.setOcclusionNoseValue(qualityConfig.occlusionNose)
            config.setOcclusionMouthValue(qualityConfig.occlusionMouth)
            config.setOcclusionLeftContourValue(qualityConfig.occlusionLeftContour)
            config.setOcclusionRightContourValue(qualityConfig.occlusionRightContour)
            config.setOcclusionChinValue(qualityConfig.occlusionChin)
            config.setHeadPitchValue(qualityConfig.headPitch)
            config.setHeadYawValue(qualityConfig.headYaw)
            config.setHeadRollValue(qualityConfig.headRoll)
            config.setMinFaceSize(200)
            config.setNotFaceValue(0.6f)
            config.setEyeClosedValue(0.7f)
            config.setCacheImageNum(3)
            config.setLivenessTypeList(livenessList)
            config.setLivenessRandom(true)
            config.setSound(true)
            config.setScale(1.0f)
            config.setCropHeight(640)
            config.setCropWidth(480)
            config.setEnlargeRatio(1.5f)
            config.setTimeDetectModule(15000L)
            config.setFaceFarRatio(0.4f)
            config.setFaceClosedRatio(1.0f)
            // The config object is written back to the manager so initialize picks up all the
            // values set above.
            FaceSDKManager.getInstance().faceConfig = config
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancel, is ignored for both the liveness
        // and the camera paths.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestFaceResult) {
                // 人脸识别结果返回 base64 字符串
                if (IntentUtils.getInstance() != null && IntentUtils.getInstance().getmBitmap() != null) {
                    val base64Image = IntentUtils.getInstance().getmBitmap()
                    val bitmap = base64ToBitmap(base64Image)
                    if (bitmap != null) {
                        // 根据 allowComparison 判断上传类型
                        val type = if (allowComparison) 1 else 2
                        uploadImage(type, bitmap)
                    }
                } else {
                    showToast("获取图片失败请重试。")
                }
            } else {
                // 普通相机拍照结果处理
                handleCameraResult(data, pickerType)
            }
        }
    }

    /**
     * 将 base64 字符串解码为 Bitmap
     */
    private fun base64ToBitmap(base64: String): Bitmap? {
        // If the decoded bytes are not a readable image, decodeByteArray yields null and
        // onActivityResult skips the upload without telling the user.
        val bytes = Base64Utils.decode(base64, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 返回键按下时的提示框（确认是否退出）
     */
    override fun onBackPressed() {
        // Back never closes the screen directly; leaving always goes through the confirmation
        // dialog.
        showExitConfirmDialog()
    }

    /**
     * 显示确认退出对话框
     */
    fun showExitConfirmDialog() {
        DialogUtils.showConfirmDialog(
            this, "温馨提示", getString(R.string.confirm_exit), "取消", "确定",
            object : ConfirmDialog.ConfirmListener {
                override fun onClick() {
                    // Confirming sends the user to the login/register screen and finishes this
                    // one; cancel keeps the user on this screen.
                    openActivity(LoginAndRegActivity::class.java)
                    finish()
                }
            })
    }

    /**
     * Activity 销毁时释放 SDK 资源
     */
    override fun onDestroy() {
        // Releases the face SDK and the IntentUtils singleton that carries the liveness image when
        // the screen is destroyed.
        super.onDestroy()
        // 释放人脸 SDK
        FaceSDKManager.getInstance().release()
        // 释放 IntentUtils
        IntentUtils.getInstance().release()
    }

    /**
     * 拦截返回键
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Both down and up events of the back key are consumed, but only ACTION_UP opens the
        // dialog, so one press shows one dialog.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 上传图片到服务器
     * @param imageType 图片类型
     * @param bitmap 图片对象
     */
    private fun uploadImage(imageType: Int, bitmap: Bitmap) {
        // Line breaks are removed from the encoded string before it goes into the request map.
        val imgStrBase64 = Base64Image.smallBitmapToString(bitmap)
        val params = mapOf(
            "imageType" to imageType.toString(),
            "imageData" to imgStrBase64.replace("\n", "")
        )
        // Only success is handled here: the preview shows the bitmap and uploaded becomes true
        // only after the server accepts the image.
        sendRequest(NetWorks.imageUpload(params, object : CommDataObserver<CommonData>(this@C1AuthRealFaceAct) {
            override fun onSuccess(value: CommonData?) {
                showToast("图片上传成功")
                findViewById<ImageView>(R.id.inImage).setImageBitmap(bitmap)
                uploaded = true
            }
        }))
    }

    /**
     * 处理相机拍照返回结果
     */
    private fun handleCameraResult(data: Intent?, type: Int) {
        // Uses the same Q check as openCameraIntent, so it reads whichever of cameraUri or
        // photoFile was set there.
        if (ToolUtil.isAndroidQ()) {
            if (cameraUri != null) processCameraOnQ() else showToast("拍照保存的图片不存在")
        } else {
            // Below Q, the photo file must exist as a regular file; otherwise the user is told so.
            if (photoFile != null && photoFile!!.isFile) {
                processPhotoFile()
            } else {
                showToast("拍照保存的图片不存在")
            }
        }
    }

    /**
     * Android Q 以上从 Uri 获取文件路径处理图片
     */
    private fun processCameraOnQ() {
        showLoading()

        Thread {
            // The content query runs on a worker thread; the early return below leaves the loading
            // indicator shown.
            val photoPath: String? = getFilePathFromUri(cameraUri)
            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                return@Thread
            }
            runOnUiThread {
                dismissLoading()
                // A non-empty path is decoded from the file with rotation applied; an empty path
                // (no row or null column) falls back to compressing the image read from cameraUri.
                var bitmap = if (!photoPath.isNullOrEmpty()) {
                    Base64Image.autoRotateBitmap(photoPath)
                } else {
                    Base64Image.ImageSizeCompress(this@C1AuthRealFaceAct, cameraUri)
                }
                onImageReady(pickerType, bitmap)
            }
        }.start()
    }

    /**
     * Android Q 以下从文件对象获取处理图片
     */
    private fun processPhotoFile() {
        showLoading()
        Thread {
            // Builds a name in the form IMG_yyyyMMdd_HH_mm_ss.jpg from the current time in the
            // device locale.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val newFileName = String.format("IMG_%s.jpg", simpleDateFormat.format(Date()))

            val newFile = File(photoFile?.parentFile, newFileName)

            // The rename is attempted only when no file with that name exists. photoFile moves to
            // the new file only if renameTo succeeds, and otherwise keeps the original name.
            if (!newFile.exists()) {
                val success = photoFile?.renameTo(newFile)
                if (success == true) {
                    photoFile = newFile
                }
            }

            var options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoFile?.absolutePath, options)

            // The scan registers the file with the media store, and contentUri is the fallback
            // source when no file path is available.
            MediaScanner.scanFile(this, photoFile)
            val contentUri = FileUriHelper.getUriForFile(this, photoFile)
            runOnUiThread {
                dismissLoading()
                // A non-null file with a path is decoded with rotation; otherwise the image is
                // compressed from the content Uri.
                var bitmap = if (photoFile != null) {
                    if (!photoFile?.absolutePath.isNullOrEmpty()) {
                        Base64Image.autoRotateBitmap(photoFile?.absolutePath)
                    } else {
                        Base64Image.ImageSizeCompress(this, contentUri)
                    }
                } else {
                    Base64Image.ImageSizeCompress(this, contentUri)
                }
                onImageReady(pickerType, bitmap)
            }
        }.start()
    }

    /**
     * 根据图片类型触发上传
     */
    private fun onImageReady(type: Int, bitmap: Bitmap) {
        // Only pickerType 6, set by FaceImageClickListener, leads to an upload, as type 2; any
        // other value drops the image.
        when (type) {
            6 -> {
                uploadImage(2, bitmap)
            }
        }
    }

    /**
     * 根据 Uri 查询文件路径
     */
    private fun getFilePathFromUri(uri: Uri?): String {
        val projection = ToolUtil.getProjections()
        // The !! throws on a null Uri; processCameraOnQ is reached only after handleCameraResult
        // has checked cameraUri for null.
        val query = contentResolver.query(uri!!, projection, null, null, null)
        if (query != null) {
            var path = ""
            // Reads column 1 of the projection from the first row; a cursor with no rows or a null
            // column yields an empty path.
            if (query.moveToFirst()) {
                path = query.getString(1) ?: ""
            }
            query.close()
            return path
        }
        return "null"
    }

    /**
     * 人脸识别认证结果回调处理类
     */
    inner class AuthResultObserver(showLoading: Boolean, context: Context) :
        CommDataObserver<CommonData>(showLoading, context) {
        /**
         * Only code "00" acts: it shows a success toast, opens C1AuthOpenMerAct and closes this
         * screen. Any other code is ignored here.
         */
        override fun onSuccess(value: CommonData?) {
            when (value?.code) {
                "00" -> {
                    showToast("实名认证成功")
                    this@C1AuthRealFaceAct.startActivity(Intent(this@C1AuthRealFaceAct, C1AuthOpenMerAct::class.java))
                    this@C1AuthRealFaceAct.finish()
                }
            }
        }

        /**
         * Code "41" offers to switch to photo mode, which also resets uploaded. Every other error
         * code shows FaceDialog with the server message.
         */
        override fun onErrorOprate(commonData: CommonData) {
            when (commonData.code) {
                "41" -> {
                    DialogUtils.showConfirmDialog(this@C1AuthRealFaceAct, "提示", "活体认证次数超限，您可通过人脸认证照继续操作，也可取消重试", "取消", "人脸认证照",
                        object : ConfirmDialog.ConfirmListener {
                            override fun onClick() {
                                this@C1AuthRealFaceAct.allowComparison = false
                                this@C1AuthRealFaceAct.updateTitleAndButton()
                            }

                        })
                }
                else -> {
                    FaceDialog.newInstance(commonData.message, FaceDialogCallback())
                        .show(this@C1AuthRealFaceAct.supportFragmentManager, "")
                }
            }

        }

        /**
         * 人脸认证错误弹窗回调
         */
        inner class FaceDialogCallback : DialogActionListener {
            // 实现 DialogActionListener 的 onContinue 方法 → 继续操作
            override fun onContinue() {
                // Retries liveness; this is a no-op if the SDK is not ready.
                this@C1AuthRealFaceAct.startLivenessActivity()
            }

            // 实现 DialogActionListener 的 onPerson 方法 → 人脸认证
            override fun onPerson() {
                // Switches to photo mode, giving the same result as the "41" dialog's confirm.
                this@C1AuthRealFaceAct.allowComparison = false
                this@C1AuthRealFaceAct.updateTitleAndButton()
            }
        }
    }

    /**
     * 提交按钮点击处理类
     */
    class SubmitClickListener(val view: View, val delay: Long, val act: C1AuthRealFaceAct) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)

            if (currentTimeMillis - lastClickTime > delay || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTimeMillis)

                // Submission needs a prior successful upload in either mode; otherwise a
                // mode-specific toast is shown and no request is sent.
                if (!act.validateHint()) {
                    return
                } else {
                    act.showLoading()
                    act.sendRequest(
                        NetWorks.authentication(
                            mapOf("isNeedCheck" to (if (act.allowComparison) "0" else "1")),
                            act.createObserver()
                        )
                    )
                }
            }
        }
    }

    /**
     * 实名认证按钮提交前校验
     */
    private fun validateHint(): Boolean {
        // Both failing branches test !uploaded and differ only in wording, so the result depends
        // only on uploaded and allowComparison only picks the message.
        val hint = if (allowComparison && !uploaded) {
            "请进行刷脸认证"
        } else if (!allowComparison && !uploaded) {
            "请进行人脸识别认证"
        } else {
            ""
        }
        if (hint.isNotBlank()) {
            showToast(hint)
            return false
        }
        return true
    }

    /**
     * 构造认证请求的回调对象
     */
    private fun createObserver(): AuthResultObserver {
        return AuthResultObserver(true, this)
    }

    /**
     * Lets outside code set readiness directly, bypassing the SDK init callback.
     */
    fun setAuthReady(ready: Boolean) {
        this.authReady = ready
    }

    fun isAuthReady(): Boolean {
        return authReady
    }

    /**
     * 返回按钮点击处理类
     */
    class BackClickListener(val view: View, val delay: Long, val act: C1AuthRealFaceAct) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            // Uses the same per-view debounce as the other listeners, then sends the top-bar tap
            // to the exit confirmation.
            if (currentTimeMillis - lastClickTime > delay || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTimeMillis)
                act.onBackPressed()
            }
        }
    }
}
