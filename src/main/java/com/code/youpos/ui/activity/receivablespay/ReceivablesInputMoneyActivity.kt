/*
 * Collects a collection amount and, in scan mode, opens the scanner after making sure the camera
 * permission is granted. The scanned code is then sent with that amount as a swept-code payment
 * request. onCreate starts two asynchronous lookups: one fills termIp and the location listener
 * fills termStation. Both values are read only when the payment request is built, so either may
 * still be null then. The next-step button, the permission callback and the scanner result all
 * funnel through submitAmount and handleScannedCode. The payment response opens
 * ReceivablesResultActivity with paystatus 3 or 2, and this screen then finishes.
 */
package com.code.youpos.ui.activity.receivablespay

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.baidu.location.BDLocation
import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.AmountFormatter
import com.code.youpos.core.utils.AppUtils
import com.code.youpos.common.uitls.LocationHelper
import com.code.youpos.common.uitls.PayCodeMapper
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.QrCodeSwept
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.scan.ScanActivity

/**
 * 输入收款金额
 */

class ReceivablesInputMoneyActivity : BaseActivity() {

    /**
     * Captured in submitAmount and reused after the scanner returns, so the amount sent is the one
     * present when next step was tapped.
     */
    private var moneyText: String? = null
    lateinit var locationUtil: LocationHelper
    private var termIp: String? = null// 设备的Ip地址
    private var termStation: String? = null// 地理坐标（纬，经，文字地址）
    /**
     * Matched in onActivityResult to pick out the scanner's result from other results.
     */
    private val requestCodeScan = 101
    private var scanMode = true
    private val checker: PermissionsChecker? by lazy {
        PermissionsChecker(this)
    }

    /**
     * When the checker returns 2, submitAmount runs again; it now finds the camera granted and
     * opens the scanner. A return of 1 asks for the permissions again with the same request code
     * 120. Any other value does nothing.
     */
    @TargetApi(23)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (checker?.handleResult(
            this,
            requestCode,
            permissions,
            grantResults
        )) {
            2 -> {
                submitAmount()
            }
            1 -> {
                requestPermissions(
                    checker?.permissions,
                    120
                )
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receivables_input_money)

        // Runs asynchronously, so termIp stays null until this callback arrives.
        AppUtils.fetchConfig(0, object : ResultCallback {
            override fun onSuccess(data: Any?) {
                termIp = data as String
            }
        })

        initLocation()
        initInputListeners()
    }

    /**
     * Builds termStation as "lat,lon,address". For example, lat 31.23, lon 121.47 and address A
     * give "31.23,121.47,A". The helper is stopped only once the address is non-empty. Until then
     * each fix overwrites termStation. A fix without a city shows a toast and stops the helper,
     * leaving termStation as it was.
     */
    private fun initLocation() {
        locationUtil = LocationHelper(
            NorroVanApplication.getInstance(),
            object : LocationHelper.LocationListener {
                override fun onReceiveLocation(location: BDLocation?) {
                    location?.let {
                        if (location.locType == BDLocation.TypeServerError) {
                            return
                        }
                        if (!StringUtils.isEmpty(location.getCity())) {
                            try {
                                //获取位置描述信息
                                val addr = location.addrStr
                                val lat = location.latitude
                                val lon = location.longitude
                                val sb = StringBuffer()
                                sb.append(lat).append(",")
                                    .append(lon).append(",")
                                    .append(addr)
                                termStation = sb.toString()
                                if (!StringUtils.isEmpty(addr)) {//定位成功后执行
                                    locationUtil.stop()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            showToast("定位失败，请打开定位后重试")// 定位失败
                            locationUtil.stop()
                        }
                    }
                }
            })
    }
    /**
     * 初始化输入事件
     */
    private fun initInputListeners() {
        // Taps within 800 ms of the last accepted tap on this view are ignored, so one press does
        // not open the scanner twice.
        findViewById<Button>(R.id.next_step).setOnClickListener {
            val timeInMillis = System.currentTimeMillis()
            if (timeInMillis - ViewClickUtils.getLastClickTime(it) > 800 || it is Checkable) {
                ViewClickUtils.setLastClickTime(it, timeInMillis)
                submitAmount()
            }
        }
        findViewById<EditText>(R.id.et_input_money).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            // 首位输入 . 时补 0；0 后接数字时补小数点；小数最多保留两位
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // setText calls onTextChanged again with the new text, so each rewrite below must
                // yield text that passes these checks unchanged; "0." does, since its second
                // character is the dot.
                if (charSequence.length == 1 && charSequence.toString() == ".") {
                    findViewById<EditText>(R.id.et_input_money).setText("0.")
                    findViewById<EditText>(R.id.et_input_money).setSelection(2)
                    return
                }
                // Example: typing "05" becomes "0.5". The second setSelection overrides the first
                // and puts the cursor at 3, after the digit. "00" becomes "0.0" the same way.
                if (charSequence.length == 2 && charSequence[0] == '0' && charSequence[1] != '.') {
                    findViewById<EditText>(R.id.et_input_money).setText("0." + charSequence[1])
                    findViewById<EditText>(R.id.et_input_money).setSelection(2)
                    findViewById<EditText>(R.id.et_input_money).setSelection(charSequence.length + 1)
                    return
                }
                val text = charSequence.toString()
                if (text.contains(".")) {
                    // Example: for "12.345" the dot is at index 2, so the count is 6 - 1 - 2 = 3.
                    // The text is cut to index 5, giving "12.34", with the cursor at its end.
                    val decimalCount = charSequence.length - 1 - charSequence.toString()
                        .indexOf(".")// 1、获取小数位数
                    if (decimalCount > 2) {// 2、判断小数位数是否大于2
                        val subText = charSequence.toString().subSequence(
                            0,
                            charSequence.toString().indexOf(".") + 3
                        )
                        findViewById<EditText>(R.id.et_input_money).setText(subText)
                        findViewById<EditText>(R.id.et_input_money).setSelection(subText.length)
                    }
                }


            }
        })
    }

    @SuppressLint("NewApi")
    private fun submitAmount() {
        val etInputMoney = findViewById<EditText>(R.id.et_input_money)
        // The trim drops leading and trailing spaces and control characters, so whitespace-only
        // input counts as empty.
        moneyText = etInputMoney.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(moneyText)) {
            showToast("请输入收款金额")
            return
        }

        // Scan mode needs the camera before the scanner opens. The other branch hands the amount
        // back to the caller as "codeMoney" and closes.
        if (scanMode) {
            val permissionCheck = ContextCompat.checkSelfPermission(
                this@ReceivablesInputMoneyActivity,
                Manifest.permission.CAMERA
            )
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//没有授权
                requestPermissions(
                    checker?.permissions,
                    120
                )
            } else {//已经授权
                startActivityForResult(
                    Intent(
                        this@ReceivablesInputMoneyActivity,
                        ScanActivity::class.java
                    ), requestCodeScan
                )
            }
        } else {
            val intent = Intent()
            intent.putExtra("codeMoney", moneyText)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped, so the amount stays on screen and next step can
        // be tapped again.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == requestCodeScan) {
            val bundle = data?.extras
            handleScannedCode(bundle?.getString("barCode"))
        }
    }

    /**
     * 处理扫码结果并发送扫码支付请求
     */
    private fun handleScannedCode(barCode: String?) {
        // Example: a code that maps to "01" gives payType 2, and the transCode below is then
        // "0AW100". An unmapped code gives 7 and stops with a toast.
        val mappedCode = PayCodeMapper.mapCode(barCode)
        val payType = when (mappedCode) {
            "00" -> 0
            "01" -> 2
            "02" -> 1
            else -> 7
        }

        // 7 表示无法识别的二维码
        if (payType == 7) {
            showToast("无效二维码")
            return
        }
        val map = HashMap<String, Any?>()
        // Only payTypes 0, 1 and 2 reach this point, so the else branch covers payType 1.
        val transCode = when (payType) {
            2 -> "0AW100"
            0 -> "0AY100"
            else -> "0AB100"
        }
        map.put("transCode", transCode)
        map.put("amount", AmountFormatter.format(moneyText))
        // A new trace number is generated for every request, while the batch number is the same
        // for every request.
        map.put("traceNo", StringUtils.generateTraceNo())
        map.put("batchNo", "000001")
        map.put("trxQrNo", barCode)
        map.put("termIp", termIp)
        map.put("termStation", termStation)
        sendRequest(NetWorks.swept(map, object : CommDataObserver<QrCodeSwept>(this@ReceivablesInputMoneyActivity) {
            override fun onSuccess(qrCodeSwept: QrCodeSwept) {
                // Both outcomes open the result screen with the same payType and orderNo. Only
                // paystatus differs: 3 for respCode "00" and 2 for any other code. This screen
                // finishes either way.
                if (qrCodeSwept.respCode == "00") {
                    startActivity(
                        Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java)
                            .putExtra(
                                "paystatus",
                                3
                            )
                            .putExtra("payType", payType)
                            .putExtra("orderNo", qrCodeSwept.orderNo)
                    )
                    finish()
                } else {
                    startActivity(
                        Intent(this@ReceivablesInputMoneyActivity, ReceivablesResultActivity::class.java)
                            .putExtra(
                                "paystatus",
                                2
                            )
                            .putExtra("payType", payType)
                            .putExtra("orderNo", qrCodeSwept.orderNo)
                    )
                    finish()
                }
            }
        }))
    }

    /**
     * locationUtil is assigned in onCreate before anything else can stop it, so this lateinit
     * access is initialized by the time the activity is destroyed.
     */
    override fun onDestroy() {
        locationUtil.stop()
        super.onDestroy()
    }

}
