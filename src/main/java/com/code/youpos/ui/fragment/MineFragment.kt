/*
 * Builds the merchant profile screen. On each resume it fetches the merchant information, stores
 * it in Config, and fills in the merchant type, name and combined WeChat/Alipay status. For
 * merchants whose gradeMerchLevel is "3", it also fetches expiry-update audit records, keeps the
 * first one in progressInformation, and sets the update-info row's behaviour from that record's
 * audit state. Click handlers set in onActivityCreated open other screens behind an 800 ms
 * repeat-tap guard. The customer-service row leads to callPhone, which places a call only once
 * CALL_PHONE is granted; the permission and activity-result callbacks retry the call.
 */
package com.code.youpos.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.core.utils.Config
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.EncryptUtil
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.uitls.Permissions.PermissionsChecker
import com.code.youpos.common.base.BaseFragment
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.ExpirseInfo
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.ProgressInformation
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.mine.AboutAppActivity
import com.code.youpos.ui.activity.mine.BankCardMangerActivity
import com.code.youpos.ui.activity.mine.MagneticStripeCardsActivity
import com.code.youpos.ui.activity.mine.MerchantOVRFailedActivity
import com.code.youpos.ui.activity.mine.SettingActivity
import com.code.youpos.ui.activity.mine.SkCardManageAct
import com.code.youpos.ui.activity.mine.TerminalDetailListActivity
import com.code.youpos.ui.activity.mine.UpdateExpirseInfoAct
import com.code.youpos.ui.activity.mine.WxAliPayResultAct
import com.code.youpos.ui.view.OnViewClickListener
import com.code.youpos.ui.view.dialog.ActionDialog
import com.code.youpos.ui.view.dialog.ConfirmDialog

class MineFragment : BaseFragment() {
    /**
     * Created on first use with the host activity, so it must not be touched before the fragment
     * is attached. Its permissions array is what callPhone and onRequestPermissionsResult request
     * under code 120.
     */
    private val checker: PermissionsChecker by lazy { PermissionsChecker(activity) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Left empty: every view lookup and listener is set up in onActivityCreated, and the
     * data-driven text is set in the network callbacks.
     */
    override fun initViews() {
    }

    /**
     * Runs on every onResume, so the screen refreshes after returning from any of the screens it
     * opens. The result also goes into Config.merchantInformation, which the WeChat/Alipay row's
     * click handler reads; until the first response arrives, that handler does nothing.
     */
    private fun loadMerchantInfo() {
        val subscription = NetWorks.Information(
            null,
            object : CommDataObserver<MerchantInformation>(activity, false) {
                override fun onSuccess(information: MerchantInformation) {
                    Config.merchantInformation = information
                    // Config.merchId is always overwritten, with an empty string when the new
                    // record has none, so an id from an earlier response never survives.
                    if (!StringUtils.isEmpty(Config.merchantInformation!!.merchId))
                        Config.merchId = Config.merchantInformation!!.merchId

                    else
                        Config.merchId = ""
                    // Level "3" is labelled 个体户 (individual business) and everything else 企业
                    // (enterprise). Only this branch calls refreshUpdateStatus and shows the
                    // update row. For other merchants, progressInformation therefore stays null
                    // and taps on ovr_info_ do nothing.
                    if (information.gradeMerchLevel == "3") {
                        requireView().findViewById<RelativeLayout>(R.id.rlWxAli).visibility = View.VISIBLE
                        refreshUpdateStatus()
                        requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_user_type).text = "  |  个体户"

                        var merchantName = information.merchName
                        // Names longer than three characters lose their first three characters,
                        // which are replaced by the prefix 个体户; the remainder goes through
                        // StringUtils.format. For example, a five-character name becomes 个体户
                        // followed by its last two characters as formatted. Names of three
                        // characters or fewer are shown unchanged.
                        if (merchantName.length > 3)
                            merchantName = "个体户" + StringUtils.format(merchantName.substring(3))


                        requireView().findViewById<TextView>(R.id.work_name).text = merchantName
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_user_type).text = "  |  企业"
                        requireView().findViewById<TextView>(R.id.work_name).text = information.merchName
                        requireView().findViewById<RelativeLayout>(R.id.rlWxAli).visibility = View.VISIBLE
                    }

                    // Alipay status is checked first, then WeChat status. With Alipay "1", WeChat
                    // "1" shows 开通完成 (opened) and WeChat "2" shows 审核未通过 (rejected). With Alipay
                    // "2", both "1" and "2" count as rejected. Any "0" on WeChat under a known
                    // Alipay value shows 审核中 (under review), and "N" shows 待开通 (not yet opened).
                    // An unknown Alipay value also shows 待开通. A WeChat value not listed under its
                    // Alipay branch leaves the previous text in place.
                    when (information.alipayStatus) {
                        "0" -> when (information.wechatPayStatus) {
                            "0", "1", "2" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "审核中"
                            "N" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "待开通"
                        }
                        "1" -> when (information.wechatPayStatus) {
                            "0" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "审核中"
                            "1" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text =
                                "开通完成"
                            "2" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text =
                                "审核未通过"
                            "N" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "待开通"
                        }
                        "2" -> when (information.wechatPayStatus) {
                            "0" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text =
                                "审核中"
                            "1", "2" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text =
                                "审核未通过"
                            "N" -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text =
                                "待开通"
                        }
                        else -> requireView().findViewById<TextView>(R.id.tv_wxalistatus).text = "待开通"
                    }
                }

            })
        sendRequest(subscription)
    }


    /**
     * Runs in two steps: it first obtains a token from ApiRequester for code "78", then sends
     * manualReportPay with payType "100" and that token. Only when that second request succeeds
     * does it open WxAliPayResultAct. It is reached only from the action dialog shown when both
     * payment statuses are "N".
     */
    private fun reportManualPay() {
        ApiRequester.getInstance().requestToken(activity, "78", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                // The callback hands back an untyped value, which must be a Token here or the cast
                // throws.
                var token: Token = data as Token

                sendRequest(NetWorks.manualReportPay(
                    mapOf("payType" to "100", "token" to token.token),
                    object : CommDataObserver<CommonData?>(activity) {
                        override fun onSuccess(data: CommonData?) {
                            launchActivity(WxAliPayResultAct::class.java)
                        }

                    }))
            }

        }
        )
    }


    /**
     * Holds the first audit record from merchantExpired. It is null before that response arrives,
     * when the list is empty, and for merchants not at level "3". The ovr_info_ click handler
     * reads it.
     */
    private var progressInformation: ProgressInformation? = null

    /**
     * Sets the text and tap action of rlUpdateInfo from the first record's auditOperation. "0"
     * shows 审核中, and a tap only records its time. "2" shows 审核不通过, and a tap opens a dialog with
     * the audit opinion. Any other value, including null, shows 待更新 (to update), and a tap opens
     * UpdateExpirseInfoAct. A null or empty list clears the text but still opens that screen on
     * tap.
     */
    fun refreshUpdateStatus() {
        val params: MutableMap<String, String> = HashMap()
        val subscribe = NetWorks.merchantExpired(
            params, object : CommDataObserver<ExpirseInfo>(
                activity,
                false
            ) {
                override fun onSuccess(expireInfos: List<ExpirseInfo>?) {
                    super.onSuccess(expireInfos)
                    // firstOrNull means an empty or null list resets progressInformation to null
                    // rather than keeping a stale record.
                    progressInformation = expireInfos?.firstOrNull()
                    if (expireInfos != null && expireInfos.isNotEmpty()) {
                        if (expireInfos[0].auditOperation != null && expireInfos[0].auditOperation == "0") {
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "审核中"
                            val updateInfo = requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo)
                            // Only swallows repeated taps while the review is pending
                            updateInfo.setOnClickListener {
                                val currentTimeMillis = System.currentTimeMillis()
                                // A Checkable view passes this check on every tap regardless of
                                // timing; other views need more than 800 ms since the last
                                // recorded tap.
                                if (currentTimeMillis - ViewClickUtils.getLastClickTime(updateInfo) > 800L || updateInfo is Checkable) {
                                    ViewClickUtils.setLastClickTime(updateInfo, currentTimeMillis)
                                }
                            }
                        } else if (expireInfos[0].auditOperation != null && expireInfos[0].auditOperation == "2") {
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "审核不通过"
                            ViewClickUtils.setOnViewClick(
                                requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo),
                                object : OnViewClickListener() {
                                    override fun onViewClick(view: View) {
                                        // The dialog is titled 温馨提示 (reminder), shows the
                                        // rejection opinion, and offers 取消 (cancel) and 重新上传
                                        // (upload again). Its listener opens the update screen.
                                        // The opinion is read from the list captured when this
                                        // response arrived, not from progressInformation.
                                        DialogUtils.showConfirmDialog(
                                            activity, "温馨提示",
                                            expireInfos[0].auditOpinion, "取消",
                                            "重新上传",
                                            object : ConfirmDialog.ConfirmListener {
                                                override fun onClick() {
                                                    launchActivity(UpdateExpirseInfoAct::class.java)
                                                }
                                            })
                                    }
                                })
                        } else {
                            requireView().findViewById<TextView>(R.id.updatepriseStatus).text = "待更新"
                            ViewClickUtils.setOnViewClick(
                                requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo),
                                object : OnViewClickListener() {
                                    override fun onViewClick(view: View) {
                                        launchActivity(UpdateExpirseInfoAct::class.java)
                                    }
                                })
                        }
                    } else {
                        requireView().findViewById<TextView>(R.id.updatepriseStatus).text = ""
                        ViewClickUtils.setOnViewClick(
                            requireView().findViewById<RelativeLayout>(R.id.rlUpdateInfo),
                            object : OnViewClickListener() {
                                override fun onViewClick(view: View) {
                                    launchActivity(UpdateExpirseInfoAct::class.java)
                                }
                            })
                    }
                }
            }
        )
        sendRequest(subscribe)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every listener below ignores repeated taps within 800 ms
        val locationView = requireView().findViewById<TextView>(R.id.tv_location)
        // This handler and the head-image handler only record the tap time and start nothing.
        locationView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same guard as elsewhere: for example, a tap at 1000 ms after one recorded at 500 ms
            // is ignored (gap 500), while one at 1400 ms is accepted and becomes the new reference
            // time.
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(locationView) > 800L || locationView is Checkable) {
                ViewClickUtils.setLastClickTime(locationView, currentTimeMillis)
            }
        }
        val headImage = requireView().findViewById<ImageView>(R.id.iv_minehead)
        headImage.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(headImage) > 800L || headImage is Checkable) {
                ViewClickUtils.setLastClickTime(headImage, currentTimeMillis)
            }
        }
        val ovrInfo = requireView().findViewById<TextView>(R.id.ovr_info_)
        ovrInfo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(ovrInfo) > 800L || ovrInfo is Checkable) {
                ViewClickUtils.setLastClickTime(ovrInfo, currentTimeMillis)
                // The codes here differ from those in refreshUpdateStatus. "1" and "3" only show
                // toasts (pending, approved). "2" opens MerchantOVRFailedActivity with the opinion
                // as "msg" and flag 1. Null, "0" or any other value does nothing.
                when (progressInformation?.auditOperation) {
                    "1" -> showToast("信息待审核！")
                    "2" -> startActivity(
                        Intent(
                            activity,
                            MerchantOVRFailedActivity::class.java
                        ).putExtra(
                            "msg",
                            progressInformation!!.auditOpinion
                        ).putExtra("flag", 1)
                    )
                    "3" -> showToast("信息审核通过！")
                }
            }
        }
        val bankCardView = requireView().findViewById<RelativeLayout>(R.id.mine_loca)
        bankCardView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(bankCardView) > 800L || bankCardView is Checkable) {
                ViewClickUtils.setLastClickTime(bankCardView, currentTimeMillis)
                launchActivity(BankCardMangerActivity::class.java)
            }
        }

        val cardIdentifyView = requireView().findViewById<RelativeLayout>(R.id.rlCardIdentify)
        cardIdentifyView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(cardIdentifyView) > 800L || cardIdentifyView is Checkable) {
                ViewClickUtils.setLastClickTime(cardIdentifyView, currentTimeMillis)
                launchActivity(MagneticStripeCardsActivity::class.java)
            }
        }
        val merchantInfoView = requireView().findViewById<RelativeLayout>(R.id.rl_merchant_info)
        merchantInfoView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(merchantInfoView) > 800L || merchantInfoView is Checkable) {
                ViewClickUtils.setLastClickTime(merchantInfoView, currentTimeMillis)
                launchActivity(SkCardManageAct::class.java)
            }
        }
        val terminalBindView = requireView().findViewById<RelativeLayout>(R.id.rlTerminalBind)
        terminalBindView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(terminalBindView) > 800L || terminalBindView is Checkable) {
                ViewClickUtils.setLastClickTime(terminalBindView, currentTimeMillis)
                launchActivity(TerminalDetailListActivity::class.java)
            }
        }
        val wxAliView = requireView().findViewById<RelativeLayout>(R.id.rlWxAli)
        wxAliView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(wxAliView) > 800L || wxAliView is Checkable) {
                ViewClickUtils.setLastClickTime(wxAliView, currentTimeMillis)
                // Nothing happens until loadMerchantInfo has stored a record. Only when WeChat and
                // Alipay are both "N" is the action dialog shown, whose confirmation reports a
                // manual pay. Any other pair, such as WeChat "N" with Alipay "1", opens the result
                // screen directly.
                if (Config.merchantInformation != null) {
                    if (Config.merchantInformation!!.wechatPayStatus == "N" && Config.merchantInformation!!.alipayStatus == "N") {
                        DialogUtils.showAction(
                            activity,
                            object : ActionDialog.ActionListener {
                                override fun onClick() {
                                    reportManualPay()
                                }
                            })
                        // Returning here stops the result screen from opening at once; in this
                        // case it opens only after reportManualPay's request succeeds.
                        return@setOnClickListener
                    }
                    launchActivity(WxAliPayResultAct::class.java)
                }
            }
        }
        val settingView = requireView().findViewById<RelativeLayout>(R.id.rlSetting)
        settingView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(settingView) > 800L || settingView is Checkable) {
                ViewClickUtils.setLastClickTime(settingView, currentTimeMillis)
                startActivity(Intent(context, SettingActivity::class.java))
            }
        }
        val aboutView = requireView().findViewById<RelativeLayout>(R.id.rlAbout)
        aboutView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(aboutView) > 800L || aboutView is Checkable) {
                ViewClickUtils.setLastClickTime(aboutView, currentTimeMillis)
                launchActivity(AboutAppActivity::class.java)
            }
        }
        val connectProxyView = requireView().findViewById<RelativeLayout>(R.id.rlConnectProxy)
        connectProxyView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickUtils.getLastClickTime(connectProxyView) > 800L || connectProxyView is Checkable) {
                ViewClickUtils.setLastClickTime(connectProxyView, currentTimeMillis)
                // The confirm dialog has an empty title, the customer-service string as its
                // message, and the exit_login and cancel strings as button labels. Its listener
                // dials that same customer-service string.
                DialogUtils.showConfirmDialog(activity, "",
                    getString(R.string.customer_service), getString(R.string.exit_login),
                    getString(R.string.cancel),
                    object : ConfirmDialog.ConfirmListener {
                        override fun onClick() {
                            callPhone(getString(R.string.customer_service))
                        }
                    })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the screen started with request code 121 returns, the call is retried whatever the
        // result code is.
        if (requestCode == 121) callPhone(getString(R.string.customer_service))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // handleResult reduces the outcome to a code. 2 places the call, 1 asks for the same
        // permissions again under code 120, and any other value does nothing.
        val flag = checker.handleResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
        if (flag == 2) {
            callPhone(getString(R.string.customer_service))
        } else if (flag == 1) {
            requestPermissions(checker.permissions, 120)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        loadMerchantInfo()
        try {
            // The user name is stored encrypted under "user_names" and decrypted here. The city is
            // then read from a key made of that name plus "city"; for example, a decrypted name
            // "abc" reads key "abccity". Any exception, such as a failed decrypt, is printed and
            // leaves tv_location unchanged.
            val userName =
                EncryptUtil.decrypt(
                    NorroVanApplication.sharedPrefs.getString(
                        "user_names",
                        ""
                    )
                )
            val city =
                NorroVanApplication.sharedPrefs.getString(
                    userName + "city",
                    ""
                )
            requireView().findViewById<TextView>(R.id.tv_location).text = city
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun callPhone(phoneNum: String) {
        // activity!! throws if the fragment is already detached when this runs.
        val permissionCheck = ContextCompat.checkSelfPermission(
            activity!!,
            android.Manifest.permission.CALL_PHONE
        )
        // Without CALL_PHONE it requests the checker's permissions under code 120 instead of
        // calling, and onRequestPermissionsResult calls back here once handleResult reports 2.
        // With the permission, ACTION_CALL dials the number directly.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(checker.permissions, 120)
        } else {
            val intent = Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:$phoneNum")
            )
            startActivity(intent)
        }
    }

    /**
     * Starts the given screen with no extras and no request code, so no result comes back to
     * onActivityResult from it.
     */
    private fun launchActivity(cls: Class<*>?) {
        startActivity(Intent(activity, cls))
    }
}
