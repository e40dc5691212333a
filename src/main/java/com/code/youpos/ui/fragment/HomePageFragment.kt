/*
 * Home screen fragment that fills quota cards, an advert banner and shortcut buttons from server
 * calls. Each call is built the same way: a CommDataObserver is created, passed through let into a
 * NetWorks method, and that method's result goes to sendRequest. Quota figures reload on every
 * resume and on pull-to-refresh, and the refresh spinner stops when that request errors or
 * completes. Adverts and merchant details load once, when the activity is created. Merchant
 * details start a chain of checks: they are stored in Config, then lead either to a forced
 * password change or to a grade check. For grade 3 the chain continues to a card-pack check and,
 * inside a time gate, an ID-expiry check.
 */
package com.code.youpos.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.code.youpos.R
import com.code.youpos.common.uitls.AmountFormatter
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.core.utils.Config
import com.code.youpos.base.util.DateUtils
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.EncryptUtil
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseFragment
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.Advert
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.ExpirseInfo
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.MerchantLimitBean
import com.code.youpos.common.bean.PayStatusBean
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.activity.homepage.AddUndersignCardLimitActivity
import com.code.youpos.ui.activity.homepage.ServiceFeeActivity
import com.code.youpos.ui.activity.mine.LimitDetailsAct
import com.code.youpos.ui.activity.mine.ModifyPasswordActivity
import com.code.youpos.ui.activity.mine.UpdateExpirseInfoAct
import com.code.youpos.ui.activity.receivablespay.ReceivablesInputMoneyActivity
import com.code.youpos.ui.activity.trans.TransRecordActivity
import com.code.youpos.ui.view.dialog.ConfirmDialog
import com.code.youpos.ui.view.dialog.ConfirmDialog2
import com.code.youpos.ui.view.dialog.UnionPayDialog
import com.code.youpos.ui.view.mzbanner.MZBannerView
import com.code.youpos.ui.view.mzbanner.BannerHolderCreator

class HomePageFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var bannerCount = 0

    /**
     * Loads advert entries, drops those that removeUnsupportedAdverts filters out, sorts the rest
     * by ascending fileNum and hands them to the banner.
     */
    private fun loadAdverts() {
        sendRequest(object :
            CommDataObserver<Advert>(activity, false) {
            override fun onSuccess(adverts: MutableList<Advert>) {
                removeUnsupportedAdverts(adverts)
                adverts.sortWith(AdvertOrderComparator)
                showBanners(adverts)
            }
        }.let { NetWorks.getAppStaticFileList(null, it) })
    }

    /**
     * Looked up on each access rather than cached, so it is null once the fragment's view is gone,
     * and setRefreshing then does nothing.
     */
    private val swipeContainer: SwipeRefreshLayout?
        get() = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)

    private fun loadMerchantLimit() {
        val map = HashMap<String, Any>()
        // Asks for all limit types. The response fills four groups of used amount, limit text and
        // progress bar: monthly and daily figures for card transactions and for code transactions.
        map["queryType"] = "all"
        sendRequest(object :
            CommDataObserver<MerchantLimitBean>(activity, false) {
            @SuppressLint("SetTextI18n")
            override fun onSuccess(limitBean: MerchantLimitBean) {
                requireView().findViewById<TextView>(R.id.tv_month_use_trans).text = "￥" + StringUtils.formatAmount(limitBean.mPosAmount)
                requireView().findViewById<TextView>(R.id.tv_month_has_trans).text = AmountFormatter.formatLimit(limitBean.mPosLimit)
                // Progress is used amount over limit as a truncated percentage: 2500 used against
                // a 10000 limit gives 0.25, so 25. Each !! throws NullPointerException if that
                // field is null. A limit of 0 makes the float division give Infinity or NaN, which
                // toInt turns into Int.MAX_VALUE or 0.
                val monthRatio = limitBean.mPosAmount!!.toFloat().div(limitBean.mPosLimit!!.toFloat())
                val monthTransPercent = monthRatio.times(100).toInt()
                requireView().findViewById<ProgressBar>(R.id.month_trans_progress).progress = monthTransPercent
                requireView().findViewById<TextView>(R.id.tv_day_use_trans).text = "￥" + StringUtils.formatAmount(limitBean.posAmount)
                requireView().findViewById<TextView>(R.id.tv_day_has_trans).text = AmountFormatter.formatLimit(limitBean.dPosLimit)
                // Same calculation for the daily card figures: posAmount over dPosLimit.
                val dayRatio = limitBean.posAmount!!.toFloat().div(limitBean.dPosLimit!!.toFloat())
                val dayTransPercent = dayRatio.times(100).toInt()
                requireView().findViewById<ProgressBar>(R.id.day_trans_progress).progress = dayTransPercent
                requireView().findViewById<TextView>(R.id.tv_month_use_code).text = "￥" + StringUtils.formatAmount(limitBean.mCodeAmount)
                requireView().findViewById<TextView>(R.id.tv_month_has_code).text = AmountFormatter.formatLimit(limitBean.mQrcodeLimit)
                // Monthly code figures: mCodeAmount over mQrcodeLimit, in the same percent form.
                val monthRatioCode = limitBean.mCodeAmount!!.toFloat().div(limitBean.mQrcodeLimit!!.toFloat())
                val monthCodePercent = monthRatioCode.times(100).toInt()
                requireView().findViewById<ProgressBar>(R.id.month_code_progress).progress = monthCodePercent
                requireView().findViewById<TextView>(R.id.tv_day_use_code).text = "￥" + StringUtils.formatAmount(limitBean.codeAmount)
                requireView().findViewById<TextView>(R.id.tv_day_has_code).text = AmountFormatter.formatLimit(limitBean.dQrcodeLimit)
                // Daily code figures: codeAmount over dQrcodeLimit.
                val dayRatioCode = limitBean.codeAmount!!.toFloat().div(limitBean.dQrcodeLimit!!.toFloat())
                val dayCodePercent = dayRatioCode.times(100).toInt()
                requireView().findViewById<ProgressBar>(R.id.day_code_progress).progress = dayCodePercent
            }

            // Both the error path and the completion path stop the spinner, so a pull-to-refresh
            // never leaves it showing, however the request ends.
            override fun onError(e: Throwable) {
                super.onError(e)
                setRefreshing(false)
            }

            override fun onComplete() {
                super.onComplete()
                setRefreshing(false)
            }
        }.let { NetWorks.merchLimitAndTransSum(map, it) })
    }

    private fun loadMerchantInformation() {
        sendRequest(object :
            CommDataObserver<MerchantInformation>(activity, false) {
            override fun onSuccess(information: MerchantInformation) {
                // Stored globally before branching, because checkMerchantGrade reads
                // Config.merchantInformation rather than this local value.
                Config.merchantInformation = information
                val isRegisteredUser = information.isRegisteredUser
                val isInitialPwd = information.isInitialPwd
                // Only when both flags equal "1" is the user sent to change the password; on that
                // path the grade, card and expiry checks are not run.
                if (isRegisteredUser == "1" && isInitialPwd == "1") {
                    startActivity(
                        Intent(activity, ModifyPasswordActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("isInitialPwd", true)
                    )
                } else {
                    checkMerchantGrade()
                }
            }
        }.let { NetWorks.Information(null, it) })


    }

    /**
     * Reached from the union-pay dialog; once this server call succeeds the money-input screen
     * opens, whatever the CommonData holds.
     */
    private fun openUnionScanPay() {
        sendRequest(object :
            CommDataObserver<CommonData>(activity) {
            override fun onSuccess(commonData: CommonData) {
                startActivity(
                    Intent(
                        activity,
                        ReceivablesInputMoneyActivity::class.java
                    )
                )
            }
        }.let { NetWorks.OpenAppUnionScanPay(null, it) })


    }

    /**
     * Only the quota card reloads here; adverts and merchant details are not refreshed on resume
     * or pull-to-refresh.
     */
    private fun refreshData() {
        loadMerchantLimit()

    }

    private fun checkMerchantGrade() {
        if (Config.merchantInformation != null) {
            // Only gradeMerchLevel "3" continues to the card-pack check; any other level, or a
            // missing one, ends the chain.
            if (!StringUtils.isEmpty(Config.merchantInformation?.gradeMerchLevel) && Config.merchantInformation?.gradeMerchLevel == "3") {
                checkBankCardPack()
            }
        }
    }


    private fun checkBankCardPack() {
        val requestMap = HashMap<String, String>()
        // Queries the card pack with cardPackType "0"; the success callback receives the list of
        // entries.
        requestMap["cardPackType"] = "0"
        sendRequest(object : CommDataObserver<Any>(activity, false) {
            override fun onSuccess(cardPackList: List<Any>) {
                // The stored username is decrypted and prefixed to the actbank_time key, so the
                // time gate is kept separately for each user.
                val username =
                    EncryptUtil.decrypt(NorroVanApplication.sharedPrefs.getString("user_names", ""))
                val timeConfig = NorroVanApplication.sharedPrefs.getLong(username + "actbank_time")
                // Proceeds on the first check, when no time is stored, or when DateUtils reports
                // that the interval 12 has passed since the stored time. Otherwise neither the
                // add-card prompt nor the expiry check runs.
                if (timeConfig == 0L || DateUtils.isIntervalExceeded(
                        System.currentTimeMillis(),
                        timeConfig,
                        12
                    )
                ) {
                    // The timestamp is written before any dialog appears, so later successes
                    // within the interval stay silent even if the prompt was dismissed.
                    NorroVanApplication.sharedPrefs.putLong(
                        username + "actbank_time",
                        System.currentTimeMillis()
                    )
                    // An empty card pack prompts the user to add a card; confirming opens
                    // AddUndersignCardLimitActivity.
                    if (cardPackList.isEmpty()) {
                        DialogUtils.showAddCardDialog(
                            activity,
                            object : ConfirmDialog2.ConfirmClickListener {
                                override fun onClick() {
                                    openActivity(AddUndersignCardLimitActivity::class.java)
                                }
                            })
                    }
                    // Runs inside the time gate, so the expiry check shares the card-pack prompt's
                    // interval.
                    checkMerchantExpiry()
                }
            }
        }.let { NetWorks.BankCardAuthCardPack(requestMap, it) })

    }


    fun checkMerchantExpiry() {
        sendRequest(object : CommDataObserver<ExpirseInfo>(activity, false) {
            override fun onSuccess(list: List<ExpirseInfo>) {
                super.onSuccess(list)
                // An empty list means there is nothing to report.
                if (list.isEmpty()) {
                    return
                }
                // Only the first entry is examined; an auditOperation of "0" or "2" suppresses the
                // dialog.
                val auditOperation = list[0].auditOperation
                if (auditOperation != "0" && auditOperation != "2") {
                    val expiryMsgStr: String =
                        "尊敬的客户，您留存在我司的身份证件已过期，请尽快办理证件及信息更新。" +
                                "按照有关法规要求，如证件过期未及时更新，您的交易将受到影响，感谢配合！"
                    val remindStr: String =
                        "尊敬的客户，您留存在我司的身份证件将于" + list[0].remainingDays +
                                "天后过期，请尽快办理证件及信息更新。" +
                                "按照有关法规要求，如证件过期未及时更新，您的交易将受到影响，感谢配合！"
                    // A remainingDays value above 0 selects the reminder text that includes the
                    // day count, so 15 gives the reminder; 0 or below selects the already-expired
                    // text.
                    val msgText =
                        if (list[0].remainingDays.toInt() > 0) remindStr else expiryMsgStr
                    // The confirm listener opens UpdateExpirseInfoAct so the user can update their
                    // documents.
                    DialogUtils.showConfirmDialog(
                        activity, "温馨提示", msgText,
                        "取消", "立即更新",
                        object : ConfirmDialog.ConfirmListener {
                            override fun onClick() {
                                openActivity(UpdateExpirseInfoAct::class.java)
                            }
                        })
                }
            }
        }.let { NetWorks.merchantExpired(HashMap(), it) })

    }

    override fun initViews() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The header combines the current year and month, in the pattern shown, with a fixed
        // label.
        requireView().findViewById<TextView>(R.id.count).text = DateUtils.getCurrentDate("yyyy年MM月") + "额度用况"
        //设置下拉刷新监听器
        val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)
        swipeContainer.setColorSchemeColors(Color.RED, Color.RED)
        // The fragment itself is the listener, so a pull calls onRefresh, which reloads the quota
        // data.
        swipeContainer.setOnRefreshListener(this)
        // A pull of 200 triggers the refresh, and the spinner settles at offset 200 without
        // scaling.
        swipeContainer.setDistanceToTriggerSync(200)
        swipeContainer.setProgressViewEndTarget(false, 200)
        // Adverts and merchant details load only here, while quota data loads from onResume.
        loadAdverts()
        loadMerchantInformation()
        requireView().findViewById<View>(R.id.home_servicefee).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                // Debounce: a click counts only if more than 800 ms have passed since the last
                // recorded click on this view, or if the view is Checkable. For example, clicks at
                // 1000 and 1500 ms are 500 apart, so the second is ignored. The time is recorded
                // only for accepted clicks.
                if (currentTime - ViewClickUtils.getLastClickTime(view) > 800 || view is Checkable) {
                    ViewClickUtils.setLastClickTime(view, currentTime)
                    openActivity(ServiceFeeActivity::class.java)
                }
            }
        })
        // Same 800 ms debounce; an accepted click opens the limit details screen.
        requireView().findViewById<View>(R.id.detail).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - ViewClickUtils.getLastClickTime(view) > 800 || view is Checkable) {
                    ViewClickUtils.setLastClickTime(view, currentTime)
                    openActivity(LimitDetailsAct::class.java)
                }
            }
        })
        // Same debounce; opens the transaction record with the label for all transactions as
        // orderType.
        requireView().findViewById<View>(R.id.home_order).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - ViewClickUtils.getLastClickTime(view) > 800 || view is Checkable) {
                    ViewClickUtils.setLastClickTime(view, currentTime)
                    startTransRecord("全部交易查询")
                }
            }
        })
        requireView().findViewById<View>(R.id.home_qrcodepay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                //判断是否是快速点击
                if (currentTime - ViewClickUtils.getLastClickTime(view) > 800 || view is Checkable) {
                    ViewClickUtils.setLastClickTime(view, currentTime)
                    // Checks the union-pay status first and opens money input either directly or
                    // through the dialog.
                    queryUnionScanPay()
                }
            }
        })

        // Same debounce on this button; an accepted click only records its time.
        requireView().findViewById<View>(R.id.home_signmpos).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                //判断是否是快速点击

                if (currentTime - ViewClickUtils.getLastClickTime(view) > 800 || view is Checkable) {
                    ViewClickUtils.setLastClickTime(view, currentTime)
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_page
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRefresh() {
        // Reloads the quota figures; the spinner is cleared by the request's error or completion
        // callbacks.
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first display and each return from a screen this
        // fragment opened.
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun removeUnsupportedAdverts(list: MutableList<Advert>) {
        // Removes entries in place through the iterator, which avoids
        // ConcurrentModificationException; for example, file types [1, 2, 1] leave [1, 1].
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.fileType == 2) {
                iterator.remove()
            }
        }
    }

    private fun showBanners(list: List<Advert>) {
        val banner = view?.findViewById<MZBannerView>(R.id.banner)
        // Skipped when the view is gone, since the advert response can arrive after the view has
        // been destroyed.
        if (banner != null) {
            banner.setBannerPageClickListener(object : MZBannerView.BannerPageClickListener {
                override fun onPageClick(view: View, position: Int) {
                }
            })
            ++bannerCount
            // Pages are set before start, and the holder creator receives the page count.
            banner.setPages(list, BannerHolderCreator(list.size))
            banner.setDelayedTime(5000)
            // Looping is enabled and the delay set before start, so the banner begins cycling with
            // these settings.
            banner.setCanLoop(true)
            banner.start()
        }
    }

    private fun startTransRecord(orderType: String) {
        val intent = Intent(activity, TransRecordActivity::class.java)
        // The orderType extra tells TransRecordActivity which label or query to show.
        intent.putExtra("orderType", orderType)
        startActivity(intent)
    }

    fun setRefreshing(refreshing: Boolean) {
        // Has no effect if the view no longer exists.
        swipeContainer?.isRefreshing = refreshing
    }

    fun queryUnionScanPay() {
        sendRequest(object : CommDataObserver<PayStatusBean>(activity) {
            override fun onSuccess(payStatusBean: PayStatusBean) {
                // Status "1" opens money input at once. Any other value shows the union-pay
                // dialog, whose click calls openUnionScanPay, and that call opens the same screen
                // once it succeeds.
                if ("1" == payStatusBean.unionPayStatus) {
                    startActivity(
                        Intent(
                            activity,
                            ReceivablesInputMoneyActivity::class.java
                        )
                    )
                } else {
                    DialogUtils.showUnionPayDialog(
                        activity,
                        object : UnionPayDialog.UnionPayClickListener {
                            override fun onClick() {
                                openUnionScanPay()
                            }
                        })
                }
            }
        }.let {
            NetWorks.QueryAppUnionScanPay(null, it)
        })

    }
}
