/*
 * Collects identity and settlement-card details for authentication. Tapping the ID front image,
 * the ID back image or the card image sets pickType and prepares a capture target. The result
 * comes back through onActivityResult, where the photo is decoded off the main thread, shown,
 * Base64-encoded and sent for OCR; OCR fills only the fields it actually returns. The area picker
 * and the bank picker share request code 101 and are told apart by the "type" extra they return.
 * pickType ties each capture to its slot, so it must stay unchanged until the result is handled.
 * Finish validates the form, builds an IntoNet from the fields and picks, posts it, and on success
 * moves to the face check.
 */
package com.code.youpos.ui.activity.auth.c1

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.code.youpos.R
import com.code.youpos.common.uitls.DateRangePicker
import com.code.youpos.common.uitls.Base64Image
import com.code.youpos.common.uitls.FileUriHelper
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.MediaScanner
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToastUtils
import com.code.youpos.common.uitls.ToolUtil
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.Area
import com.code.youpos.common.bean.BankCardInfo
import com.code.youpos.common.bean.BankType
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.IdCardInfo
import com.code.youpos.common.bean.ImageContainer
import com.code.youpos.common.bean.IntoNet
import com.code.youpos.common.bean.SubBank
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.auth.SelectMerTypeAct
import com.code.youpos.ui.view.TimeView.DatePickerView
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.ConfirmDialog
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * ocr 身份认证
 */
class C1AuthIdentityAct : BaseActivity() {

    /**
     * Selects which image the next capture fills: 1 is the ID front, 2 the ID back, 3 the bank
     * card. The click listeners set it, and the camera result handlers read it. It is 0 until the
     * first tap.
     */
    internal var pickType = 0
    /**
     * Province and city from the area picker. They are internal so BankPickerClickListener can
     * require both, and they are passed on to the bank picker.
     */
    internal var minyueProvince: Area? = null
    internal var minyueCity: Area? = null
    /**
     * Bank type and branch from the bank picker; on submit they supply the type and bank code and
     * name.
     */
    private var selectedBankType: BankType? = null
    private var minyueBank: SubBank? = null
    private var idFrontBase64: String? = null        //身份证人像面的base64
    private var bankCardBase64: String? = null        //银行卡照片的base64
    private var idBackBase64: String? = null  //身份证国徽面的base64
    private var userMobile: String? = null        //手机号
    /**
     * On Android Q and later, the capture location returned by ToolUtil.createCameraUri. Other
     * classes can read it, but only this class sets it.
     */
    var cameraUri: Uri? = null
        private set

    /**
     * Before Android Q, the capture file. handleCapturedPhoto may replace it with the renamed
     * file.
     */
    private var mTmpFile: File? = null
    private val checker by lazy {
        PermissionsChecker(this)
    }
    /**
     * Created once per activity and reused, so values set by one submit are still present if
     * submit runs again.
     */
    private val intoNet by lazy {
        IntoNet()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c1_auth_identity)
        // If the permission is refused, openCamera reports any failure as a missing camera
        // permission.
        requestCameraPermission()
        // Caller-supplied phone number, sent with every OCR request.
        userMobile = intent.getStringExtra("mobile")
        val back: ImageView = findViewById(R.id.back_add)
        val ok: TextView = findViewById(R.id.ok_add)
        val year: DatePickerView = findViewById(R.id.year)
        val month: DatePickerView = findViewById(R.id.month)
        val day: DatePickerView = findViewById(R.id.day)
        val selectTitle = findViewById<TextView>(R.id.select_title)
        val selectYear = findViewById<FrameLayout>(R.id.select_year)
        val startTimeView = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime)
        val endTimeView = findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime)
        // Connects the date wheels and their title and buttons to the validity start and end
        // fields.
        DateRangePicker(this, back, ok, year, month, day, selectTitle, selectYear, startTimeView, endTimeView)
        //拍身份证正面
        val ivFront = findViewById<ImageView>(R.id.idz)
        // Every listener below ignores repeat taps that come within 800 ms.
        ivFront.setOnClickListener(IdFrontClickListener(ivFront, 800, this))
        //拍身份证反面
        val ivBackimg = findViewById<ImageView>(R.id.idf)
        ivBackimg.setOnClickListener(IdBackClickListener(ivBackimg, 800, this))
        val bankCard = findViewById<ImageView>(R.id.bank)
        bankCard.setOnClickListener(BankCardClickListener(bankCard, 800, this))
        //选择银行
        val bankLocation = findViewById<View>(R.id.blockBank).findViewById<RelativeLayout>(R.id.bank_s)
        bankLocation.setOnClickListener(BankPickerClickListener(bankLocation, 800, this))
        //返回
        val topView = findViewById<TopView>(R.id.top_view)
        topView.setOnClickListener(TopBackClickListener(topView, 800, this))
        //地区选择
        val areaPicker = findViewById<View>(R.id.blockBank).findViewById<RelativeLayout>(R.id.area_s)
        areaPicker.setOnClickListener(AreaPickerClickListener(areaPicker, 800, this))
        val finish = findViewById<Button>(R.id.finish)
        finish.setOnClickListener(FinishClickListener(finish, 800, this))
    }
    /**
     * 请求获取摄像机权限
     */
    private fun requestCameraPermission() {
        // Runtime permissions exist only from Marshmallow. When the camera is not yet granted, the
        // whole set from PermissionsChecker is requested with code 120.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) requestPermissions(checker.permissions, 120)
    }
    /**
     * 验证表单
     */
    internal fun validateForm():Boolean{
        // An empty message at the end means every check passed.
        var message = ""
        // Checks run in display order, and the first failure sets the only message shown. For
        // example, with both photos uploaded but a blank name, the toast asks for the name and the
        // later fields are not checked.
        if(StringUtils.isEmpty(idBackBase64) || StringUtils.isEmpty(idFrontBase64)){
            message = "请上传身份证照片"
        }else if(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString().trim().isBlank()){
            message = "请填写姓名"
        }else if(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString().trim().isBlank()){
            message = "请填写身份证号"
        }else if(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString().trim().isBlank()){
            message = "请填写住所或工作单位地址"
        }else if(findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString().trim().isBlank()){
            message = "请填写身份证有效期"
        }else if(findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString().trim().isBlank()){
            message = "请填写身份证有效期"
        }else if(StringUtils.isEmpty(bankCardBase64)){
            message = "请上传银行卡照片"
        }else if(findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString().trim().isBlank()){
            message = "请输入手机号"
        }else if(findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString().trim().isBlank()){
            message = "请输入银行卡号"
        }
        if(!message.isBlank()){
            ToastUtils.show(this, message)
            return false
        }else{
            return true
        }
    }
    /**
     * open the camera
     */
    internal fun openCamera(){
        try {
            val container = findViewById<ConstraintLayout>(R.id.constrain)
            // Clears focus from the form's EditTexts before the capture is prepared.
            clearChildFocus(container)
            // Only one of cameraUri and mTmpFile is updated per capture; the other
            // keeps its old value.
            if(ToolUtil.isAndroidQ()){
                cameraUri = ToolUtil.createCameraUri(this,pickType)
            }else{
                mTmpFile = ToolUtil.createCameraFile(this,pickType)
            }
        }catch (ex:Exception){
            // Any exception while preparing the capture is reported as a missing camera
            // permission.
            showToast("请设置访问相机的权限！")
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so cancelled pickers and cancelled photos are ignored.
        if (resultCode==RESULT_OK){
            // 101 is the request code that startPickerActivity uses for both pickers. Every other
            // OK result is treated as a camera capture.
            if (requestCode==101){
                // Type 1 comes from the area picker. The label shows the province and city names
                // joined with no separator.
                if(data?.extras?.getString("type")=="1"){
                    minyueProvince = data?.extras?.getSerializable("selectedProvince") as Area?
                    minyueCity = data?.extras?.getSerializable("selectedCity") as Area?
                    val areaNameView = findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.area_name)
                    areaNameView.text = minyueProvince?.cityName + minyueCity?.cityName
                }else if(data?.extras?.getString("type")=="2"){
                    // Type 2 comes from the bank picker and carries the branch and the bank type.
                    minyueBank = data?.extras?.get("selectedSubBank") as SubBank
                    selectedBankType = data?.extras?.get("selectedBankType") as BankType
                    val bankNameView = findViewById<View>(R.id.blockBank).findViewById<TextView>(R.id.bank_name)
                    bankNameView.text = minyueBank?.getBankName()
                }
            }else{
                // The photo goes to the slot chosen by the pickType that the tapped listener set.
                handleCameraResult(data,pickType)
            }
        }
    }

    override fun onBackPressed() {
       // Back never leaves directly; it always goes through the confirmation dialog.
       showExitConfirmDialog()
    }
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back key events are consumed here and acted on only at key up. One press therefore opens
        // the dialog once, not once for the down event and again for the up event.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
            }
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * dialog
     */
    fun showExitConfirmDialog(){
        DialogUtils.showConfirmDialog(this, "温馨提示", getString(R.string.confirm_exit),
            "取消", "确定", object : ConfirmDialog.ConfirmListener {
                // On confirm, ImageContainer is cleared, the merchant-type screen opens and this
                // screen finishes.
                override fun onClick() {
                    ImageContainer.clear()
                    openActivity(SelectMerTypeAct::class.java)
                    finish()
                }
            })
    }

    /**
     * 识别身份证 ocr
     */
    private fun recognizeIdCard(type:Int,photoBase64:String){
        // cardType 1 is the front and 2 is the back, matching the pickType values.
        val params = hashMapOf<String, String?>()
        params["photo"] = photoBase64
        params["cardType"] = type.toString()
        params["mobile"] = userMobile
        sendRequest(NetWorks.idCardOCR(params, object : CommDataObserver<IdCardInfo?>(this) {
            override fun onSuccess(data: IdCardInfo?) {
                showToast("识别成功")
                // Each field is replaced only when the OCR value is non-empty; otherwise its
                // current text stays. A result that lacks a field therefore keeps whatever the
                // user or an earlier scan entered.
                data?.let {
                    findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).setText(
                        if(StringUtils.isEmpty(it.name))findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString() else it.name
                    )
                    findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).setText(
                        if(StringUtils.isEmpty(it.idNo))findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString() else it.idNo
                    )
                    findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).setText(
                        if(StringUtils.isEmpty(it.address))findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString() else it.address
                    )
                    findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).setText(
                        if(StringUtils.isEmpty(it.validBegin))findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString() else it.validBegin
                    )
                    // The end date comes from formatValidEnd of the begin and end values. An empty
                    // result keeps the current text.
                    findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).setText(
                        if(StringUtils.isEmpty(DateRangePicker.formatValidEnd(it.validBegin,it.validEnd)))findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString()
                    else DateRangePicker.formatValidEnd(it.validBegin,it.validEnd)
                    )
                    // Focus then moves to the mobile field in the ID block.
                    findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.mobile).requestFocus()
                }
            }
        }))
    }
    /**
     * 识别银行卡卡号 ocr
     */
    private fun recognizeBankCard(photoBase64: String){
       // Only the card number is filled, and only when it is non-empty; focus then moves to the
       // phone field.
       val params = hashMapOf<String,String?>()
        params["photo"] = photoBase64
        params["mobile"] = userMobile
        sendRequest(
            NetWorks.bankCardOCR(params, object :CommDataObserver<BankCardInfo>(this){
                override fun onSuccess(data: BankCardInfo?) {
                    showToast("识别成功")
                    data?.let {
                        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).setText(
                            if(StringUtils.isEmpty(it.cardNo))findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString() else it.cardNo
                        )
                        findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).requestFocus()
                    }
                }
            })
        )
    }
    /**
     * 拍照获取的图：银行卡/身份证
     */
    private fun applyPhotoResult(photoType:Int,bitmap:Bitmap){
        // Each case shows the bitmap and stores its Base64 with newlines removed, so the value is
        // a single line. OCR starts only when the encoding is non-empty.
        when(photoType){
            1->{
                findViewById<ImageView>(R.id.idz).setImageBitmap(bitmap)
                idFrontBase64 = Base64Image.bitmapToBase64(bitmap)
                idFrontBase64 = idFrontBase64?.replace("\n","")
                if(!StringUtils.isEmpty(idFrontBase64))recognizeIdCard(1,idFrontBase64!!)
            }
            2->{
                findViewById<ImageView>(R.id.idf).setImageBitmap(bitmap)
                idBackBase64 = Base64Image.bitmapToBase64(bitmap)
                idBackBase64 = idBackBase64?.replace("\n","")
                // The back side is sent as cardType 2.
                if(!StringUtils.isEmpty(idBackBase64))recognizeIdCard(2,idBackBase64!!)
            }
            3->{
                val scrollView = findViewById<ScrollView>(R.id.scrollView)
                val container = findViewById<ConstraintLayout>(R.id.constrain)
                // The scroll target is the content height minus the viewport height. For example,
                // 2400 - 1600 = 800 puts the bottom of the form, with the card fields, in view.
                val height = container.measuredHeight
                scrollView.smoothScrollTo(0,height-scrollView.height) //滚动到最底部
                findViewById<ImageView>(R.id.bank).setImageBitmap(bitmap)
                bankCardBase64 = Base64Image.bitmapToBase64(bitmap)
                bankCardBase64 = bankCardBase64?.replace("\n","")
                if(!StringUtils.isEmpty(bankCardBase64))recognizeBankCard(bankCardBase64!!)
            }
        }
    }
    /**
     * 适配Android Q
     * 处理拍照的图片
     */
    private fun handleCameraResultQ(){
        // The path lookup runs on a worker thread, and decoding and UI updates go back to the main
        // thread. The loading dialog is dismissed on both the failure path and the success path.
        showLoading()
        Thread {
            val photo = queryFilePath(cameraUri)
            if (photo == null) {
                Log.e("easyPhotos","onCameraResultForQ() -》photo = null")
                runOnUiThread { dismissLoading() }
                return@Thread
            }
            runOnUiThread {
                dismissLoading()
                // A non-empty path is decoded with rotation correction; an empty path falls back
                // to compressing the image from cameraUri.
                val bitmap  = if(!photo.isNullOrEmpty()){
                    Base64Image.autoRotateBitmap(photo)
                }else{
                    Base64Image.ImageSizeCompress(this, cameraUri)
                }
                // pickType is read at this point, so it must not have changed since the capture
                // was started.
                applyPhotoResult(pickType, bitmap)
            }
        }.start()
    }
    /**
     * 处理拍照的图片
     */
    private fun handleCameraResult(data: Intent?,photoType:Int) {
        // Q and later read the capture through the content Uri; earlier versions use the temp
        // file.
        if(ToolUtil.isAndroidQ()){
            if (cameraUri != null) handleCameraResultQ() else showToast("拍照保存的图片不存在")
        }else{
            // Before Q the temp file must exist as a regular file, otherwise the user is told so.
            if (mTmpFile != null && mTmpFile!!.isFile) {
                handleCapturedPhoto()
            } else {
                showToast("拍照保存的图片不存在")
            }
        }
    }
    /**
     * --将拍照获得的图片按规范命名
     */
    private fun handleCapturedPhoto() {
        showLoading()
        Thread {
            // The capture is renamed to IMG_ plus a timestamp in the same folder. mTmpFile moves
            // to the new name only when no file of that name exists and the rename succeeds;
            // otherwise the old file is kept.
            val displayName =
                String.format("IMG_%s.jpg", SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.getDefault()).format(
                    Date()))
            val image = File(mTmpFile?.parentFile, displayName)
            if (!image.exists() && mTmpFile?.renameTo(image) == true) {
                mTmpFile = image
            }
            val newOpts = BitmapFactory.Options()
            newOpts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(mTmpFile?.absolutePath, newOpts)
            //通知系统相册刷新
            MediaScanner.scanFile(this,mTmpFile)
            // This content Uri is used only if the file path turns out to be empty.
            val contentUri = FileUriHelper.getUriForFile(this, mTmpFile)
            runOnUiThread {
                dismissLoading()
                val bitmap  = if(mTmpFile != null && !mTmpFile?.absolutePath.isNullOrEmpty()){
                    Base64Image.autoRotateBitmap(mTmpFile?.absolutePath)
                }else{
                    Base64Image.ImageSizeCompress(this, contentUri)
                }
                applyPhotoResult(pickType, bitmap)
            }
        }.start()
    }



    /**
     * 清除点击事件的边框的方法
     */
    private fun clearChildFocus(v: ViewGroup) {
        // Walks the view tree depth first, recursing into nested groups and clearing focus from
        // each EditText leaf.
        val childCount = v.childCount
        var i = 0
        while (i >= 0) {
            val childAt = v.getChildAt(i)
            if (childAt is ViewGroup) {
                clearChildFocus(childAt)
            } else {
                if (childAt is EditText) {
                    childAt.clearFocus()
                }
            }
            if (i == childCount) {
                break
            }
            i++
        }
    }
    /**
     * 跳转选择列表：type:1/选择银行；2/选择地区
     */
    internal fun startPickerActivity(clz: Class<*>, type :Int){
        // Both pickers use request code 101, and onActivityResult tells them apart by the "type"
        // extra they return. Only the bank picker (type 1) receives the chosen city and province.
        val intent = Intent(this, clz)
        if(type == 1){
            //携带省市区的code到选择支行页面
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", minyueCity)
            bundle.putSerializable("merchantProvinceBank", minyueProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent,101)
    }
    /**
     * 提交 identityAuth
     */
    internal fun submitIdentity(){
        // The account type is always "S"; the name, ID number and address come straight from the
        // form.
        intoNet.setAccountType("S")
        intoNet.setAccountName(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString())
        intoNet.setAccountIdCard(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.account).text.toString())
        intoNet.setAddress(findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.addr).text.toString())
        // If intoNet already has a type code and name and no type was picked, they are wrapped in
        // a BankType. The setters below then keep them rather than writing null.
        if (!intoNet.typeCode.isNullOrBlank() && !intoNet.typeName.isNullOrBlank()){
            if (selectedBankType == null) {
                val bankType = BankType()
                bankType.setTypeCode(intoNet.typeCode)
                bankType.setTypeName(intoNet.typeName)
                selectedBankType = bankType
            }
        }
        intoNet.setTypeCode(selectedBankType?.typeCode)
        intoNet.setTypeName(selectedBankType?.typeName)
         // Dashes are removed from both dates, so YYYY-MM-DD becomes YYYYMMDD. The end date first
         // goes through resolveEndTime, with the start date as the first argument.
         intoNet.setAccountIdcardStartTime(findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString().replace("-", ""))
        intoNet.setAccountIdcardEndTime(DateRangePicker.resolveEndTime(findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.startTime).text.toString(),findViewById<View>(R.id.blockId).findViewById<TextView>(R.id.endTime).text.toString()).replace("-", ""))
        intoNet.setMerchName(null)
        intoNet.setAccountMobile(findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.phone_nu).text.toString())
        intoNet.setAccountCardNo(findViewById<View>(R.id.blockBank).findViewById<EditText>(R.id.jiesuanka).text.toString())
        // Province, city and bank use the same fallback: a name already in intoNet is kept when
        // nothing was picked. Only the name is copied into the new object.
        if (!intoNet.provinceName.isNullOrBlank()){
            if (minyueProvince == null) {
                val merchantProvince = Area()
                merchantProvince.cityName = intoNet.provinceName
                minyueProvince = merchantProvince
            }
        }
        if (!intoNet.cityName.isNullOrBlank()){
            if (minyueCity == null) {
                val area = Area()
                area.cityName = intoNet.cityName
                minyueCity = area
            }
        }
       if (!intoNet.bankName.isNullOrBlank()){
            if (minyueBank == null) {
                val bankSub = SubBank()
                bankSub.setBankName(intoNet.bankName)
                minyueBank = bankSub
            }
        }
        intoNet.setProvinceName(minyueProvince?.cityName)
        intoNet.setProvinceCode(minyueProvince?.cityCode)
        intoNet.setCityName(minyueCity?.cityName)
        intoNet.setCityCode(minyueCity?.cityCode)
        intoNet.setBankName(minyueBank?.getBankName())
        intoNet.setBankCode(minyueBank?.getBankCode())
        // Round-trips intoNet through JSON to turn its serialized fields into a plain map for the
        // request.
        var parameters = Gson().fromJson<HashMap<String, Any>>(Gson().toJson(intoNet), HashMap::class.java)
        sendRequest(NetWorks.identityAuth(parameters, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(data: CommonData?) {
                // On success the face check screen opens with the entered name and the caller's
                // isAllowComparison flag (false if absent), and this screen finishes.
                startActivity(Intent(this@C1AuthIdentityAct, C1AuthRealFaceAct::class.java).putExtra("eName", findViewById<View>(R.id.blockId).findViewById<EditText>(R.id.name).text.toString())
                    .putExtra("isAllowComparison", intent.getBooleanExtra("isAllowComparison",false)))
                finish()
            }
        }))
    }
    /**
     * 根据uri查询图片路径
     */
    private fun queryFilePath(uri: Uri?): String?{
        var photoPath : String?="null"
        val projections = ToolUtil.getProjections()
        // Reads column 1 of the first row, which is the second entry of ToolUtil.getProjections().
        // With no rows the result is an empty string, which makes the caller fall back to the Uri.
        val cursor: Cursor? = contentResolver.query(uri!!, projections, null, null, null)
        if (cursor != null) {
            photoPath = if (cursor.moveToFirst()) cursor.getString(1) else ""
            cursor.close()
        }
        return photoPath
    }
}
