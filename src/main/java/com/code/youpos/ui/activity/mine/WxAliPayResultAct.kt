/*
 * Shows the Alipay and WeChat Pay application status for the merchant and lets the merchant submit
 * a new application when a channel allows it. Each onResume fetches the merchant information, and
 * PayStatusObserver then sets both status lines and decides whether the submit button appears. It
 * also stores payType, which the button's click handler reads later. A successful submission
 * fetches a token, posts the report with payType and reloads the status once the user confirms the
 * alert, so the screen redraws from fresh server data.
 */
package com.code.youpos.ui.activity.mine

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.code.youpos.R
import com.code.youpos.common.callback.ResultCallback
import com.code.youpos.common.uitls.ApiRequester
import com.code.youpos.core.utils.Config
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.base.NorroVanApplication
import com.code.youpos.common.bean.CommonData
import com.code.youpos.common.bean.MerchantInformation
import com.code.youpos.common.bean.Token
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import com.code.youpos.ui.view.TopView
import com.code.youpos.ui.view.dialog.ConfirmDialog

/**
 * 支付宝微信申请结果状态页
 */

class WxAliPayResultAct : BaseActivity() {

    /**
     * Set by PayStatusObserver and read only when the submit button is clicked, so a report always
     * sends the value from the most recent status load.
     */
    var payType:String=""
    /**
     * The top bar's back action and the hardware back key both end up here, so every exit returns
     * RESULT_OK to the caller.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_ali_pay_result)

        findViewById<TopView>(R.id.top_view).setOnclick(View.OnClickListener {
            onBackPressed()
        })

    }


    /**
     * Reloading on every resume, not only in onCreate, keeps the status current after returning
     * from another screen.
     */
    override fun onResume() {
        super.onResume()
        loadMerchantInformation()
    }

    fun loadMerchantInformation() {
        sendRequest(NetWorks.Information(null, PayStatusObserver(this@WxAliPayResultAct)))
    }

    private inner class PayStatusObserver(context: Context?) : CommDataObserver<MerchantInformation>(context) {
    /**
     * Stores the result globally, then hides the button before evaluating the statuses, so a
     * reload can withdraw a button shown earlier. A status outside 0, 1, 2 and N leaves that
     * channel's text as it was.
     */
    @TargetApi(23)
        override fun onSuccess(information: MerchantInformation?) {
        Config.merchantInformation = information!!
            val btnSubmit=findViewById<Button>(R.id.btn_top)
            btnSubmit.visibility= View.GONE



        //  0 -- 已提交  1 -- 成功   2-- 失败待重新申请    N -- 待开通
        when(information.alipayStatus){
            "0"->{
                findViewById<TextView>(R.id.tv_header_tishiali).text="开通申请已提交，请耐心等待~"
                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_pending))
            }
            "1"->{
                findViewById<TextView>(R.id.tv_header_tishiali).text="开通成功"
                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_done))
            }
            "2"->{
                findViewById<TextView>(R.id.tv_header_tishiali).text="开通失败\n原因："+information.alipayRemark
                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_done))
            }

            "N"->{
                findViewById<TextView>(R.id.tv_header_tishiali).text="待开通"
                findViewById<TextView>(R.id.tv_header_tishiali).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_unopened))
            }
        }
        when(information.wechatPayStatus){
            "0"->{
                findViewById<TextView>(R.id.tv_header_tishiwx).text="开通申请已提交，请耐心等待~"
                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_pending))
            }
            "1"->{
                findViewById<TextView>(R.id.tv_header_tishiwx).text="开通成功"
                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_done))
            }
            "2"->{
                findViewById<TextView>(R.id.tv_header_tishiwx).text="开通失败\n原因："+information.wxRemark
                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_done))
            }

            "N"->{
                findViewById<TextView>(R.id.tv_header_tishiwx).text="待开通"
                findViewById<TextView>(R.id.tv_header_tishiwx).setTextColor(ContextCompat.getColor(this@WxAliPayResultAct,R.color.status_unopened))

            }
        }
        // Only "N" (pending) and "2" (failed) allow a new application. When both channels are "0"
        // or "1", the button stays hidden and payType keeps its previous value.
        if(information.wechatPayStatus=="N"||information.wechatPayStatus=="2"||information.alipayStatus=="N"||information.alipayStatus=="2"){
            // Example: wechatPayStatus "2" and alipayStatus "1" fails this test and the next
            // branch picks "1". With both at "N", the value is "100".
            if((information.wechatPayStatus=="N"||information.wechatPayStatus=="2")&&(information.alipayStatus=="N"||information.alipayStatus=="2")){
                   payType="100"
            }else if(information.wechatPayStatus=="N"||information.wechatPayStatus=="2") {
                payType="1"
            }else if(information.alipayStatus=="N"||information.alipayStatus=="2"){
                payType="2"
            }
            btnSubmit.visibility= View.VISIBLE
            // Each reload replaces the listener instead of adding one, so a single tap submits
            // once. Taps within 800 ms of the last accepted tap on this view are ignored.
            btnSubmit.setOnClickListener {
                val timeInMillis = System.currentTimeMillis()
                if (timeInMillis - ViewClickUtils.getLastClickTime(it) > 800 || it is Checkable) {
                    ViewClickUtils.setLastClickTime(it, timeInMillis)
                    submitManualReport()
                }
            }
        }




    }



    }
    /**
     * Both the down and the up event of the back key are consumed, but onBackPressed runs only on
     * ACTION_UP, so one press finishes the screen once.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                }
                return true
            }
            else -> return super.dispatchKeyEvent(event)
        }
    }
    private fun submitManualReport(){
        // Fetches a fresh token with request "78" before each report. The token is sent together
        // with payType.
        ApiRequester.getInstance().requestToken(this, "78", object : ResultCallback {
            override fun onSuccess(data: Any?) {
                // The callback result is cast directly to Token, so the requester must deliver a
                // Token here.
                val token = data as Token
                val map=HashMap<String,String>()
                map["payType"]=payType
                map["token"]=token.token
                sendRequest(NetWorks.manualReportPay(
                    map,
                    object : CommDataObserver<CommonData>(this@WxAliPayResultAct) {
                        override fun onSuccess(commonData: CommonData) {
                            DialogUtils.showAlert(
                                context,
                                "提示",
                                "申请提交成功",
                                "确定",
                                ContextCompat.getColor(NorroVanApplication.getInstance(), R.color.clr_0899E4),
                                null,
                                object : ConfirmDialog.ConfirmListener {
                                    // Confirming the alert reloads the status, which recomputes
                                    // the texts, payType and the button's visibility for the new
                                    // server state.
                                    override fun onClick() {
                                        loadMerchantInformation()

                                    }
                                })

                        }

                    }
                ))
            }

        })

    }

}
