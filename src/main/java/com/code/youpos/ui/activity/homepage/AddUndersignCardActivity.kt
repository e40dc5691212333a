/*
 * Lets a user add a bank card by typing the card number, phone number and an SMS code, or by
 * filling the card number from a camera photo. Each server step goes through sendRequest with a
 * CommDataObserver callback. queryAuthRule asks whether the code row is needed and shows or hides
 * it; it runs when the card field loses focus, after recognition and on the next-step button, and
 * only the button path goes on to bindCard, which finishes the activity on success. The code
 * button sends the SMS and starts a 60-second countdown. Photos return through onActivityResult
 * with request code 1, are read as a bitmap, encoded as Base64 and sent for recognition; photoUri
 * is used where ToolUtil.isAndroidQ() is true and photoFile otherwise.
 */
package com.code.youpos.ui.activity.homepage

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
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
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.EncryptUtil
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
import com.code.youpos.common.bean.MerchInfo
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.ContentAndSpaceEditText
import com.code.youpos.ui.view.CountDownButton

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新增银行卡
 */
class AddUndersignCardActivity : BaseActivity() {

    /**
     * Bound to the code button in initViews, started only after the code request succeeds, and
     * cancelled in onDestroy.
     */
    private val codeCountdown = CountDownButton(60, "%sS", "获取验证码")
    /**
     * Lazy, so the checker is built only on first use in openCamera or onRequestPermissionsResult,
     * after the activity exists.
     */
    private val checker by lazy { PermissionsChecker(this) }
    /**
     * Set by openCamera on the non-Q path; handleCameraFile may replace it with the renamed file.
     */
    private var photoFile: File? = null
    /**
     * Set by openCamera on the Q path and read back in handleCameraUri.
     */
    private var photoUri: Uri? = null
    /**
     * Decrypted once in initViews and sent as "mobile" with the card recognition request.
     */
    private var userName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated first, because initViews and loadMerchInfo both look up its
        // views by id.
        setContentView(R.layout.activity_undersign_newcard)
        initViews()
        loadMerchInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        codeCountdown.cancel()
    }

    private fun initViews() {
        // When the "user_names" key is absent, the default passed here is what gets decrypted.
        userName = EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.getString("user_names", ""))
        // Same view that gets AuthCodeClickListener below, so the countdown and the click handler
        // share one button.
        codeCountdown.bindButton(findViewById(R.id.authentication_btn))
        var nextbtn = findViewById<Button>(R.id.next_step)
        // Each click listener gets an 800 ms debounce interval.
        nextbtn.setOnClickListener(NextStepClickListener(nextbtn,800, this))
        var authenbtn = findViewById<Button>(R.id.authentication_btn)
        authenbtn.setOnClickListener(AuthCodeClickListener(authenbtn, 800, this))

        var btnocr = findViewById<ImageView>(R.id.btn_ocr)
        btnocr.setOnClickListener(OcrClickListener(btnocr, 800, this))

        val authentNumTxt = findViewById<EditText>(R.id.authentication_num)
        authentNumTxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Next step is enabled only while the code field has text, so clearing the field
                // disables it again.
                findViewById<Button>(R.id.next_step).isEnabled = (s.isNotEmpty())
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        val cardNoEditText = findViewById<ContentAndSpaceEditText>(R.id.card_no)
        cardNoEditText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) {
                    val cardNo = findViewById<ContentAndSpaceEditText>(R.id.card_no)
                    // The length is of the raw text with any spaces in it, since nothing is
                    // stripped here; the rule check runs without binding.
                    if (cardNo.text.toString().length > 10) {
                        queryAuthRule(false)
                    }
                }
            }

        })

    }

    /**
     * Debounced click: a click counts only if more than interval ms have passed since the last
     * accepted click on target, or if target is Checkable. With interval 800 and a last accepted
     * click at t=1000, a click at 1500 (gap 500) is dropped and one at 1900 (gap 900) runs
     * checkInput and then queryAuthRule(true).
     */
    class NextStepClickListener(private val target: View, private val interval: Long, private val activity: AddUndersignCardActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            var currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(target) > interval || target is Checkable) {
                // The time is recorded before the action runs, so a second tap within the interval
                // is dropped even while the request is still pending.
                ViewClickUtils.setLastClickTime(target, currentTime)
                if (activity.checkInput()) {
                    activity.queryAuthRule(true)
                }
            }
        }
    }

    /**
     * Same debounce as NextStepClickListener, but a valid input sends the SMS code instead of
     * checking the rule.
     */
    class AuthCodeClickListener(private val target: View, private val interval: Long, private val activity: AddUndersignCardActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            var currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(target) > interval || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentTime)
                if (activity.checkInput()) {
                    activity.sendVerifyCode()
                }
            }
        }
    }


    /**
     * Debounced like the others, but it skips checkInput because taking a photo needs no typed
     * data.
     */
    class OcrClickListener(private val target: View, private val interval: Long, private val activity: AddUndersignCardActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            var currentTime = System.currentTimeMillis()
            if (currentTime - ViewClickUtils.getLastClickTime(target) > interval || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, currentTime)
                activity.openCamera()
            }
        }
    }



    // Shows or hides the SMS code row; when bindAfterCheck is set, binds the card afterwards
    private fun queryAuthRule(bindAfterCheck : Boolean) {
        // Spaces are stripped from the card number before sending; authType is fixed for this
        // request.
        val input = HashMap<String, Any?>().apply {
            this["authType"] = "2"
            val bankCardNoEdt = findViewById<ContentAndSpaceEditText>(R.id.card_no)
            this["cardNo"] = bankCardNoEdt.text.toString().replace(" ".toRegex(), "")
        }
        sendRequest(NetWorks.getLdChannelThBankInfoRule(input, object : CommDataObserver<BankChannelRules>(this) {
            override fun onSuccess(bankChannelRules: BankChannelRules) {
                // A value of 0 hides the code row and binds at once when asked to. Any other value
                // shows the row, and binding then waits for a non-blank code, otherwise a toast
                // asks for it.
                if (bankChannelRules.isNeedThHandle == 0) {
                    val authentication = findViewById<RelativeLayout>(R.id.rl_authentiction)
                    authentication.visibility = View.GONE
                    if (bindAfterCheck){
                        bindCard()
                    }
                } else {
                    val authentication = findViewById<RelativeLayout>(R.id.rl_authentiction)
                    authentication.visibility = View.VISIBLE
                    if (bindAfterCheck){
                        val authentnum = findViewById<EditText>(R.id.authentication_num)
                        if (!authentnum.text.toString().isBlank()) {
                            bindCard()
                        } else {
                            showToast("请输入验证码！")
                        }
                    }
                }
            }
        }))
    }
    /**
     * Sends the trimmed phone, the card number without spaces and the code text. On success it
     * stores the response message in JPushStore under "appAddcardPay", shows a toast and finishes.
     * Exceptions thrown while building or sending are only printed.
     */
    private fun bindCard() {
      try {
          var input = HashMap<String, String?>().apply {
              this["trxTyp"] = "0201"
              val phoneNO = findViewById<EditText>(R.id.iphone_no)
              // The trim drops leading and trailing characters up to and including space, the same
              // trim checkInput uses for its length test.
              this["mobNo"] = phoneNO.text.toString().trim { it <= ' ' }

              val bankCardNoEdt = findViewById<ContentAndSpaceEditText>(R.id.card_no)
              this["cardNo"] = bankCardNoEdt.text.toString().replace(" ".toRegex(), "")
              val authentnum = findViewById<EditText>(R.id.authentication_num)
              this["authMsg"] = authentnum.text.toString()
          }
          sendRequest(NetWorks.BankCardAuth(input, object : CommDataObserver<CommonData>(this) {
              override fun onSuccess(data: CommonData) {
                  JPushStore.put("appAddcardPay", data.message)
                  showToast("绑定银行卡成功！")
                  finish()
              }

              override fun onComplete() {
                  super.onComplete()
                  // Runs when the observer completes, so the button state follows the request end
                  // and not the code field.
                  findViewById<Button>(R.id.next_step).isEnabled = true
              }
          }))
      } catch (e : Exception){
          e.printStackTrace()
      }
    }

    /**
     * On success the recognized number replaces the card field, and queryAuthRule(false) updates
     * the code row for the new card without binding.
     */
    private fun recognizeBankCard(base64Image: String) {
        var input = HashMap<String, String?>().apply {
            this["photo"] = base64Image
            this["mobile"] = userName
        }
        sendRequest(NetWorks.bankCardOCR(input, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(data: BankCardInfo) {
                showToast("识别成功")
                findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(data.cardNo)
                queryAuthRule(false)
            }
        }))
    }

    private fun processBitmap(bitmap: Bitmap) {
        val photoData: String = Base64Image.smallBitmapToString(bitmap)
        // Newlines in the Base64 text are removed before it is sent as "photo".
        recognizeBankCard(photoData.replace("\n", ""))
    }

    /**
     * Requires checkInput to have passed through AuthCodeClickListener. Any exception while
     * building or sending is only printed.
     */
    private fun sendVerifyCode() {
        try {
            val input = HashMap<String, Any?>().apply {
                this["authType"] = "3"
                val bankCardNoEdt = findViewById<ContentAndSpaceEditText>(R.id.card_no)
                this["bankCardNo"] = bankCardNoEdt.text.toString().replace(" ".toRegex(), "")
                val phoneNO = findViewById<EditText>(R.id.iphone_no)
                this["mobile"] = phoneNO.text.toString()
            }
            sendRequest(NetWorks.signRequest(input, object : CommDataObserver<CommonData>(this) {
                override fun onSuccess(data: CommonData) {
                    showToast("验证码已发送，请注意查收！")
                    // The countdown starts only on success, so a failed request leaves the button
                    // usable at once.
                    codeCountdown.start()
                }

                override fun onComplete() {
                    super.onComplete()
                    findViewById<Button>(R.id.next_step).isEnabled = true
                }
            }))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkInput(): Boolean {
        val cardNoEdt =  findViewById<ContentAndSpaceEditText>(R.id.card_no)
        // The card field's own isValid decides this test, and no toast is shown here when it
        // fails.
        if (!cardNoEdt.isValid()) return false

        val phoneNO = findViewById<EditText>(R.id.iphone_no)
        // The length is taken after trimming, so surrounding spaces do not count, but 10 or 12
        // characters fail.
        if (phoneNO.text.toString().trim { it <= ' ' }.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }
        return true
    }

    // 读取用户信息
    private fun loadMerchInfo() {
        // Sent with no input. On success the card holder name shows accountName, or empty text
        // when it is empty.
        sendRequest(NetWorks.MerchInfo(null, object : CommDataObserver<MerchInfo>(this) {
            override fun onSuccess(data: MerchInfo) {
                val cardNameView: TextView = findViewById(R.id.card_name_)
                cardNameView.text = if (StringUtils.isEmpty(data.accountName)) "" else data.accountName
            }

            override fun onComplete() {
                super.onComplete()
                findViewById<Button>(R.id.next_step).isEnabled = true
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed capture returns without touching photoUri or photoFile.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 1 is the same value openCamera passes to ToolUtil.createCameraUri and createCameraFile.
        if (requestCode == 1) {
            if (ToolUtil.isAndroidQ()) {
                if (photoUri != null) handleCameraUri() else showToast("拍照保存的图片不存在")
            } else {
                if (photoFile != null && photoFile!!.isFile) {
                    handleCameraFile()
                } else {
                    showToast("拍照保存的图片不存在")
                }
            }
        }
    }

    private fun handleCameraFile() {
        showLoading()

        // File renaming and lookup run on a worker thread. Loading is dismissed and the bitmap is
        // built and sent from runOnUiThread.
        Thread {
            // Rename the photo with a timestamp
            val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val fileName: String = String.format("IMG_%s.jpg", dateFormat.format(Date()))
            val newFile: File = File(photoFile?.getParentFile(), fileName)
            // The photo is renamed only when no file has the new name and the rename succeeds. Two
            // captures within the same second give the same name, so the second keeps its original
            // name.
            if (!newFile.exists() && photoFile?.renameTo(newFile) == true) photoFile = newFile
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(photoFile?.getAbsolutePath(), opts)

            MediaScanner.scanFile(this@AddUndersignCardActivity, photoFile)
            // fileUri is used only by the ImageSizeCompress branch below, when photoFile has no
            // path.
            val fileUri: Uri? = FileUriHelper.getUriForFile(this@AddUndersignCardActivity, photoFile)

            runOnUiThread {
                dismissLoading()

                // When a file path exists the bitmap comes from autoRotateBitmap on that path;
                // otherwise it comes from ImageSizeCompress on the uri.
                val bitmap = if (photoFile != null && !photoFile?.absolutePath.isNullOrEmpty()) {
                    Base64Image.autoRotateBitmap(photoFile?.absolutePath)
                } else Base64Image.ImageSizeCompress(this@AddUndersignCardActivity, fileUri)

                processBitmap(bitmap)
            }
        }.start()
    }

    /**
     * Queries the content resolver with the projection from ToolUtil.getProjections(). It returns
     * "" for an empty cursor and the literal text "null" when the query gives no cursor. uri!!
     * throws on null; handleCameraUri runs only after onActivityResult has found photoUri set.
     */
    private fun getPathFromUri(uri: Uri?): String {
        var path = ""
        val projection = ToolUtil.getProjections()
        val cursor: Cursor? = contentResolver.query(uri!!, projection, null, null, null)
        if (cursor != null) {
            path = if (cursor.moveToFirst()) {
                // Reads column index 1 of the projection from `ToolUtil.getProjections()`, and an
                // empty cursor or a null column gives "". The cursor is closed before returning.
                cursor.getString(1) ?: ""
            } else ""
            cursor.close()
            return path
        }
        return "null"
    }

    /**
     * The path lookup runs off the main thread. An empty path falls back to ImageSizeCompress on
     * photoUri.
     */
    private fun handleCameraUri() {
        showLoading()

        Thread {
            val photoPath: String? = getPathFromUri(photoUri)

            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                return@Thread
            }

            runOnUiThread {
                dismissLoading()

                val bitmap = if (!photoPath.isNullOrEmpty())
                    Base64Image.autoRotateBitmap(photoPath)
                 else Base64Image.ImageSizeCompress(this@AddUndersignCardActivity, photoUri)

                processBitmap(bitmap)
            }
        }.start()
    }

    /**
     * Without camera permission it requests checker.permissions with code 120 and returns, and the
     * answer comes back through onRequestPermissionsResult. With permission it creates photoUri on
     * Q or photoFile otherwise, both with the value 1 that onActivityResult checks. Any exception
     * shows a toast asking for camera permission.
     */
    @SuppressLint("NewApi")
    private fun openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(checker.permissions, 120)
                return
            }
            if (ToolUtil.isAndroidQ()) {
                photoUri = ToolUtil.createCameraUri(this, 1)
            } else {
                photoFile = ToolUtil.createCameraFile(this, 1)
            }
        } catch (e: Exception) {
            showToast("请设置访问相机的权限！")
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        // A handleResult value of 2 calls openCamera again, 1 requests the same permissions again
        // with code 120, and any other value does nothing here.
        when (checker.handleResult(this, requestCode, permissions, grantResults)) {
            2 -> openCamera()
            1 -> requestPermissions(checker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
