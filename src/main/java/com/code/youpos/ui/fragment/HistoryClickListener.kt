/*
 * Shows the tip dialog for the historical pending-settlement amount when the bound view is
 * clicked, and ignores repeat clicks that come within delayMillis.
 */
package com.code.youpos.ui.fragment

import android.view.View
import android.widget.Checkable
import com.code.youpos.common.uitls.DialogUtils
import com.code.youpos.common.uitls.ViewClickUtils

class HistoryClickListener(val view:View,val delayMillis:Long,val fragment: WalletFragment):View.OnClickListener {
    override fun onClick(p0: View?) {
        val nowTime = System.currentTimeMillis()
        // The p0 parameter is ignored, so the debounce is keyed on the constructor's view, and a
        // Checkable view skips the debounce.
        if (nowTime - ViewClickUtils.getLastClickTime(view) > delayMillis || view is Checkable) {
            ViewClickUtils.setLastClickTime(view, nowTime)
            DialogUtils.show(fragment.activity,
                "历史待结金额",
                "历史交易待自动结算金额，工作日12点左右到账。"
                ,"我知道了",HistoryTipDismissListener
            )
        }
    }
}
