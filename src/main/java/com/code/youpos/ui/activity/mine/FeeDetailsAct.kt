/*
 * Shows a merchant's fee details by binding the fee response to the layout through data binding,
 * and shows or hides one notice based on a second status request. Both requests start from
 * onCreate after the binding exists and pass no parameters. They update independent parts of the
 * screen, so the order in which they complete does not matter.
 */
package com.code.youpos.ui.activity.mine

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.code.youpos.R
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.MerchantFeeBean
import com.code.youpos.common.bean.MerchantICfreeBean
import com.code.youpos.databinding.ActivityFeeDetailsBinding
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks
import kotlinx.android.synthetic.main.activity_fee_details.*

class FeeDetailsAct : BaseActivity() {

    private var binding: ActivityFeeDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fee_details)
        loadFeeDetails()
        loadArriveTwoFeeStatus()
    }

    private fun loadFeeDetails() {
        val sub = NetWorks.accfee(null, object : CommDataObserver<MerchantFeeBean>(this) {
            override fun onSuccess(bean: MerchantFeeBean?) {
                binding?.setBean(bean)
            }
        })
        sendRequest(sub)
    }

    private fun loadArriveTwoFeeStatus() {

        val sub = NetWorks.queryIsArriveTwoFeeTime(null, object : CommDataObserver<MerchantICfreeBean>(this) {
            override fun onSuccess(bean: MerchantICfreeBean?) {
                // The notice is hidden only when the flag equals 1; a null bean or any other value
                // leaves it visible.
                textView13.visibility = if (bean?.isArriveTwoFeeTime() == 1) View.GONE else View.VISIBLE
            }
        })
        sendRequest(sub)
    }
}
