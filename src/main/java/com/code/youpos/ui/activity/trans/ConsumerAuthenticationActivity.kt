/*
 * Collects the cardholder's name, ID number and phone for a transaction handed in by the caller,
 * requests an SMS code and submits a second authorization to the server. onCreate loads the layout
 * and runs initViews, which reads the transaction, shows the spaced card number, asks the server
 * whether a code is needed and wires both buttons. Each button's listener filters out rapid repeat
 * clicks, runs validateForm, then calls requestSmsCode or submitAuthentication. All three read the
 * same form fields and the transactionQuery set in initViews. A successful submit opens the
 * success screen and closes this one.
 */
package com.code.youpos.ui.activity.trans

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.code.youpos.R
import com.code.youpos.support.utils.PhoneValidator
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.BankChannelRules
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.TransactionQuery
import com.code.youpos.threelib.jpush.JPushStore
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.CountDownButton

class ConsumerAuthenticationActivity : BaseActivity() {

    /**
     * Shared countdown for the code button: it is bound to the button in onCreate, started only
     * after a successful send and cancelled in onDestroy.
     */
    private var smsCountdown = CountDownButton(60, "%sS", "获取验证码")

    /**
     * Set once in initViews from the launching intent. Every request reads rrn and transDate from
     * it with !!, so no request may run before initViews.
     */
    private var transactionQuery: TransactionQuery? = null

    /**
     * 二次授权下一步
     */
    class NextStepClickListener(private val target: View, private val interval: Long, private val activity: ConsumerAuthenticationActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            // A click goes through only if more than interval ms (800 as wired in initViews) have
            // passed since the last recorded click on target, or always if the view is Checkable.
            // For example, a second tap 500 ms after the first is dropped.
            if (current - ViewClickUtils.getLastClickTime(target) > interval || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, current)
                if (!activity.validateForm()) {
                    return
                }


                // The 6-digit code is required only while the code row is visible, which
                // loadBankChannelRule sets from the bank rule.
                if (activity.findViewById<RelativeLayout>(R.id.rl_authentiction).visibility == View.VISIBLE && activity.findViewById<EditText>(R.id.authentication_num).text.toString().trim { it <= ' ' }.length!=6){
                    activity.showToast("请输入验证码！")
                    return
                }

                activity.submitAuthentication()
            }
        }
    }

    /**
     * 二次授权获取验证码
     */
    class SmsClickListener(private val target: View, private val interval: Long, private val activity: ConsumerAuthenticationActivity) : View.OnClickListener {

        override fun onClick(v: View) {
            val current = System.currentTimeMillis()
            if (current - ViewClickUtils.getLastClickTime(target) > interval || target is Checkable) {
                ViewClickUtils.setLastClickTime(target, current)
                if (!activity.validateForm()) {
                    return
                }



                activity.requestSmsCode()
            }
        }

    }

    private fun loadBankChannelRule() {
        sendRequest(NetWorks.getLdChannelThBankInfoRule(mapOf("authType" to "1",
                "rrn" to transactionQuery!!.rrn,"transDate" to transactionQuery!!.transDate),
                object : CommDataObserver<BankChannelRules>(this){
                    override fun onSuccess(t: BankChannelRules) {
                        // A value of 0 hides the code row, which also lifts the 6-digit check in
                        // NextStepClickListener. Any other value shows the row and makes the code
                        // mandatory.
                        if (t.isNeedThHandle() == 0){
                            findViewById<RelativeLayout>(R.id.rl_authentiction).visibility = View.GONE
                        }else{
                            findViewById<RelativeLayout>(R.id.rl_authentiction).visibility = View.VISIBLE
                        }
                    }
                })
                )
    }

    /**
     * 初始化界面
     */
    private fun initViews() {
        // The cast has no null check, so the screen must be started with a TransactionQuery under
        // "listObject".
        transactionQuery = intent.getSerializableExtra("listObject") as TransactionQuery
        findViewById<TextView>(R.id.card_no).text = formatCardNo(transactionQuery!!.cardNo)

        // This reads transactionQuery, so it has to come after the assignment above.
        loadBankChannelRule()

        findViewById<Button>(R.id.next_step).let { btn ->
            btn.setOnClickListener(NextStepClickListener(btn, 800, this))
        }

        findViewById<Button>(R.id.btn_sms).let { btn ->
            btn.setOnClickListener(SmsClickListener(btn, 800, this))
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing one toast. The
     * name must be non-empty, the trimmed ID exactly 18 characters and the phone non-empty, then
     * exactly 11 characters and accepted by PhoneValidator. The ID is trimmed but the phone is
     * not, so a phone with a trailing space fails the length check.
     */
    private fun validateForm(): Boolean {
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.user_name).text.toString())) {
            showToast("姓名不能为空!")
            return false
        }
        if (findViewById<EditText>(R.id.zhengjian_no).text.toString().trim { it <= ' ' }.length != 18) {
            showToast("身份证号码必须是18位！")
            return false
        }
        if (StringUtils.isEmpty(findViewById<EditText>(R.id.phone_no).text.toString())) {
            showToast("手机号不能为空!")
            return false
        }
        if (findViewById<EditText>(R.id.phone_no).text.toString().length != 11 || !PhoneValidator.isValid(findViewById<EditText>(R.id.phone_no).text.toString())) {
            showToast("请输入正确的手机号")
            return false
        }
        return true
    }

    /**
     * 提交二次授权
     */
    private fun submitAuthentication() {
        val params = mutableMapOf<String, String>()
        params["sysTrace"] = transactionQuery!!.sysTrace
        // Sent as typed, without trimming. When the code row is hidden, this may be empty.
        params["message"] = findViewById<EditText>(R.id.authentication_num).text.toString()
        params["rrn"] = transactionQuery!!.rrn
        params["transDate"] = transactionQuery!!.transDate
        params["name"] = findViewById<EditText>(R.id.user_name).text.toString()
        params["idCardNo"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["phone"] = findViewById<EditText>(R.id.phone_no).text.toString()
        sendRequest(NetWorks.TransactionUpdateT0(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(result: CommonData) {
                // The server's message is stored under this key and also shown. finish then
                // removes this screen, so back navigation from the success screen does not return
                // here.
                JPushStore.put("appAuthConsumeMsgCode",result.message)
                showToast(result.message)
                openActivity(ConsumerAuthenticationSuccessActivity::class.java)
                finish()
            }
        }))
    }

    /**
     * 发送验证码
     */
    private fun requestSmsCode() {
        val params = mutableMapOf<String, Any>()
        params["authType"] = "1"
        // The card number is read from the formatted label, so the spaces that formatCardNo
        // inserted are stripped to recover the bare digits.
        params["bankCardNo"] = findViewById<TextView>(R.id.card_no).text.toString().replace(" ", "")
        params["rrn"] = transactionQuery!!.rrn
        params["transDate"] = transactionQuery!!.transDate
        params["idNum"] = findViewById<EditText>(R.id.zhengjian_no).text.toString()
        params["mobile"] = findViewById<EditText>(R.id.phone_no).text.toString()
        params["bankCardName"] = findViewById<EditText>(R.id.user_name).text.toString()
        sendRequest(NetWorks.signRequest(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(result: CommonData) {
                showToast("验证码已发送，请注意查收！")
                // Started only on success, so after a failed send the button stays free for a
                // retry.
                smsCountdown.start()
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_consumer_authentication)
        initViews()

        // Binding runs after setContentView, once the layout holding btn_sms exists.
        smsCountdown.bindButton(findViewById(R.id.btn_sms))

    }

    override fun onDestroy() {
        super.onDestroy()
        smsCountdown.cancel()
    }

    /**
     * Recursively puts a space before each group of four characters. For example, "1234567890"
     * gives " 1234" + " 5678" + " 90", i.e. " 1234 5678 90", with a leading space. Input of four
     * or fewer characters yields a space followed by the input.
     */
    private fun formatCardNo(cardNo: String): String {
        val sb = StringBuilder()
        if (cardNo.length > 4) {
            sb.append(" ").append(cardNo.substring(0, 4)).append(formatCardNo(cardNo.substring(4, cardNo.length)))
        } else {
            sb.append(" ").append(cardNo)
        }
        return sb.toString()
    }
}
