/*
 * Opens the withdrawal screen when the withdraw button is clicked, but only if the balance shown
 * in the fragment's total view is above zero; otherwise it shows a no-balance toast.
 */
package com.code.youpos.ui.fragment

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.code.youpos.R
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.ui.activity.withdraw.WalletWithdrawalsDoingActivity

class WithdrawClickListener(val view:View,val delayMillis:Long,val fragment: WalletFragment):View.OnClickListener {
    override fun onClick(p0: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - ViewClickUtils.getLastClickTime(view) > delayMillis || view is Checkable) {
            ViewClickUtils.setLastClickTime(view, nowTime)
            val total= fragment.requireView().findViewById<TextView>(R.id.total).text.toString()
            var plainTotal=total

            // Removes every occurrence of the R.string.comma text so a grouped amount such as
            // 1,234.50 parses as 1234.5; the text must be numeric after that.
            if (total.contains(fragment.getString(R.string.comma))){
                plainTotal=total.replace(fragment.getString(R.string.comma),"")
            }

            if (plainTotal.toDouble()>0)
                fragment.openActivity(WalletWithdrawalsDoingActivity::class.java)
            else
                fragment.showToast("无余额可提现")

        }
    }
}
