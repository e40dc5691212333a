/*
 * Starts the area picker through startPickerActivity with type 2, but only for a click that comes
 * more than delay milliseconds after the last accepted click on the target, or for any click on a
 * Checkable target.
 */
package com.code.youpos.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable

import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.ui.activity.mine.SelectedAreaActivity

class AreaPickerClickListener(private val target: View, private val delay: Long, private val act : C1AuthIdentityAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // With delay 800, a click at 1500 ms that follows one recorded at 1000 ms is 500 ms apart,
        // so it is dropped.
        if ((currentTime - ViewClickUtils.getLastClickTime(target) > delay) || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)
            act.startPickerActivity(SelectedAreaActivity::class.java,2)
        }
    }

}
