/*
 * Shows the T1 wallet balance and whether withdrawing is allowed right now, and fetches both again
 * on every resume and on each pull-to-refresh. refreshData starts two separate requests through
 * sendRequest. loadWallet writes the formatted balance into the total view and stops the swipe
 * spinner. loadWithdrawSwitch enables or disables the withdraw button from the server flag and the
 * time window. onActivityCreated wires the swipe container and four click listeners, each
 * debounced at 800 ms, and WithdrawClickListener later reads the balance back out of the total
 * view.
 */
package com.code.youpos.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.code.youpos.R
import com.code.youpos.common.uitls.StringUtils
import com.code.youpos.common.uitls.ToastUtils
import com.code.youpos.common.base.BaseFragment
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.QueryAccountWallet
import com.code.youpos.common.bean.SwitchFlag
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import java.net.UnknownHostException
import java.util.Calendar

class WalletFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet
    }

    override fun initViews() {

    }

    @SuppressLint("SetTextI18n")
    private fun loadWallet(){
        // Only this request clears the spinner, so the spinner can stop while loadWithdrawSwitch
        // is still pending.
        sendRequest(NetWorks.QueryAccountWallet(null,object :
            CommDataObserver<QueryAccountWallet>(activity, false) {
            override fun onSuccess(wallet: QueryAccountWallet) {

                // Any exception while formatting posT1Wallet or looking up the view is caught and
                // only printed.
                try {
                    requireView().findViewById<TextView>(R.id.total).text = StringUtils.formatAmount(
                        wallet.posT1Wallet
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onComplete() {
                super.onComplete()
                // The spinner is cleared here and again in onError, which covers the failure path.
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing =
                        false
                }
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                // Only an UnknownHostException gets the network-timeout toast, but every error
                // still resets the spinner below.
                if (throwable is UnknownHostException) {
                    ToastUtils.show(
                        NorroVanApplication.getInstance(),
                        "网络异常，请求超时"
                    )
                }
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing =
                        false
                }
            }
        }))
    }

    private fun loadWithdrawSwitch(){
        sendRequest(NetWorks.getWithdrawSwitchParams(null,object :CommDataObserver<SwitchFlag>(activity,false){
            // There are three outcomes: a switchFlag of "0" disables withdrawing and hides
            // tv_accauth; otherwise an out-of-window time disables the button; otherwise the
            // button is enabled and tv_accauth is hidden.
            override fun onSuccess(withdrawSwitch: SwitchFlag) {
                requireView().findViewById<TextView>(R.id.tv_withdrawtime).text="提现说明：提现时间为每日"+withdrawSwitch.withdrawTimeRange
                if (withdrawSwitch.switchFlag.equals("0")){
                    requireView().findViewById<TextView>(R.id.tv_amount_tixian).text="APP提现功能暂未开放"
                    requireView().findViewById<TextView>(R.id.tv_accauth).visibility=View.GONE
                    requireView().findViewById<Button>(R.id.withdraw).isEnabled=false
                }else if (isOutOfWithdrawTime(withdrawSwitch.withdrawTimeRange!!)){//不在范围
                    // This runs when the flag is not "0". withdrawTimeRange must be non-null for
                    // the !! above, and an empty range counts as out of window.
                    requireView().findViewById<TextView>(R.id.tv_amount_tixian).text= ("不在可提现时间范围内提现时间为每日"+withdrawSwitch.withdrawTimeRange).trim()
                    requireView().findViewById<Button>(R.id.withdraw).isEnabled=false
                }else{
                    requireView().findViewById<Button>(R.id.withdraw).isEnabled=true
                    requireView().findViewById<TextView>(R.id.tv_accauth).visibility=View.GONE
                }
            }

        }))
    }

    // time 形如 "开始时:分-结束时:分"，按 时分 拼成的数字比较当前时间
    fun isOutOfWithdrawTime(time:String):Boolean{
        // An empty range returns true. Otherwise the range needs one '-' and a ':' in each bound,
        // or the split indexing throws.
        if (!StringUtils.isEmpty(time)) {
            val bounds = time.split("-")
            val start = bounds.get(0).split(":")
            val end = bounds.get(1).split(":")
            var now = Calendar.getInstance()

            var hour=now[Calendar.HOUR_OF_DAY]
            var minute:Int=now.get(Calendar.MINUTE)
            var nowTime=""
            // Minutes are zero-padded so the digits read as hhmm, for example 14:05 gives "1405";
            // hours are not padded, which still compares correctly as a number.
            if (minute<10){
                nowTime="$hour"+"0"+minute
            }else{
                nowTime = hour.toString()+minute
            }
            // Both ends are inclusive. For "09:00-17:30" the bounds are 900 and 1730, so 14:05
            // (1405) returns false, while 17:31 (1731) falls through to true.
            if ((start[0]+start[1]).toInt()<=nowTime.toInt()&&nowTime.toInt()<=(end[0]+end[1]).toInt()){
                return false
            }
        }
        return true
    }


    fun refreshData(){
        loadWallet()
        loadWithdrawSwitch()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i("wallet21","initView--")
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setColorSchemeResources(R.color.green)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).setOnRefreshListener(this)
        // Starts the spinner for the first load, and the wallet callbacks triggered by onResume
        // stop it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = true
        // Each listener receives the same view it is attached to, so its debounce clock is keyed
        // on that view.
        requireView().findViewById<TextView>(R.id.tv_t1).setOnClickListener(T1ClickListener(requireView().findViewById<TextView>(R.id.tv_t1), 800,this))
        requireView().findViewById<TextView>(R.id.tv_dai).setOnClickListener(HistoryClickListener(requireView().findViewById<TextView>(R.id.tv_dai), 800,this))
        requireView().findViewById<Button>(R.id.withdraw).setOnClickListener(WithdrawClickListener(requireView().findViewById<Button>(R.id.withdraw), 800,this))
        requireView().findViewById<TextView>(R.id.ok_submit).setOnClickListener(WithdrawRecordClickListener(requireView().findViewById<TextView>(R.id.ok_submit), 800,this))

    }

    override fun onRefresh() {
        refreshData()
    }

    /**
     * Reloads each time the fragment resumes, including after returning from activities opened by
     * the listeners.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
