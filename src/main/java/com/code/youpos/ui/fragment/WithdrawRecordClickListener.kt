/*
 * Opens the withdraw record screen from the fragment when the bound view is clicked, and ignores
 * repeat clicks within delayMillis unless the view is Checkable.
 */
package com.code.youpos.ui.fragment

import android.view.View
import android.widget.Checkable
import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.ui.activity.withdraw.WithdrawRecordActivity

class WithdrawRecordClickListener(val view:View,val delayMillis:Long,val fragment: WalletFragment):View.OnClickListener {
    override fun onClick(p0: View?) {
        val nowTime = System.currentTimeMillis()
        if (nowTime - ViewClickUtils.getLastClickTime(view) > delayMillis || view is Checkable) {
            ViewClickUtils.setLastClickTime(view, nowTime)
            fragment.openActivity(WithdrawRecordActivity::class.java)
        }
    }
}
