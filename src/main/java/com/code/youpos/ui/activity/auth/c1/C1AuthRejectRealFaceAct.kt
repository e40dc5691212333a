/*
 * A screen for re-sending rejected verification photos. Tapping an image slot sets imageType and
 * starts a capture. The result is decoded into a bitmap and Base64-encoded, then uploaded with a
 * token fetched fresh for each upload, and the returned id goes into the shared ImageContainer
 * list. The finish button sends that list to rejectEdit, and only on success clears it and opens
 * C1AuthResultAct. When the intent flag isAllowComparison is set, the face SDK is configured and
 * initialized in onCreate. Once it is ready, the inHand slot runs a liveness check whose image
 * comes back through IntentUtils in onActivityResult. imageType is shared between the tap and the
 * later result, so a newer tap overwrites it.
 */
package com.code.youpos.ui.activity.auth.c1

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Log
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
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.core.utils.Config
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.IdCardInfo
import com.code.youpos.common.bean.ImageContainer
import com.code.youpos.common.bean.IntoOCRNetImage
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.baiduface.FaceLivenessExpActivity
import com.code.youpos.threelib.baiduface.QualityConfigManager
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.PhotoChoiceDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class C1AuthRejectRealFaceAct : BaseActivity() {
    /**
     * Set by launchCamera on Android Q and later and read by processCapturedUri; below Q,
     * photoFile carries the capture instead.
     */
    var photoUri: Uri? = null
    //拍摄的图片文件
    private var photoFile: File? = null
    //人脸识别请求码
    private val faceRequestCode = 857
    // 当前拍摄的图片类型
    private var imageType = 0

    /** 是否加入人脸比对 */
    private var allowComparison = false

    /**
     * Only the CAMERA permission is checked, but every permission in checker.permissions is
     * requested with code 120. Below Android M nothing is requested. onRequestPermissionsResult
     * calls this again when the checker returns 1.
     */
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
            }
        }
    }

    /**
     * Built lazily on first use, so requestCameraPermission and onRequestPermissionsResult share
     * one checker bound to this activity.
     */
    private val checker: PermissionsChecker by lazy {
        PermissionsChecker(this)
    }


    /**
     * configureFaceConfig must succeed first; if it fails, initialize is never called and
     * faceSdkReady stays false, so inHand keeps using the camera. Initialization reports back
     * through callbacks, and both switch to the UI thread before writing faceSdkReady.
     */
    private fun initFaceSdk(){
        val success = configureFaceConfig()
        if (!success) {
            showToast("初始化失败 = json配置文件解析出错")
            return
        }
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android", object : IInitCallback {
            override fun initSuccess() {
                runOnUiThread { faceSdkReady = true }
            }

            override fun initFailure(errorCode: Int, errMsg: String) {
                runOnUiThread {
                    showToast("初始化失败 = $errorCode, $errMsg")
                    faceSdkReady = false
                }
            }
        })
    }

    /**
     * Stays false until initSuccess runs, so a tap on inHand before then, or after initFailure,
     * goes to the camera path.
     */
    var faceSdkReady = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_auth_reject_real_face)
        // Runs asynchronously; the name line fills in later, while the rest of onCreate goes on at
        // once.
        loadMerchantInfo()
        // If the reason extra is absent, getStringExtra returns null and string interpolation puts
        // the text null into the message.
        findViewById<TextView>(R.id.tv_reason).text =
            "您的实名认证资料未通过，原因如下：\n ${intent.getStringExtra("reason")}请重新上传。"
        //是否加入人脸比对
        allowComparison = intent.getBooleanExtra("isAllowComparison", false)
        // The face SDK is only set up when comparison is allowed; otherwise faceSdkReady can never
        // become true.
        if (allowComparison) {
            //初始化人脸识别SDK
            initFaceSdk()
        }

        requestCameraPermission()

        findViewById<ImageView>(R.id.inHand).setOnClickListener {
            // The face path does not set imageType; onActivityResult passes type 6 for the
            // liveness image directly.
            if (allowComparison && faceSdkReady) {
                showPhotoDialog()
            }else{
                imageType = 6
                launchCamera()
            }
        }

        findViewById<ImageView>(R.id.bankcard).setOnClickListener {
            imageType = 4
            launchCamera()
        }

        findViewById<ImageView>(R.id.idcardz).setOnClickListener {
            imageType = 1
            launchCamera()
        }

        findViewById<ImageView>(R.id.idcardf).setOnClickListener {
            imageType = 2
            launchCamera()
        }

        findViewById<TopView>(R.id.top_view).setOnclick {
            onBackPressed()
        }

        // Sends whatever ids ImageContainer.OCRList holds at this moment. The list is cleared only
        // in onSuccess, so a failed submit keeps the uploaded ids for another try.
        findViewById<Button>(R.id.finish).setOnClickListener {
            val params = hashMapOf<String, Any>()
            params["imageList"] = ImageContainer.OCRList
            sendRequest(NetWorks.rejectEdit(params, object : CommDataObserver<CommonData>(this@C1AuthRejectRealFaceAct) {
                override fun onSuccess(t: CommonData?) {
                    ImageContainer.clear()
                    startActivity(Intent(this@C1AuthRejectRealFaceAct, C1AuthResultAct::class.java).putExtra("resultType", 1))
                    finish()
                }
            }))
        }
    }

    /**
     * Clears the shared image list so its ids do not carry over to the next screen, then releases
     * the face SDK and IntentUtils singletons.
     */
    override fun onDestroy() {
        ImageContainer.clear()
        super.onDestroy()

        FaceSDKManager.getInstance().release()
        IntentUtils.getInstance().release()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // handleResult returns a code: 1 asks for the permissions again, 2 does nothing, and any
        // other value also falls through to the superclass call.
        val res =
            checker.handleResult(this@C1AuthRejectRealFaceAct, requestCode, permissions, grantResults)
        when (res) {
            2 -> {}
            1 -> {
                requestCameraPermission()
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun loadMerchantInfo() {
        // The result is stored in the shared Config.merchantInformation, and legalName is shown in
        // black through Html.fromHtml.
        sendRequest(NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(this@C1AuthRejectRealFaceAct, false) {
            override fun onSuccess(information: MerchantInformation) {
                Config.merchantInformation = information
                findViewById<TextView>(R.id.tv_name).text =
                    Html.fromHtml("请重新上传 <font color='#000000'>${information.legalName}</font> 本人资料")
            }
        }))
    }



    /** 获取图片地址 */
    private fun getPathFromUri(uri: Uri?): String {
        // Queries the URI with the column list from ToolUtil and reads the second column; the
        // uri!! throws if called with null.
        val proj = ToolUtil.getProjections()
        val cursor = contentResolver.query(uri!!, proj, null, null, null)
        return if (cursor != null) {
            // Reads column 1 of the projection. No row or a null column gives "". A null cursor
            // gives the text "null".
            val path: String = if (cursor.moveToFirst()) cursor.getString(1) ?: "" else ""
            cursor.close()
            path
        } else {
            "null"
        }
    }

    /** 拍照结果 */
    private fun handleCapture(
        data: Intent?,
        imageType: Int
    ) {
        // Below Q, photoFile must point at an existing regular file; on Q and later, only a
        // non-null photoUri is required.
        if (ToolUtil.isAndroidQ()) {
            if (photoUri != null) processCapturedUri() else showToast("拍照保存的图片不存在")
        } else {
            // The pre-Q path tells the user and stops when the file is missing.
            if (photoFile == null || !photoFile!!.isFile) {
                showToast("拍照保存的图片不存在")
                return
            }
            processCapturedFile()
        }
    }

    /** 处理拍照保存的图片文件 */
    private fun processCapturedFile() {
        // Runs the file work on a background thread and posts the bitmap step back to the UI
        // thread.
        showLoading()
        Thread {
            // 处理图片
            val sdf = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val timeStamp = sdf.format(Date())
            val filename = String.format("IMG_%s.jpg", timeStamp)
            val dest = File(photoFile?.parentFile, filename)
            // The capture is renamed to a timestamped name of the form IMG_yyyyMMdd_HH_mm_ss.jpg
            // next to the original. It is skipped when that name exists, and if renameTo fails,
            // photoFile keeps its old path.
            if (!dest.exists()) {
                if (photoFile?.renameTo(dest) == true) {
                    photoFile = dest
                }
            }
            val options = BitmapFactory.Options()
            // inJustDecodeBounds reads only the image dimensions into options, without allocating
            // pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoFile?.absolutePath, options)
            // Registers the file with the media scanner, and builds a content URI that serves as
            // the fallback image source below.
            MediaScanner.scanFile(this@C1AuthRejectRealFaceAct, photoFile)
            val contentUri = FileUriHelper.getUriForFile(
                this@C1AuthRejectRealFaceAct,
                photoFile
            )
            runOnUiThread {
                dismissLoading()
                //图片处理
                encodeAndUpload(
                    imageType, if (photoFile != null) {
                        if (!photoFile?.absolutePath.isNullOrEmpty()) {
                            Base64Image.autoRotateBitmap(photoFile?.absolutePath)
                        } else {
                            Base64Image.ImageSizeCompress(this@C1AuthRejectRealFaceAct, contentUri)
                        }
                    }else{
                        Base64Image.ImageSizeCompress(this@C1AuthRejectRealFaceAct, contentUri)
                    }
                    )
            }
        }.start()
    }

    /** 处理拍照得到的Uri */
    private fun processCapturedUri() {
        // The content query runs off the UI thread; an empty path, as when the cursor has no row,
        // loads from photoUri instead of a file path.
        showLoading()
        Thread {
            val photoPath = getPathFromUri(photoUri)
            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                return@Thread
            }
            //关闭loading
            runOnUiThread {
                dismissLoading()
                //图片处理
                encodeAndUpload(
                    imageType, if (photoPath.isEmpty()) {
                        Base64Image.ImageSizeCompress(this@C1AuthRejectRealFaceAct, photoUri)
                    }else{
                        Base64Image.autoRotateBitmap(photoPath)
                    }
                    )
            }
        }.start()
    }

    /** 图片转码后带图上传 */
    private fun encodeAndUpload(type: Int, bitmap: Bitmap) {
        // smallBitmapToString output is stripped of newlines so fileData goes up as one unbroken
        // Base64 string.
        val base64 = Base64Image.smallBitmapToString(bitmap)
        val fileData = base64.replace("\n", "")
        uploadImage(type, fileData, bitmap)
    }

    private fun uploadImage(
        type: Int,
        fileData: String,
        bitmap: Bitmap
    ) {
        // A token is requested with code 68 before every upload. fileUpload then runs inside that
        // callback, so an upload never starts without a token.
        ApiRequester.getInstance().requestToken(this, "68", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                val token:Token=data as Token
                val params: Map<String, String> = mapOf(
                    "fileExtension" to "jpg",
                    "token" to token.token,
                    "fileData" to fileData
                )
                sendRequest(NetWorks.fileUpload(params, object : CommDataObserver<IdCardInfo>(this@C1AuthRejectRealFaceAct) {
                    override fun onSuccess(t: IdCardInfo?) {
                        if (t!=null){
                            showToast("上传成功")
                            // Only types 1, 2, 4 and 6 update a view and the list, and any other
                            // type is ignored. Types 1, 2 and 4 are stored under the same digit as
                            // a string, while type 6 fills inHand and is stored as 14.
                            when(type){
                                1->{
                                    findViewById<ImageView>(R.id.idcardz).setImageBitmap(bitmap)
                                    ImageContainer.addOCR(IntoOCRNetImage("1",t.id))
                                }
                                2->{
                                    findViewById<ImageView>(R.id.idcardf).setImageBitmap(bitmap)
                                    ImageContainer.addOCR(IntoOCRNetImage("2",t.id))
                                }
                                4->{
                                    findViewById<ImageView>(R.id.bankcard).setImageBitmap(bitmap)
                                    ImageContainer.addOCR(IntoOCRNetImage("4",t.id))
                                }
                                6->{
                                    findViewById<ImageView>(R.id.inHand).setImageBitmap(bitmap)
                                    ImageContainer.addOCR(IntoOCRNetImage("14",t.id))
                                }
                            }
                        }
                    }
                }))
            }
        })
    }

    /** 通过拍照获取图片 */
    private fun launchCamera() {
        // Q and later get a content URI and older versions a file, both built by ToolUtil from the
        // current imageType. Any exception only shows the permission toast, leaving the earlier
        // photoUri or photoFile in place.
        try {
            if (ToolUtil.isAndroidQ()) {
                photoUri = ToolUtil.createCameraUri(this, imageType)
            } else {
                photoFile = ToolUtil.createCameraFile(this, imageType)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /** 弹出对话框后进入人脸识别 */
    private fun showPhotoDialog() {
        // Confirming the dialog opens FaceLivenessExpActivity for a result, tagged with
        // faceRequestCode so onActivityResult can tell it from a camera capture.
        DialogUtils.showPhotoChoiceDialog(this, object : PhotoChoiceDialog.Listener {
            override fun onClick() {
                startActivityForResult(Intent(this@C1AuthRejectRealFaceAct, FaceLivenessExpActivity::class.java), faceRequestCode)
            }
        })
    }

    /** 配置人脸识别参数，成功返回true */
    private fun configureFaceConfig(): Boolean {
        //活体检测的动作列表
        val list: MutableList<LivenessTypeEnum> = ArrayList()
        list.add(LivenessTypeEnum.Eye) //眨眼睛
        list.add(LivenessTypeEnum.Mouth) //张嘴
        list.add(LivenessTypeEnum.HeadRight)//脑袋右转
        list.add(LivenessTypeEnum.HeadLeft)//脑袋左转
        //获取实例
        val faceConfig = FaceSDKManager.getInstance().faceConfig
        //设置质量配置
        val qualityConfigManager = QualityConfigManager.getInstance()
        // Loads the quality thresholds with argument 0; a null config makes this method return
        // false before any fixed setting is applied.
        qualityConfigManager.load(this, 0)
        val qualityConfig = qualityConfigManager.config
        if (qualityConfig != null) {
            //模糊度范围
            faceConfig.setBlurnessValue(qualityConfig.blurness)
            //光照范围
            faceConfig.setBrightnessValue(qualityConfig.brightness)
            //亮度上限
            faceConfig.setBrightnessMaxValue(qualityConfig.brightnessMax)
            //左眼遮挡范围
            faceConfig.setOcclusionLeftEyeValue(qualityConfig.occlusionLeftEye)
            //右眼遮挡范围
            faceConfig.setOcclusionRightEyeValue(qualityConfig.occlusionRightEye)
            //鼻子遮挡范围
            faceConfig.setOcclusionNoseValue(qualityConfig.occlusionNose)
            //嘴巴遮挡范围
            faceConfig.setOcclusionMouthValue(qualityConfig.occlusionMouth)
            //左脸遮挡范围
            faceConfig.setOcclusionLeftContourValue(qualityConfig.occlusionLeftContour)
            //右脸遮挡范围
            faceConfig.setOcclusionRightContourValue(qualityConfig.occlusionRightContour)
            //下巴遮挡范围
            faceConfig.setOcclusionChinValue(qualityConfig.occlusionChin)
            //头部角度
            faceConfig.setHeadPitchValue(qualityConfig.headPitch)
            faceConfig.setHeadYawValue(qualityConfig.headYaw)
            faceConfig.setHeadRollValue(qualityConfig.headRoll)
        } else {
            return false
        }
        //最小人脸
        faceConfig.setMinFaceSize(200)
        //非正脸阀值
        faceConfig.setNotFaceValue(0.6f)
        //闭眼阀值
        faceConfig.setEyeClosedValue(0.7f)
        //缓存图片数量
        faceConfig.setCacheImageNum(3)
        // The four actions are eye, mouth, head right and head left; with random set to true, the
        // SDK may present them in a shuffled order.
        faceConfig.setLivenessTypeList(list)
        faceConfig.setLivenessRandom(true)
        faceConfig.setSound(true)
        faceConfig.setScale(1f)
        // The crop is 480 wide by 640 high, set through the separate height and width calls.
        faceConfig.setCropHeight(640)
        faceConfig.setCropWidth(480)
        faceConfig.setEnlargeRatio(1.5f)
        faceConfig.setTimeDetectModule(15000L)
        faceConfig.setFaceFarRatio(0.4f)
        faceConfig.setFaceClosedRatio(1f)
        // The edited config object is passed back to the SDK manager, which initialize then uses.
        FaceSDKManager.getInstance().setFaceConfig(faceConfig)
        return true
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled capture leaves the slot and the
     * list unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode== faceRequestCode){
                // The liveness image arrives as a Base64 string held by the IntentUtils singleton,
                // not in the result intent.
                if (IntentUtils.getInstance()==null|| IntentUtils.getInstance().getmBitmap()==null){
                    showToast("获取图片失败请重试。")
                    return
                }
                val faceImageBase64: String = IntentUtils.getInstance().getmBitmap()
                // decodeByteArray gives null for bytes that are not an image, which shows the
                // retry toast and stops.
                val faceBitmap: Bitmap = decodeBase64Bitmap(faceImageBase64) ?: return showToast("获取图片失败请重试。")
                // The decoded bitmap is re-encoded with smallBitmapToString, so the liveness image
                // goes through the same encoding as camera photos before uploadImage.
                val faceBase64 = Base64Image.smallBitmapToString(faceBitmap)
                val fileData = faceBase64.replace("\n", "")
                uploadImage(6, fileData,faceBitmap)

            }else{
                handleCapture(data, imageType)
            }
        }
    }
    /**
     * Decodes with NO_WRAP and returns null when the bytes do not form a bitmap, leaving the
     * failure message to the caller.
     */
    private fun decodeBase64Bitmap(base64EncodedData: String): Bitmap? {
        val bestBmData: ByteArray = Base64Utils.decode(base64EncodedData, Base64.NO_WRAP)
        return BitmapFactory.decodeByteArray(bestBmData, 0, bestBmData.size)
    }
}
