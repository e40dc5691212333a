/*
 * Shows the tip dialog for the T1 pending-settlement amount when the bound view is clicked, and
 * ignores repeat clicks that come within delayMillis.
 */
package com.code.youpos.ui.fragment

import android.view.View
import android.widget.Checkable
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.ViewClickUtils

class T1ClickListener(val view:View,val delayMillis:Long,val fragment: WalletFragment):View.OnClickListener {
    override fun onClick(p0: View?) {
        val nowTime = System.currentTimeMillis()
        // A click counts only if more than delayMillis, such as 800 ms, has passed since the time
        // stored for this view; Checkable views always pass.
        if (nowTime - ViewClickUtils.getLastClickTime(view) > delayMillis || view is Checkable) {
            ViewClickUtils.setLastClickTime(view, nowTime)
            DialogUtils.show(fragment.activity,
                "T1待结金额",
                "当日交易或出款失败交易待自动结算金额，下一个工作日12点左右到账。"
                ,"我知道了",T1TipDismissListener
            )
        }
    }
}
