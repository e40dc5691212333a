/*
 * Collects a credit card number, an 11-digit mobile number and, when the channel requires it, an
 * SMS code, then binds the card through a chain of network calls. The card number comes either
 * from typing, checked when the field loses focus, or from a camera photo. The photo is read back
 * on a worker thread, turned into Base64 and sent to OCR. Every card check runs queryBankCardInfo,
 * then queryChannelRules for types "2" and "3", and only a next-step click (onClickBtn true) goes
 * on to submitBankCardAuth. The photo fields are written by openCamera and read by
 * onActivityResult, and the request observers re-enable the next-step button in onComplete.
 */
package com.code.youpos.ui.activity.homepage

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import com.code.youpos.R
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.EncryptUtil
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.BankCardInf
import com.code.youpos.common.bean.BankCardInfo
import com.code.youpos.common.bean.BankChannelRules
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.MerchInfo
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.ContentAndSpaceEditText
import com.code.youpos.ui.view.CountDownButton
import com.code.youpos.ui.view.dialog.ConfirmDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// 添加信用卡认证，提高交易限额
class AddUndersignCardLimitActivity : BaseActivity() {

    /**
     * Mobile number decrypted from the stored "user_names" preference in initViews; it is sent
     * only with the OCR request, while the SMS and submit requests use the mobile typed into the
     * form.
     */
    private var userMobile: String? = null
    /**
     * Capture target on Android Q and above; set by openCamera, then checked by onActivityResult
     * and resolved by processPhotoUri.
     */
    private var photoUri: Uri? = null
    /**
     * Capture target below Android Q; processCapturedPhoto may repoint it at the renamed file from
     * its worker thread.
     */
    private var photoFile: File? = null
    /**
     * Read from the "ic_back" extra in onCreate; when true, back shows a confirm dialog instead of
     * closing at once.
     */
    private var confirmOnBack: Boolean = false
    /**
     * Built on first access, so the checker is created with this activity only when a permission
     * request or result needs it.
     */
    private val permissionsCheckerLazy: Lazy<PermissionsChecker> = lazy { PermissionsChecker(this) }

    // 验证码按钮倒计时
    private var smsCountdown: CountDownButton = CountDownButton(
        60,
        "%sS", "获取验证码"
    )

    /**
     * Fills the cardholder name view from the merchant account name, using an empty string when
     * StringUtils reports the name empty, and re-enables the next-step button when the call
     * completes.
     */
    private fun loadMerchInfo() {
        sendRequest(NetWorks.MerchInfo(null, object : CommDataObserver<MerchInfo>(this@AddUndersignCardLimitActivity) {
            override fun onSuccess(data: MerchInfo) {
                findViewById<TextView>(R.id.card_name_).text =
                    when {
                        StringUtils.isEmpty(data.getAccountName()) -> ""
                        else ->  data.getAccountName()
                    }
            }
            override fun onComplete() {
                super.onComplete()
                // 请求结束，恢复下一步按钮可点击
                findViewById<Button>(R.id.next_step).apply {
                    isEnabled = true
                }
            }
        }))
    }

    // 提交银行卡认证
    private fun submitBankCardAuth(){
        // Called only from queryChannelRules after a next-step click; every value is read from the
        // form at send time, so edits made while the rule query was in flight are what gets
        // submitted.
        val params: HashMap<String, String?> = HashMap<String, String?>()

        params["trxTyp"] = "0201"

        params["mobNo"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim()
        // The card field may hold spaces between digit groups, and all of them are stripped, so
        // "6222 0212 3456" is sent as "622202123456".
        params["cardNo"] = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().replace(" ", "")
        params["authMsg"] = findViewById<EditText>(R.id.authentication_num).text.toString()

        sendRequest(NetWorks.BankCardAuth(
            params,
            object : CommDataObserver<CommonData>(this@AddUndersignCardLimitActivity) {
                override fun onSuccess(data: CommonData) {
                    // The server message is stored under "appAddcardPay" in JPushStore before the
                    // activity closes.
                    JPushStore.put("appAddcardPay", data.getMessage())
                    showToast("绑定银行卡成功！")
                    finish()
                }
                override fun onComplete() {
                    super.onComplete()
                    // 请求结束，恢复下一步按钮可点击
                    findViewById<Button>(R.id.next_step).apply {
                        isEnabled = true
                    }
                }
            }
        ))
    }

    /**
     * Asks the server to send an SMS code for the typed mobile and card number; only a successful
     * reply starts the countdown on the code button.
     */
    private fun requestSmsCode() {
        val params: HashMap<String, Any?> = hashMapOf()

        params["authType"] = "3"

        params["mobile"] = findViewById<EditText>(R.id.iphone_no).text.toString().trim()
        params["bankCardNo"] = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().replace(" ", "")

        sendRequest(NetWorks.signRequest(
            params,
            object : CommDataObserver<CommonData>(this@AddUndersignCardLimitActivity) {
                override fun onSuccess(data: CommonData) {
                    showToast("验证码已发送，请注意查收！")
                    smsCountdown.start()
                }

                override fun onComplete() {
                    super.onComplete()
                    // 请求结束，恢复下一步按钮可点击
                    findViewById<Button>(R.id.next_step).apply {
                        isEnabled = true
                    }
                }
            }
        ))
    }

    /**
     * The card check is left entirely to ContentAndSpaceEditText.isValid(), and this method shows
     * no message when the card is rejected. The mobile must be exactly 11 characters after
     * trimming, so " 1381234567 " (10 digits) fails with a toast.
     */
    private fun isInputValid(): Boolean {
        val cardNoValid = findViewById<ContentAndSpaceEditText>(R.id.card_no).isValid()

        if (!cardNoValid) {
            return false
        }

        val mobile = findViewById<EditText>(R.id.iphone_no).text.toString().trim()
        if (mobile.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }
        return true
    }

    private fun initViews() {
        // Decrypts the stored "user_names" value, which is read with an empty default when absent.
        userMobile = EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.getString("user_names", ""))
        // 绑定验证码按钮
        smsCountdown.bindButton(findViewById(R.id.authentication_btn))
        // 设置按钮的点击事件
        findViewById<Button>(R.id.next_step).setOnClickListener(
            DebouncedQueryCardClickListener(findViewById(R.id.next_step),
                800L, this)
        )
        // 设置验证码按钮的点击事件
        findViewById<Button>(R.id.authentication_btn).setOnClickListener(
            DebouncedSendCodeClickListener(
                findViewById(R.id.authentication_btn),
                800L,
                this
            )
        )
        // OCR识别点击
        findViewById<ImageView>(R.id.btn_ocr).setOnClickListener(
            DebouncedOcrClickListener(findViewById(R.id.btn_ocr),
                800L,
                this)
        )

        // The next-step button is enabled only while the SMS code field is non-empty; the request
        // observers also set it enabled when their calls complete.
        findViewById<EditText>(R.id.authentication_num).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                findViewById<Button>(R.id.next_step).isEnabled = s.isNotEmpty()
            }
            override fun afterTextChanged(s: Editable) {}
        })

        // On losing focus, a card field longer than 10 characters is looked up without submitting.
        // The length counts spaces because the raw text is measured. The lookup lets the channel
        // rule show or hide the code row before the user clicks.
        findViewById<ContentAndSpaceEditText>(R.id.card_no).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().length > 10) {
                queryBankCardInfo(findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString(), false)
            }
        }
    }

    /**
     * All three listeners share this debounce: a click counts only if more than intervalMillis
     * have passed since the last accepted click on targetView, or if the view is Checkable. With
     * 800 ms, clicks at 1000 and 1500 ms are 500 ms apart, so the second is ignored. A click at
     * 1900 ms is then 900 ms after the last accepted one and counts, because only accepted clicks
     * update the stored time.
     */
    private class DebouncedOcrClickListener(
        private val targetView: View,
        private val intervalMillis: Long,
        private val activity: AddUndersignCardLimitActivity) : View.OnClickListener {
        override fun onClick(v:View) {
            val currentTimeMillis = System.currentTimeMillis()
            if ((currentTimeMillis - ViewClickUtils.getLastClickTime(targetView)) > intervalMillis || targetView is Checkable) {
                ViewClickUtils.setLastClickTime(targetView, currentTimeMillis)
                activity.openCamera()
            }
        }
    }

    /**
     * Requests an SMS code only after isInputValid passes, so the card number and mobile are
     * checked before any request is sent.
     */
    private class DebouncedSendCodeClickListener(
        private val targetView: View,
        private val intervalMillis: Long,
        private val activity: AddUndersignCardLimitActivity) : View.OnClickListener {
        override fun onClick(v:View) {
            val currentTimeMillis = System.currentTimeMillis()
            if ((currentTimeMillis - ViewClickUtils.getLastClickTime(targetView)) > intervalMillis || targetView is Checkable) {
                ViewClickUtils.setLastClickTime(targetView, currentTimeMillis)
                // 请求验证码
                if(activity.isInputValid()) {
                    activity.requestSmsCode()
                }
            }
        }
    }

    /**
     * Next-step click: validates input, then looks up the card with onClickBtn true, so a passing
     * rule check ends in submission.
     */
    private class DebouncedQueryCardClickListener(
        private val targetView: View,
        private val intervalMillis: Long,
        private val activity: AddUndersignCardLimitActivity) : View.OnClickListener {
        override fun onClick(v:View) {
            val currentTimeMillis = System.currentTimeMillis()
            if ((currentTimeMillis - ViewClickUtils.getLastClickTime(targetView)) > intervalMillis || targetView is Checkable) {
                ViewClickUtils.setLastClickTime(targetView, currentTimeMillis)
                // 进行信用卡信息查询
                if(activity.isInputValid()) {
                    activity.queryBankCardInfo(activity.findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString(), true)
                }
            }
        }
    }

    /**
     * Runs after a capture below Android Q. On a worker thread, the file is renamed in the same
     * folder to IMG_ plus a yyyyMMdd_HH_mm_ss timestamp. The original file is kept if that name
     * already exists or the rename fails.
     */
    private fun processCapturedPhoto() {
        showLoading()
        Thread(Runnable {
            val timeFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val time: String = timeFormat.format(Date())
            val photoName = String.format("IMG_%s.jpg", time)
            val photoFileRenamed = File(photoFile?.parentFile,
                photoName
            )
            if (!photoFileRenamed.exists()) {
                if (photoFile?.renameTo(photoFileRenamed) == true) {
                    photoFile = photoFileRenamed

                }
            }
            // inJustDecodeBounds makes decodeFile read only the image header into options, with no
            // pixel memory allocated.
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(this@AddUndersignCardLimitActivity.photoFile?.absolutePath, options)
            MediaScanner.scanFile(this@AddUndersignCardLimitActivity, photoFile)
            val uri: Uri? = FileUriHelper.getUriForFile(this@AddUndersignCardLimitActivity, photoFile)
            // Bitmap work and the OCR request run back on the UI thread; a non-empty file path is
            // auto-rotated from the file, otherwise the content Uri is compressed.
            runOnUiThread(Runnable {
                dismissLoading()
                val bitmap: Bitmap
                if (photoFile != null) {
                    if (!photoFile?.absolutePath.isNullOrEmpty()) {
                        bitmap = Base64Image.autoRotateBitmap(this.photoFile?.absolutePath)
                    } else {
                        bitmap = Base64Image.ImageSizeCompress(this, uri)
                    }
                } else {
                    bitmap = Base64Image.ImageSizeCompress(this, uri)
                }
                processBitmap(bitmap)
            })
        }).start()
    }

    /**
     * Android Q path: resolves the captured Uri to a file path off the UI thread. The bitmap is
     * then built on the UI thread, from the path when one was found or from the Uri when the path
     * is empty.
     */
    private fun processPhotoUri() {
        showLoading()
        Thread(Runnable {
            val filePath = this@AddUndersignCardLimitActivity.queryFilePath(photoUri)
            if (filePath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -\u300bphoto = null")
                return@Runnable
            }
            runOnUiThread(Runnable {
                dismissLoading()
                val bitmap: Bitmap
                if (filePath.isEmpty()) {
                    bitmap = Base64Image.ImageSizeCompress(this@AddUndersignCardLimitActivity, photoUri)
                } else {
                    bitmap = Base64Image.autoRotateBitmap(filePath)
                }
                processBitmap(bitmap)
            })
        }).start()
    }

    /**
     * Queries the content resolver with ToolUtil's projection and returns column 1 of the first
     * row. It returns an empty string when there is no row or the value is null, and the literal
     * "null" when the query yields no cursor.
     */
    private fun queryFilePath(uri: Uri?): String {
        val projections = ToolUtil.getProjections()
        val resolver = this.contentResolver

        // The uri must be non-null; onActivityResult starts processPhotoUri only with one.
        if (uri == null) {
            throw NullPointerException()
        }
        val cursor = resolver.query(uri, projections, null, null, null)
        if (cursor != null) {
            var path: String? = ""
            if (cursor.moveToFirst()) {
                // 选择了文件并且获取一个String字段
                path = cursor.getString(1)
            }
            cursor.close()
            return path ?: ""
        }
        return "null"
    }

    /**
     * Removes line breaks from the encoded string so the photo is sent as a single-line Base64
     * value.
     */
    private fun processBitmap(imageBitmap: Bitmap?) {
        val imageStr = Base64Image.smallBitmapToString(imageBitmap)
        recognizeBankCard(imageStr.replace("\n", ""))
    }

    /**
     * Sends the photo with the stored user mobile. On success the recognized number fills the card
     * field and is looked up without submitting; on a reported error the field is cleared and the
     * server message shown.
     */
    private fun recognizeBankCard(base64Image: String) {
        val params: HashMap<String, String?> = HashMap<String, String?>()
        params["photo"] = base64Image
        params["mobile"] = userMobile
        sendRequest(NetWorks.bankCardOCR(
            params,
            object : CommDataObserver<BankCardInfo>(true, this@AddUndersignCardLimitActivity) {
                override fun onSuccess(data: BankCardInfo) {
                    showToast("识别成功")
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(data.getCardNo())
                    queryBankCardInfo(data.getCardNo(), false)
                }
                override fun onErrorOprate(data: CommonData){
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText("")
                    showMessage(data)
                }
            }
        ))
    }

    /**
     * 1、需要查询是否为信用卡
     * 2、如果为信用卡，查询认证规则
     * 3、需要认证则显示验证码编辑框
     */
    private fun queryBankCardInfo(cardNo: String, onClickBtn: Boolean) {
        val params: HashMap<String, String?> = HashMap<String, String?>()

        // Spaces are removed here as well, so callers may pass the raw field text.
        params["cardNo"] = cardNo.replace(" ", "")

        sendRequest(NetWorks.GetBankCardInf(
            params,
            object : CommDataObserver<BankCardInf>(true, this@AddUndersignCardLimitActivity) {
                override fun onSuccess(data: BankCardInf) {
                    // 信用卡查询通道规则
                    if(data.getBankCardType()=="2" || data.getBankCardType()=="3") { // 信用卡或准信用卡
                        queryChannelRules(onClickBtn)
                    }else {
                        DialogUtils.showAlert(
                            this@AddUndersignCardLimitActivity,
                            "提示",
                            "请输入信用卡",
                            "确定",
                            ContextCompat.getColor(NorroVanApplication.getInstance(), R.color.clr_0899E4),
                            null,
                            NoOpDialogListener
                        )
                        findViewById<ContentAndSpaceEditText>(R.id.card_no).setText("")
                    }
                }
                // A failed lookup also clears the card field before the server message is shown.
                override fun onErrorOprate(data: CommonData){
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText("")
                    showMessage(data)
                }
            }
        ))
    }

    /**
     * Reads the card number from the field rather than taking it as a parameter, so after OCR it
     * uses the text that recognizeBankCard set.
     */
    private fun queryChannelRules(onClickBtn: Boolean) {
        val params: HashMap<String, Any?> = hashMapOf()
        params["authType"] = "2"

        params["cardNo"] = findViewById<ContentAndSpaceEditText>(R.id.card_no).text.toString().replace(" ", "")

        sendRequest(NetWorks.getLdChannelThBankInfoRule(
           params,
           object : CommDataObserver<BankChannelRules>(this@AddUndersignCardLimitActivity) {
               override fun onSuccess(data: BankChannelRules) {
                   // When isNeedThHandle() is 0, the code row is hidden and a click submits at
                   // once. Any other value shows the code row, and a click submits only when a
                   // non-blank code has been entered.
                   if(data.isNeedThHandle() == 0) {
                       findViewById<RelativeLayout>(R.id.rl_authentiction).setVisibility(View.GONE)
                       if(onClickBtn) {
                           submitBankCardAuth()
                       }
                   }else {
                       findViewById<RelativeLayout>(R.id.rl_authentiction).setVisibility(View.VISIBLE)
                       if(onClickBtn) {
                           if (!findViewById<EditText>(R.id.authentication_num).text.toString().isBlank()) {
                               submitBankCardAuth()
                           } else {
                               showToast("请输入验证码！")
                           }
                       }
                   }
               }
           }
        ))
    }

    /**
     * confirmOnBack is read before the views are wired, and the merchant name load starts only
     * after the listeners are set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_undersign_card_limit)
        confirmOnBack = intent.getBooleanExtra("ic_back", false)
        initViews()
        loadMerchInfo()
    }

    /**
     * Without the camera permission, this requests the checker's permission list under code 120
     * and returns; onRequestPermissionsResult can call back here after the user answers. With the
     * permission, it prepares a capture target by API level: a Uri on Android Q and above, a File
     * below. Both are created with 1, the only request code onActivityResult handles. Any
     * exception shows a permission toast.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(getPermissionsChecker().permissions, 120)
                return
            }
            if (ToolUtil.isAndroidQ()) {
                photoUri = ToolUtil.createCameraUri(this, 1)
            } else {
                photoFile = ToolUtil.createCameraFile(this@AddUndersignCardLimitActivity, 1)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    /**
     * Only RESULT_OK with request code 1 is handled; any other result leaves the form unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) { // 拍照
            if (ToolUtil.isAndroidQ()) {
                if (photoUri != null) processPhotoUri() else showToast("拍照保存的图片不存在")
            } else {
                // On the File path a missing or non-regular file is told to the user, so the
                // activity does not carry on without a photo.
                if (photoFile == null || !photoFile!!.isFile) {
                    showToast("拍照保存的图片不存在")
                    return
                }
                processCapturedPhoto()
            }
        }
    }

    /**
     * Cancels the code countdown when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        smsCountdown.cancel()
    }

    /**
     * With confirmOnBack, onCancel finishes the activity while onConfirm does nothing, which keeps
     * the user on the form.
     */
    override fun onBackPressed() {
       if(confirmOnBack) {
           DialogUtils.showConfirm(
               this,
               "提示",
               "取消后，可通过\"我的-卡包\"进行\n信用卡认证，提高交易限额",
               "取消",
               "继续认证",
               ContextCompat.getColor(this, R.color.clr_0899E4),
               object : ConfirmDialog.ActionListener {
                   override fun onConfirm() {
                   }

                   override fun onCancel() {
                       finish()
                   }
               }
           )
       }else {
           super.onBackPressed()
       }
    }

    /**
     * Listener for the non-credit-card alert; closing the alert needs no further action.
     */
    private object NoOpDialogListener : ConfirmDialog.ConfirmListener {
        override fun onClick() {}
    }

    /**
     * The checker classifies the result: 2 calls openCamera again, 1 repeats the request with code
     * 120, and any other value does nothing here before the superclass is called.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {  //这里的 requestCode 须与上面一致
        val grantResult = getPermissionsChecker().handleResult(
            this,
            requestCode, permissions, grantResults
        )
        if (grantResult == 2) {
            openCamera()
        } else if (grantResult == 1) {
            requestPermissions(
                getPermissionsChecker().permissions,
                120
            )
        }
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * Accessor for the lazily built checker shared by openCamera and the permission callback.
     */
    private fun getPermissionsChecker(): PermissionsChecker {
        return permissionsCheckerLazy.value
    }
}
