/*
 * Lets the user enter an amount and withdraw it from one wallet. On create it reads "rrn" from the
 * intent, wires the listeners and loads the default settlement card. Each resume reloads the
 * balance, and the limit query runs only from inside that balance callback. A confirm click runs
 * validateAmount, which checks the input against the three amount fields. It then calls
 * fetchToken, whose onComplete calls submitWithdrawal, and that opens WithdrawalsResultActivity
 * and finishes this screen. The amount fields start at "0.00" and are filled by network callbacks,
 * so any positive input is rejected until the balance has loaded.
 */
package com.code.youpos.ui.activity.withdraw

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.code.youpos.R
import com.code.youpos.support.utils.BankIconUtils
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.ActivityStackManager
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.QueryAccountWallet
import com.code.youpos.common.bean.QueryBankCard
import com.code.youpos.common.bean.QueryWithdrawDepositLimit
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity
import com.code.youpos.ui.view.TopView

/**
 * Implements OnClickListener so that TopView's setOnclick(this) sends clicks into onClick. The
 * confirm, withdraw-all and ti_sheng views get the nested debounced listeners instead.
 */
class WalletWithdrawalsDoingActivity : BaseActivity(), View.OnClickListener {


    /**
     * Null when the launching intent has no "rrn" extra. It is then put into the withdrawal params
     * as null.
     */
    private var rrn: String? = null
    /**
     * Set by the token callback and cleared on error, so onComplete submits only after a
     * successful fetch.
     */
    private var accessToken: Token? = null
    /**
     * The same value is sent to both the limit query and the withdrawal, so the limits shown match
     * the wallet that is debited.
     */
    private val walletType = "102"
    var maxWithdrawAmount = "0.00"
    var minWithdrawAmount = "0.00"
    var availableBalance = "0.00"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawals_ing)
        rrn = intent.getStringExtra("rrn")

        initViews()
    }

    /**
     * Reloading here refreshes the balance and limits when the user returns from the card-limit
     * screen or any other screen.
     */
    override fun onResume() {
        super.onResume()
        loadAccountWallet()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.top_back -> ActivityStackManager.getInstance().finishActivity(this)
            // Request code 102 is also used by BankCardClickListener.
            R.id.ti_sheng -> startActivityForResult(Intent(this, AddUndersignCardLimitActivity::class.java), 102)
            R.id.ok_tixian -> {
                if (validateAmount()) {
                    fetchToken("12")
                }
            }
            // Starts the token-then-submit chain without running validateAmount.
            R.id.shouquan -> fetchToken("12")
            R.id.tv_withdrawALL -> findViewById<EditText>(R.id.tv_money).setText(availableBalance)
        }
    }

    /**
     * The observer runs onSuccess before onComplete, so the token is stored before onComplete
     * reads it. An error sets it to null, which stops the submit.
     */
    private fun fetchToken(tokenType: String) {
        val params = HashMap<String, String>()
        params["tokenType"] = tokenType
        sendRequest(NetWorks.GetToken(params, object : CommDataObserver<Token>(true, this) {
            override fun onSuccess(token: Token) {
                accessToken = token
            }

            override fun onComplete() {
                super.onComplete()
                if (accessToken != null) {
                    submitWithdrawal(accessToken!!.token)
                }
            }

            override fun onErrorOprate(commonData: CommonData) {
                super.onErrorOprate(commonData)
                accessToken = null
            }
        }))
    }

    /**
     * The amount is read from the field again at submit time. For example, the params become
     * token, amount "12.50", walletType and rrn.
     */
    private fun submitWithdrawal(token: String) {
        val params = HashMap<String, String?>()
        params["token"] = token
        params["amount"] = findViewById<EditText>(R.id.tv_money).text.toString()
        params["walletType"] = walletType
        params["rrn"] = rrn

        sendRequest(NetWorks.withdrawDepositNew(params, object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(t: CommonData) {
                startActivity(Intent(this@WalletWithdrawalsDoingActivity, WithdrawalsResultActivity::class.java)
                        .putExtra("timeout", false))
                // Finishing means Back from the result screen does not return to this form.
                finish()
            }
        }))
    }

    /**
     * Checks run in a fixed order: empty, then balance, then maximum, then minimum. With balance
     * "500.00", max "200.00" and min "10.00", input "300" passes the balance check but fails the
     * maximum. Input "5" fails the minimum.
     */
    private fun validateAmount(): Boolean {
        val amountStr = findViewById<EditText>(R.id.tv_money).text.toString()
        if (StringUtils.isEmpty(amountStr)) {
            showToast("提现金额有误,重新操作")
            return false
        }

        // The watcher turns a lone "." into "0." and keeps at most two decimals, so typed text
        // stays in those shapes here.
        val amount = findViewById<EditText>(R.id.tv_money).text.toString().toDouble()

        if (amount > availableBalance.toDouble()) {
            showToast("提现金额大于可提现金额")
            return false
        }
        if (amount > maxWithdrawAmount.toDouble()) {
            showToast("提现金额大于最大提现额")
            return false
        }
        if (amount < minWithdrawAmount.toDouble()) {
            showToast("提现金额小于最小提现额")
            return false
        }
        return true
    }

    private fun initViews() {

        // The card is loaded once per creation, not on every resume.
        loadBankCard()
        findViewById<TopView>(R.id.top_view).setOnclick(this)

        val okButton = findViewById<Button>(R.id.ok_tixian)
        // Each listener ignores repeat clicks within 800 ms of the last accepted one.
        okButton.setOnClickListener(WithdrawButtonClickListener(okButton, 800, this))

        val withdrawAll = findViewById<TextView>(R.id.tv_withdrawALL)
        withdrawAll.setOnClickListener(WithdrawAllClickListener(withdrawAll, 800, this))

        val tiSheng = findViewById<TextView>(R.id.ti_sheng)
        tiSheng.setOnClickListener(BankCardClickListener(tiSheng, 800, this))

        // Calling setText inside the watcher fires it again. Each rewritten value matches none of
        // the three cases, so it stops after one pass.
        findViewById<EditText>(R.id.tv_money).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val text: String = s.toString()
                when {
                    // Example: "." becomes "0." with the caret at 2.
                    text.length == 1 && text == "." -> {
                        findViewById<EditText>(R.id.tv_money).setText("0.")
                        findViewById<EditText>(R.id.tv_money).setSelection(2)
                        return
                    }
                    // Example: "05" becomes "0.5" and the final caret is at 3 (text.length + 1).
                    // "00" becomes "0.0".
                    text.length == 2 && text[0] == '0' && text[1] != '.' -> {
                        findViewById<EditText>(R.id.tv_money).setText("0." + text[1])
                        findViewById<EditText>(R.id.tv_money).setSelection(2)
                        findViewById<EditText>(R.id.tv_money).setSelection(text.length + 1)
                        return
                    }
                    // Example: "12.345" has three digits after index 2, so it is cut to "12.34".
                    text.contains(".") &&
                    text.length - 1 - text.indexOf(".") > 2 -> {
                        val truncated = text.subSequence(0, text.indexOf(".") + 3)
                        findViewById<EditText>(R.id.tv_money).setText(truncated)
                        findViewById<EditText>(R.id.tv_money).setSelection(truncated.length)
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })

    }

    @SuppressLint("SetTextI18n")
    private fun loadAccountWallet() {
        // If this request fails, the limit query is not made on this resume.
        sendRequest(NetWorks.QueryAccountWallet(null, object : CommDataObserver<QueryAccountWallet>(this) {
            override fun onSuccess(accountWallet: QueryAccountWallet) {
                // This wallet value is both the shown balance and the text that withdraw-all
                // copies.
                availableBalance = accountWallet.posT1Wallet
                //可用总余额
                val qianbaoyue = findViewById<TextView>(R.id.qianbaoyue)
                qianbaoyue.text = "可结总余额：￥$availableBalance"
                //提现限额
                loadWithdrawLimit()
            }
        }))
    }

    private fun loadBankCard() {
        sendRequest(NetWorks.QueryBankCard(null, object : CommDataObserver<QueryBankCard>(this@WalletWithdrawalsDoingActivity) {
            override fun onSuccess(bankCardList: List<QueryBankCard>) {
                if (bankCardList.isNotEmpty()) {
                    for (item in bankCardList) {
                        // Only the first card flagged as the default settlement card is shown. The
                        // break skips any later ones, and an empty list leaves the views
                        // unchanged.
                        if (item.isDefaultPosSettle == 1) {
                            // 处理默认卡
                            //银行卡号 & 银行名称
                            try {
                                // An account number shorter than four characters gives subSequence
                                // a negative start and throws. The catch then leaves both the name
                                // and the image unset.
                                val account = item.bankAccountNo
                                findViewById<TextView>(R.id.card_name).text = (item.bankName + "-"
                                        ) + "尾号" + account.subSequence(account.length - 4, account.length)
                                //读入银行图片
                                findViewById<ImageView>(R.id.card_image)
                                    .setImageResource(BankIconUtils.getBankImageResource(item.bankName))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            break
                        }
                    }
                }
            }

        }))
    }

    @SuppressLint("SetTextI18n")
    private fun loadWithdrawLimit() {
        val params = HashMap<String, String>()
        params["walletType"] = walletType

        sendRequest(NetWorks.QueryWithdrawDepositLimit(params, object : CommDataObserver<QueryWithdrawDepositLimit>(this) {
            override fun onSuccess(limit: QueryWithdrawDepositLimit) {
                // These are read by validateAmount and are also shown in tv_xian_limit.
                maxWithdrawAmount = limit.maxWithdrawDepositAmount
                minWithdrawAmount = limit.minWithdrawDepositAmount
                findViewById<TextView>(R.id.tv_xian_limit).text = "本次提现不得少于$minWithdrawAmount" + "元，最多可提现" + maxWithdrawAmount + "元"

            }
        }))
    }

    /**
     * This nested class can call the activity's private validateAmount and fetchToken. Its confirm
     * click runs the same chain as the ok_tixian branch.
     */
    class WithdrawButtonClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val activity: WalletWithdrawalsDoingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            // A Checkable view always passes. Otherwise, with the last click at 1000 ms, a click
            // at 1500 is ignored (500 is not more than 800) and one at 1900 is accepted and
            // stored.
            if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                if (activity.validateAmount()) {
                    activity.fetchToken("12")
                }
            }
        }
    }

    class WithdrawAllClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val activity: WalletWithdrawalsDoingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                // The balance string goes into the field unchanged. "500.00" already has two
                // decimals, so the watcher leaves it as is.
                activity.findViewById<EditText>(R.id.tv_money).setText(activity.availableBalance)
            }
        }
    }


    class BankCardClickListener(
        private val view: View,
        private val intervalMillis: Long,
        private val activity: WalletWithdrawalsDoingActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentTime)
                val intent = Intent(activity, AddUndersignCardLimitActivity::class.java)
                // Same target and request code as the ti_sheng branch in onClick. Returning from
                // that screen triggers the reload in onResume.
                activity.startActivityForResult(intent, 102)
            }
        }
    }

}
