/*
 * Requests the merchant's limit and transaction sums once on creation, with queryType set to "1",
 * and binds the returned bean to the layout through data binding. The binding is created in
 * onCreate before loadLimits sends the request, so it is in place when onSuccess calls setBean.
 */
package com.code.youpos.ui.activity.mine

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.code.youpos.R
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.common.bean.MerchantLimitBean
import com.code.youpos.databinding.ActivityLimitDetailsBinding
import com.code.youpos.threelib.retrofit.CommDataObserver
import com.code.youpos.threelib.retrofit.NetWorks

class LimitDetailsAct : BaseActivity() {

    private var binding: ActivityLimitDetailsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_limit_details)
        loadLimits()
    }

    private fun loadLimits() {
        sendRequest(NetWorks.merchLimitAndTransSum(
            mapOf("queryType" to "1"),
            object : CommDataObserver<MerchantLimitBean>(this@LimitDetailsAct) {
                override fun onSuccess(limitBean: MerchantLimitBean) {
                    binding?.setBean(limitBean)
                }
            }
        ))
    }
}
