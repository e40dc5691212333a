/*
 * Runs the screen for changing the settlement debit card: the user picks a province and city, then
 * a bank, photographs the card, and the recognised card number is filled in before a validated
 * submit. The province, city, sub-bank and bank type come back through onActivityResult from the
 * two selection screens. The camera result goes through handleCameraPhoto or handleCameraPhotoQ
 * into processBitmap, which stores photoBitmap and sends the image for recognition. The order is
 * enforced: the bank screen needs a province and city first, and submitting needs a photo, a valid
 * card number, an 11-character phone number, a chosen bank and the ticked agreement. The merchant
 * name and merchant information load once in onCreate, and the recognition upload reads the mobile
 * number from that merchant information.
 */
package com.code.youpos.ui.activity.mine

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
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.code.youpos.R
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.core.utils.Config
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.Area
import com.code.youpos.common.bean.BankCardInfo
import com.code.youpos.common.bean.BankType
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.MerchInfo
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.SubBank
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.ContentAndSpaceEditText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChangeDebitCardActivity : BaseActivity() {

    /**
     * Set together with selectedProvince from the type "1" selection result; BankClickListener
     * needs both to be non-null before it opens the bank screen.
     */
    private var selectedCity: Area? = null
    private var selectedProvince: Area? = null
    /**
     * subBank and bankType are assigned together in the type "2" branch of onActivityResult, so a
     * non-null bankType (the value validateInput checks) means subBank has also been assigned for
     * submitCardChange.
     */
    private var subBank: SubBank?=null
    private var bankType: BankType?=null

    /**
     * Before Android Q the capture target is photoFile; on Q it is photoUri. handleCameraPhoto
     * picks between them with the same ToolUtil.isAndroidQ check that openCamera uses.
     */
    private var photoFile: File? = null
    private var photoUri: Uri? = null
    /**
     * Set only by processBitmap; validateInput uses it as proof that a card photo was taken.
     */
    private var photoBitmap : Bitmap?=null
    private val checker by lazy { PermissionsChecker(this) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_debit_card)
        val rlArea = findViewById<RelativeLayout>(R.id.rl_area_)
        // Each listener ignores repeat taps on its view that come within 800 ms of the last
        // accepted tap.
        rlArea.setOnClickListener(AreaClickListener(rlArea, 800, this@ChangeDebitCardActivity))
        val rlBank = findViewById<RelativeLayout>(R.id.rl_bank)
        rlBank.setOnClickListener(BankClickListener(rlBank, 800, this@ChangeDebitCardActivity))
        val nextStep = findViewById<Button>(R.id.next_step)
        nextStep.setOnClickListener(NextStepClickListener(nextStep, 800, this@ChangeDebitCardActivity))
        val idz = findViewById<ImageView>(R.id.idz)
        idz.setOnClickListener(CardPhotoClickListener(idz, 800, this@ChangeDebitCardActivity))
        loadMerchantInfo()
        loadMerchantInformation()
    }


    /** 选择省市区  */
    class AreaClickListener(
        private val clickView: View,
        private val delay: Long,
        private val activity: ChangeDebitCardActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val curClickTime = System.currentTimeMillis()
            // A tap counts only if more than delay ms have passed since the last accepted tap on
            // this view, or if the view is Checkable. With delay 800 and the last tap at 1000, a
            // tap at 1700 is ignored because 700 is not more than 800, while a tap at 1801 is
            // accepted.
            if ((curClickTime - ViewClickUtils.getLastClickTime(clickView) > delay
                        || clickView is Checkable)
            ) {
                ViewClickUtils.setLastClickTime(clickView, curClickTime)
                //跳转选择省市信息界面
                activity.startSelectActivity(SelectedAreaActivity::class.java, 2)
            }
        }
    }

    /** 选择银行  */
    class BankClickListener(
        private val clickView: View,
        private val delay: Long,
        private val activity: ChangeDebitCardActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val curClickTime = System.currentTimeMillis()
            if ((curClickTime - ViewClickUtils.getLastClickTime(clickView) > delay
                        || clickView is Checkable)
            ) {
                ViewClickUtils.setLastClickTime(clickView, curClickTime)
                // The bank screen gets the chosen province and city as extras, so it only opens
                // once both are set.
                if (activity.selectedProvince != null && activity.selectedCity != null) {
                    //跳转选择银行界面
                    activity.startSelectActivity(SelectedBankActivity::class.java, 1)
                } else {
                    activity.showToast("请先选择省市区")
                }
            }
        }
    }


    /** 下一步：校验并提交  */
    class NextStepClickListener(
        private val clickView: View,
        private val delay: Long,
        private val activity: ChangeDebitCardActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val curClickTime = System.currentTimeMillis()
            if ((curClickTime - ViewClickUtils.getLastClickTime(clickView) > delay
                        || clickView is Checkable)
            ) {
                ViewClickUtils.setLastClickTime(clickView, curClickTime)
                // Inputs are checked before the agreement box, so the agreement toast appears only
                // after every other check has passed.
                if (activity.validateInput()) {
                    val checkBox = activity.findViewById<CheckBox>(R.id.check_xuan2)
                    if (!checkBox.isChecked) {
                        activity.showToast("请先勾选协议！")
                        return
                    }
                    activity.submitCardChange()
                }
            }
        }
    }


    /**
     * Checks run in a fixed order and the first failure returns false, with a toast for each step
     * except the card number. That check is left to the field's own isValid.
     */
    private fun validateInput(): Boolean {
        if (photoBitmap == null) {
            showToast("请拍摄银行卡照片")
            return false
        }
        val edtCardNo = findViewById<ContentAndSpaceEditText>(R.id.card_no)
        if (!edtCardNo.isValid()) {
            return false
        }

        val edtIphone = findViewById<EditText>(R.id.iphone_no)
        val phoneNumber = edtIphone.text.toString()
        // Trimming removes every character at or below a space, so an 11-digit number typed with
        // spaces around it still passes. Only the length is checked, not whether the characters
        // are digits.
        if (phoneNumber.trim { it <= ' ' }.length != 11) {
            showToast("请输入11位手机号码！")
            return false
        }

        if (bankType == null) {
            showToast("请选择所属银行")
            return false
        }
        return true
    }

    private fun submitCardChange() {
        val hashMap = HashMap<String, String>()
        hashMap["trxTyp"] = "0201"

        val edtIphone = findViewById<EditText>(R.id.iphone_no)
        val phoneNumber = edtIphone.text.toString()
        // The phone number is sent trimmed in the same way it was validated.
        hashMap["accountMobile"] = phoneNumber.trim { it <= ' ' }

        val edtCardNo = findViewById<ContentAndSpaceEditText>(R.id.card_no)
        val cardNoString = edtCardNo.text.toString()
        // The field shows the card number in spaced groups, so all spaces are removed before
        // sending; for example "1234 5678" becomes "12345678".
        hashMap["accountCardNo"] = cardNoString.replace(" ".toRegex(), "")
        // validateInput's bankType check implies that the type "2" result has already assigned
        // subBank.
        hashMap["bankCode"] = subBank!!.bankCode
        hashMap["bankName"] = subBank!!.bankName

        sendRequest(NetWorks.EditSettlementCard(hashMap, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(entity: CommonData) {
                // On success the server message is stored under "appAddcardPay" before the screen
                // closes.
                JPushStore.put("appAddcardPay", entity.message)
                showToast("更换成功！")
                finish()

            }
        }))
    }



    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val result =
            checker.handleResult(this, requestCode, permissions, grantResults)
        // result 2 opens the camera, 1 requests the checker's permissions again under code
        // 120, and any other value does nothing.
        if (result == 2) {
            openCamera()
        } else if (result == 1) {
            requestPermissions(checker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * If any exception is thrown while checking the permission or creating the capture target, the
     * user only sees a toast asking them to allow camera access.
     */
    @SuppressLint("NewApi")
    /** 打开相机  */
    private fun openCamera() {
        try {
            // Without camera permission this only requests it. The camera then opens from
            // onRequestPermissionsResult once the checker's handleResult reports 2.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(checker.permissions, 120)
            } else {
                if (ToolUtil.isAndroidQ()) {
                    // The second argument, 1, is the same value that onActivityResult routes to
                    // handleCameraPhoto.
                    photoUri = ToolUtil.createCameraUri(this, 1)
                } else {
                    photoFile = ToolUtil.createCameraFile(this, 1)
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, "请设置访问相机的权限！", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Only RESULT_OK results are handled. Code 1 is the camera, and code 101 covers both selection
     * screens, which are told apart by the "type" extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> handleCameraPhoto()
                101 -> {
                    // A result under code 101 must carry an Intent, because data is dereferenced
                    // with !!.
                    val bundle = data!!.extras
                    if (bundle?.getString("type") == "1") {
                        selectedProvince = bundle.getSerializable("selectedProvince") as Area?
                        selectedCity = bundle.getSerializable("selectedCity") as Area?
                        val textView = findViewById<TextView>(R.id.tv_area_name)
                        textView.text = selectedProvince?.cityName + selectedCity?.cityName
                    } else if (bundle?.getString("type") == "2") {
                        subBank = bundle.get("selectedSubBank") as SubBank
                        bankType = bundle.get("selectedBankType") as BankType
                        val textView = findViewById<TextView>(R.id.tv_bank_name)
                        textView.text =
                            if (subBank?.bankName == null) "" else subBank?.bankName
                    }
                }
            }
        }
    }


    /**
     * Before Q the photo is renamed and scanned on a worker thread; on Q it is resolved from
     * photoUri in handleCameraPhotoQ. Both paths finish on the UI thread in processBitmap.
     */
    private fun handleCameraPhoto() {
        if (ToolUtil.isAndroidQ()) {
            if (photoUri != null) handleCameraPhotoQ() else showToast("拍照保存的图片不存在")
            return
        }
        // The non-Q path needs the captured photo to exist as a regular file, or the user is told.
        if (photoFile == null || !photoFile!!.isFile) {
            showToast("拍照保存的图片不存在")
            return
        }
        // The loading indicator stays up until the UI-thread block below dismisses it.
        showLoading()
        Thread(Runnable {
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault())
            val timestamp = simpleDateFormat.format(Date())
            // The pattern yyyyMMdd_HH_mm_ss gives names of the form
            // IMG_<date>_<hour>_<minute>_<second>.jpg in the same folder as the captured file.
            val fileName = String.format("IMG_%s.jpg", timestamp)
            val newFile = File(photoFile?.parentFile, fileName)
            // The rename happens only if no file already has the new name. If the rename fails,
            // photoFile keeps pointing at the original file.
            if (!newFile.exists() && photoFile?.renameTo(newFile) == true)
                photoFile = newFile


            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            var bitmap: Bitmap
            BitmapFactory.decodeFile(photoFile?.absolutePath, options)
            // The media scanner is told about the final file, and its Uri is kept as the fallback
            // source when no usable path exists.
            MediaScanner.scanFile(this@ChangeDebitCardActivity, photoFile)
            val uri = FileUriHelper.getUriForFile(this@ChangeDebitCardActivity, photoFile)

            runOnUiThread(Runnable {
                dismissLoading()

                // A non-empty file path is decoded with auto-rotation from the path; otherwise the
                // image is compressed from the Uri.
                bitmap = if (photoFile != null) {
                    if (!photoFile?.absolutePath.isNullOrEmpty()) {
                        Base64Image.autoRotateBitmap(photoFile?.absolutePath)
                    } else {
                        Base64Image.ImageSizeCompress(this@ChangeDebitCardActivity, uri)
                    }
                } else {
                    Base64Image.ImageSizeCompress(this@ChangeDebitCardActivity, uri)
                }

                processBitmap(bitmap)
            })
        }).start()
    }

    /**
     * Storing the bitmap satisfies validateInput's photo check even before recognition finishes.
     * Line breaks are removed from the Base64 text before it is uploaded.
     */
    private fun processBitmap(bitmap: Bitmap){
        photoBitmap = bitmap
        val base64 = Base64Image.smallBitmapToString(bitmap)
        val photoBase64 = base64.replace("\n", "")
        uploadBankCardOcr(photoBase64)
    }


    private fun getRealPath(fileUri: Uri?): String? {
        val proj = ToolUtil.getProjections()
        val resolver = contentResolver
        // A null Uri throws immediately instead of reaching the content resolver query.
        fileUri?:throw NullPointerException()
        // The path is read from column index 1 of ToolUtil's projection, from the first row only.
        // A cursor with no rows or a null column gives an empty string.
        val cursor: Cursor? = resolver.query(fileUri, proj, null, null, null)
        if (cursor != null) {
            var picPath:String = ""
            if (cursor.moveToFirst()) {
                picPath = cursor.getString(1) ?: ""
            }
            cursor.close()
            return picPath
        }
        return "null"
    }

    /**
     * Android Q 拍照结果处理
     */
    private fun handleCameraPhotoQ() {
        // The path lookup runs on a worker thread. Decoding then runs on the UI thread, using
        // auto-rotation when a path was found and compressing from photoUri when the path is
        // empty.
        showLoading()
        Thread(Runnable {
            var bitmap: Bitmap
            val photoPath = getRealPath(photoUri)
            if (photoPath == null) {
                Log.e("easyPhotos", "onCameraResultForQ() -》photo = null")
                return@Runnable
            }
            runOnUiThread(Runnable {
                dismissLoading()
                bitmap = if (!photoPath.isNullOrEmpty()) {
                    Base64Image.autoRotateBitmap(photoPath)
                } else {
                    Base64Image.ImageSizeCompress(this@ChangeDebitCardActivity, photoUri)
                }
                processBitmap(bitmap)
            })
        }).start()
    }

    /** 拍摄银行卡 */
    class CardPhotoClickListener(
        private val clickView: View,
        private val delay: Long,
        private val activity: ChangeDebitCardActivity
    ) : View.OnClickListener {
        /**
         * Uses the same 800 ms tap gate as the other listeners, then calls openCamera, which may
         * only request the permission instead of starting a capture.
         */
        override fun onClick(view: View) {
            val curClickTime = System.currentTimeMillis()
            if ((curClickTime - ViewClickUtils.getLastClickTime(clickView) > delay
                        || clickView is Checkable)
            ) {
                ViewClickUtils.setLastClickTime(clickView, curClickTime)
                activity.openCamera()
            }
        }
    }

    /**
     * Both selection screens use request code 101. Only type 1, the bank screen, receives the
     * selected city and province, under the keys "merchantCityBank" and "merchantProvinceBank".
     */
    private fun startSelectActivity(startClass:Class<*>,type:Int){
        val intent =  Intent(this, startClass)
        if (type == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity)
            bundle.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

    /**
     * On success the result is stored in Config.merchantInformation, which is where
     * uploadBankCardOcr reads the mobile number it sends.
     */
    private fun loadMerchantInformation() {
        sendRequest(NetWorks.Information(null, object : CommDataObserver<MerchantInformation>(this,false) {
            override fun onSuccess(entity: MerchantInformation) {
                Config.merchantInformation = entity
            }
        }))
    }


    private fun loadMerchantInfo() {
        sendRequest(NetWorks.MerchInfo(null, object : CommDataObserver<MerchInfo>(this,false) {
            override fun onSuccess(entity: MerchInfo) {
                val tv = findViewById<TextView>(R.id.card_name_)
                // An empty account name from the server leaves the card holder name field blank.
                tv.text = if (StringUtils.isEmpty(entity.accountName)) "" else entity.accountName
            }

        }))
    }

    /**
     * Sends the Base64 photo together with the merchant mobile number. A non-null result fills the
     * card number field and shows a success toast, while a null result clears the field.
     */
    private fun uploadBankCardOcr(photo: String) {
        val hashMap = HashMap<String, String>()
        hashMap["photo"] = photo
        val mobile = Config.merchantInformation.mobile
        hashMap["mobile"] = mobile
        sendRequest(NetWorks.bankCardOCR(hashMap, object : CommDataObserver<BankCardInfo>(this) {
            override fun onSuccess(entity: BankCardInfo?) {
                entity?.let {
                    showToast("识别成功")
                    findViewById<ContentAndSpaceEditText>(R.id.card_no).setText(entity.cardNo)
                } ?: findViewById<ContentAndSpaceEditText>(R.id.card_no).setText("")
            }
        }))
    }
}
