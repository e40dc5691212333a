/*
 * Collects a magnetic-stripe bank card's number, holder name, ID number and phone, lets the user
 * fill the card number from a photo, and submits the card for authentication. When the card-number
 * field loses focus, or after a photo is recognised, checkAuthenticationRequired(false) asks the
 * server whether an SMS code is needed and shows or hides the code row. Submitting validates the
 * form, then calls checkAuthenticationRequired(true), which submits only when the server's rule
 * allows it. For photos, openCamera stores a Uri (Android Q and above) or a File, and
 * onActivityResult with request code 1 decodes it on a worker thread. The bitmap is then
 * base64-encoded on the UI thread and sent for OCR.
 */
package com.code.youpos.ui.activity.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.code.youpos.R
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.uitls.EncryptUtil
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.BankCardInfo
import com.code.youpos.common.bean.BankChannelRules
import com.code.youpos.common.bean.CommonData
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.trans.ConsumerAuthenticationSuccessActivity
import com.code.youpos.ui.view.CountDownButton
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class MagneticStripeCardsActivity : BaseActivity() {
    /**
     * Used below Android Q. Set by openCamera and replaced from the worker thread in
     * handleCapturedPhoto when the rename succeeds.
     */
    private var photoFile: File? = null
    /**
     * Used on Android Q and above. Set by openCamera and read by onActivityResult and
     * onCameraResultForQ.
     */
    private var photoUri: Uri? = null
    /**
     * Started only after the server confirms the code was sent, and cancelled in onDestroy.
     */
    private val smsCountdown = CountDownButton(60, "%sS", "获取验证码")
    /**
     * Decrypted from shared preferences in initViews and sent as "mobile" with the OCR request, so
     * it is empty until initViews runs.
     */
    private var userName = ""

    // 工具类：判断权限
    private val checker by lazy { PermissionsChecker(this) }

    /**
     * Checks the fields in order, toasts the first failure and returns false. Card number and name
     * only need to be non-empty. The ID must be exactly 18 characters and the phone exactly 11
     * after trimming; the content is not checked for digits. For example, " 12345678901 " trims to
     * 11 characters and passes.
     */
    private fun isCardFormValid(): Boolean {
        // The trim predicate drops spaces and control characters at both ends.
        val cardNo = findViewById<EditText>(R.id.card_no).text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(cardNo)) {
            showToast("卡号不能为空！"); return false
        }
        val cardUserName = findViewById<EditText>(R.id.card_user_name).text.toString().trim { it <= ' ' }
        if (StringUtils.isEmpty(cardUserName)) {
            showToast("姓名不能为空！"); return false
        }
        val cardTypeNo = findViewById<EditText>(R.id.card_type_no).text.toString().trim { it <= ' ' }
        if (cardTypeNo.length != 18) {
            showToast("身份证号码必须是18位！"); return false
        }
        val iphoneNo = findViewById<EditText>(R.id.iphone_no).text.toString().trim { it <= ' ' }
        if (iphoneNo.length != 11) {
            showToast("请输入11位手机号码！"); return false
        }
        return true
    }

    /**
     * Without CAMERA permission, this requests checker.permissions with code 120 and returns;
     * onRequestPermissionsResult calls back in here once the checker reports success. Any
     * exception while creating the Uri or File is caught and shown as a toast.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            // 如果没有获取相机权限，就去申请
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
                return
            }
            // Android Q及以上通过Uri保存照片，以下通过文件保存
            if (ToolUtil.isAndroidQ()) {
                photoUri = ToolUtil.createCameraUri(this, 1)
            } else {
                photoFile = ToolUtil.createCameraFile(this, 1)
            }
        } catch (e: Exception) {
            Toast.makeText(this@MagneticStripeCardsActivity, "请设置访问相机的权限！", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Must run after setContentView because every step looks up views. All three buttons share the
     * same 800 ms double-click guard.
     */
    private fun initViews() {
        userName = EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.getString("user_names", ""))
        smsCountdown.bindButton(findViewById<Button>(R.id.btn_sms))
        findViewById<EditText>(R.id.card_no).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Length counts the spaces as typed, so "6222 0200" (9 characters) triggers no
                // check. Passing false only refreshes the code row's visibility and never submits.
                if (findViewById<EditText>(R.id.card_no).text.toString().length > 10) {
                    checkAuthenticationRequired(false)
                }
            }
        }

        // 发送验证码
        findViewById<Button>(R.id.btn_sms).setOnClickListener(SmsButtonClickListener(findViewById<View>(R.id.btn_sms), 800, this@MagneticStripeCardsActivity))
        // 拍照
        findViewById<ImageView>(R.id.btn_ocr).setOnClickListener(OcrButtonClickListener(findViewById<View>(R.id.btn_ocr), 800, this@MagneticStripeCardsActivity))
        // 提交
        findViewById<Button>(R.id.add).setOnClickListener(SubmitButtonClickListener(findViewById<View>(R.id.add), 800, this@MagneticStripeCardsActivity))
    }

    /**
     * Ignores a click if less than spaceTime has passed since the last accepted click on the same
     * view. The time is kept per view by ViewClickUtils and updated only when a click is accepted.
     * Clicks at 1000 ms and 1500 ms leave the second ignored (500 ≤ 800). Checkable views bypass
     * the guard.
     */
    private class SmsButtonClickListener(
            private val lastClickTimeView: View?, private val spaceTime: Long, private val activity: MagneticStripeCardsActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // 距上次点击超过间隔时间才处理，避免同一控件重复点击
            if (currentClickTime - ViewClickUtils.getLastClickTime(lastClickTimeView) > spaceTime || lastClickTimeView is Checkable) {
                // 进入点击事件后，记得将单击时间存储起来
                ViewClickUtils.setLastClickTime(lastClickTimeView, currentClickTime)
                if (activity.isCardFormValid()) {
                    activity.sendVerificationCode()
                }
            }
        }
    }

    /**
     * Spaces are removed from the card number only. The other fields are sent as typed, without
     * the trim used during validation.
     */
    private fun sendVerificationCode() {
        val params = HashMap<String, Any>()
        params["authType"] = "2"
        params["bankCardNo"] = findViewById<EditText>(R.id.card_no).text.toString().replace(" ".toRegex(), "")
        params["idNum"] = findViewById<EditText>(R.id.card_type_no).text.toString()
        params["mobile"] = findViewById<EditText>(R.id.iphone_no).text.toString()
        params["bankCardName"] = findViewById<EditText>(R.id.card_user_name).text.toString()

        sendRequest(NetWorks.signRequest(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(commonData: CommonData) {
                showToast("验证码已发送，请注意查收！")
                // The countdown starts only in onSuccess, so a failed request leaves the button
                // usable.
                smsCountdown.start()
            }
        }))
    }

    /**
     * Same click guard as the SMS listener, then goes to openCamera.
     */
    private class OcrButtonClickListener(
            private val lastClickTimeView: View?, private val spaceTime: Long, private val activity: MagneticStripeCardsActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // 距上次点击超过间隔时间才处理，避免同一控件重复点击
            if (currentClickTime - ViewClickUtils.getLastClickTime(lastClickTimeView) > spaceTime || lastClickTimeView is Checkable) {
                // 进入点击事件后，记得将单击时间存储起来
                ViewClickUtils.setLastClickTime(lastClickTimeView, currentClickTime)
                activity.openCamera()
            }
        }
    }

    /**
     * Same click guard. After validation, a visible code row requires a 6-character code. The rule
     * is then fetched again with submitAfterCheck = true, so the server's current answer decides
     * whether submission happens.
     */
    private class SubmitButtonClickListener(
            private val lastClickTimeView: View?, private val spaceTime: Long, private val activity: MagneticStripeCardsActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            // 距上次点击超过间隔时间才处理，避免同一控件重复点击
            if (currentClickTime - ViewClickUtils.getLastClickTime(lastClickTimeView) > spaceTime || lastClickTimeView is Checkable) {
                // 进入点击事件后，记得将单击时间存储起来
                ViewClickUtils.setLastClickTime(lastClickTimeView, currentClickTime)
                if (activity.isCardFormValid()) {
                    if (activity.findViewById<RelativeLayout>(R.id.rl_authentiction).visibility == View.VISIBLE) {
                        val authCode = activity.findViewById<EditText>(R.id.authentication_num).text.toString().trim { it <= ' ' }
                        if (authCode.length != 6) {
                            activity.showToast("请输入验证码！");return
                        }
                    }
                    activity.checkAuthenticationRequired(true)
                }
            }

        }
    }

    /**
     * Posts the space-free card number and reads isNeedThHandle(). A value of 0 hides the code
     * row; any other value shows it. Only when submitAfterCheck is true does it go on to
     * submitCardAuthentication. If the row was hidden when Submit was pressed but the server now
     * requires a code, the row appears, the blank code triggers a toast, and nothing is submitted.
     */
    private fun checkAuthenticationRequired(submitAfterCheck: Boolean) {
        val params = HashMap<String, Any>()
        params["authType"] = "2"
        params["cardNo"] = findViewById<EditText>(R.id.card_no).text.toString().replace(" ".toRegex(), "")
        sendRequest(NetWorks.getLdChannelThBankInfoRule(params, object : CommDataObserver<BankChannelRules>(this@MagneticStripeCardsActivity) {
            override fun onSuccess(bankChannelRules: BankChannelRules) {

                if (0 == bankChannelRules.isNeedThHandle()) {
                    this@MagneticStripeCardsActivity.findViewById<RelativeLayout>(R.id.rl_authentiction).visibility = View.GONE
                    if (submitAfterCheck) {
                        submitCardAuthentication()
                    }
                } else {
                    this@MagneticStripeCardsActivity.findViewById<RelativeLayout>(R.id.rl_authentiction).visibility = View.VISIBLE
                    if (submitAfterCheck) {
                        // Only blankness is checked here. The 6-character rule runs in the submit
                        // listener, and only if the row was already visible before this request.
                        if (findViewById<EditText>(R.id.authentication_num).text.toString().isBlank()) {
                            showToast("请输入验证码！")
                        } else {
                            //发送
                            submitCardAuthentication()
                        }
                    }
                }
            }
        }))
    }


    /**
     * bankCardType "02" and idType "0" are fixed values. mobileMessage is sent even when the code
     * row is hidden, in which case it may be empty. On success, the server message is stored under
     * "appAuthMagneticStripe", the success screen opens, and this activity finishes.
     */
    private fun submitCardAuthentication() {
        val params = HashMap<String, String>()
        params["bankCardType"] = "02"
        params["bankCardNo"] = findViewById<EditText>(R.id.card_no).text.toString().replace(" ".toRegex(), "")
        params["bankCardName"] = findViewById<EditText>(R.id.card_user_name).text.toString()
        params["idType"] = "0"
        params["idNum"] = findViewById<EditText>(R.id.card_type_no).text.toString()
        params["idTel"] = findViewById<EditText>(R.id.iphone_no).text.toString()
        params["mobileMessage"] = findViewById<EditText>(R.id.authentication_num).text.toString()
        sendRequest(NetWorks.MagneticCardAuthorityControllerAuthorityConfirm(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(commonData: CommonData) {
                JPushStore.put("appAuthMagneticStripe", commonData.message)
                showToast(commonData.message)
                openActivity(ConsumerAuthenticationSuccessActivity::class.java)
                finish()
            }
        }))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the countdown from running on after the activity is gone.
        smsCountdown.cancel()
    }

    @SuppressLint("NewApi")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Result 2 retries openCamera and result 1 asks for the permissions again; any other
        // result does nothing here.
        val result = checker.handleResult(this@MagneticStripeCardsActivity, requestCode, permissions, grantResults)
        if (result == 2) {
            // 前往开启相机
            openCamera()
        } else if (result == 1) {
            // 重新申请权限
            requestPermissions(checker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_ocr_layout)
        initViews()
    }

    // 拍照后回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only request code 1 is handled. On Q and above photoUri must be set, and below Q
        // photoFile must exist as a regular file.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (ToolUtil.isAndroidQ()) {
                // 如果是Android Q及以上
                // 将返回的Uri对象解析成图片的绝对路径
                if (photoUri != null) onCameraResultForQ() else showToast("拍照保存的图片不存在")
            } else {
                // 如果是Android Q以下
                if (photoFile != null && photoFile!!.isFile) {
                    // 照完相，第一时间通过文件的路径解析成Bitmap
                    handleCapturedPhoto()
                } else
                    showToast("拍照保存的图片不存在")
            }
        }
    }

    /**
     * 处理照完相，保存的数据
     */
    private fun handleCapturedPhoto() {
        // Runs file work on a worker thread, then decodes and uploads on the UI thread. The
        // loading indicator is shown before the thread starts and dismissed in the UI-thread
        // block.
        showLoading()
        Thread(Runnable {
            val formatter = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())  //HH_mm_ss表示精确到秒
            // The name has one-second precision, so two captures within the same second produce
            // the same name.
            val fileName = String.format("IMG_%s.jpg", formatter.format(Date()))
            // 产生新文件的名字，并重命名
            val newFile = File(photoFile?.parentFile, fileName)
            // If a file with that name already exists, the rename is skipped and the original path
            // is kept.
            if (!newFile.exists()) {
                // renameTo returns false on failure, leaving photoFile at the old path.
                if (photoFile?.renameTo(newFile) == true) {
                    // 重命名成功则使用新文件
                    photoFile = newFile
                }
            }
            // 只解码图片尺寸
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoFile?.absolutePath, options)
            // Registers the photo with the media scanner before a Uri is built for it.
            MediaScanner.scanFile(this, photoFile)
            // 根据文件获取图片的Uri
            val uri = FileUriHelper.getUriForFile(this, photoFile)
            this.runOnUiThread {
                dismissLoading()
                var bitmap: Bitmap? = null
                // Prefers rotating from the file path and falls back to compressing from the Uri
                // when there is no file or no path.
                bitmap = if (photoFile != null) {
                    val absolutePath = photoFile?.absolutePath
                    if (!absolutePath.isNullOrEmpty()) {
                        Base64Image.autoRotateBitmap(photoFile?.absolutePath)
                    } else {
                        Base64Image.ImageSizeCompress(this, uri)
                    }
                } else {
                    Base64Image.ImageSizeCompress(this, uri)
                }
                recognizeBitmap(bitmap!!)
            }
        }).start()
    }


    /**
     * 照完相，并对图片进行处理（安卓Q）
     */
    private fun onCameraResultForQ() {
        // Resolves the Uri to a file path on a worker thread. A null path logs an error, dismisses
        // loading and stops without any OCR request.
        showLoading()
        Thread(Runnable {
            val photoPath = queryImagePath(photoUri)
            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                runOnUiThread { dismissLoading() }
                return@Runnable
            }
            this.runOnUiThread {
                dismissLoading()
                var bitmap: Bitmap? = null
                // An empty path, which happens when the query returns no rows, falls back to
                // compressing the image from photoUri.
                bitmap = if (!photoPath.isNullOrEmpty()) {
                    Base64Image.autoRotateBitmap(photoPath)
                } else {
                    Base64Image.ImageSizeCompress(this, photoUri)
                }
                recognizeBitmap(bitmap!!)
            }
        }).start()
    }

    /**
     * Returns projection column 1 of the first row, or an empty string when the cursor has no
     * rows. The cursor is closed before returning.
     */
    private fun queryImagePath(uri: Uri?): String? {
        val cursor = contentResolver.query(uri!!, ToolUtil.getProjections(), null, null, null)
        var path: String? = "null"
        if (cursor != null) {
            path = ""
            if (cursor.moveToFirst())
                path = cursor.getString(1)
            cursor.close()
        }
        return path
    }

    /**
     * Sends the photo together with the stored user name. On success it fills the card number and
     * refreshes the code-row rule. This is needed because setText does not fire the focus listener
     * that would otherwise run the check.
     */
    private fun recognizeBankCard(base64Data: String) {
        val params = HashMap<String, String>()
        params["photo"] = base64Data
        params["mobile"] = userName
        sendRequest(NetWorks.bankCardOCR(params, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(info: BankCardInfo) {
                showToast("识别成功")
                findViewById<EditText>(R.id.card_no).setText(info.cardNo)
                checkAuthenticationRequired(false)
            }
        }))
    }

    private fun recognizeBitmap(thumbnail: Bitmap) {
        // Line breaks are stripped from the encoded text, so the photo parameter is sent as a
        // single line.
        val base64Data = Base64Image.smallBitmapToString(thumbnail)
        recognizeBankCard(base64Data!!.replace("\n",""))
    }

}
