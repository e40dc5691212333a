/*
 * Sets pickType to 1 so the next capture fills the ID front slot, then calls openCamera; clicks
 * within delay milliseconds of the last accepted one are ignored unless the target is Checkable.
 */
package com.code.youpos.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable

import com.code.youpos.common.uitls.ViewClickUtils

class IdFrontClickListener(private val target: View, private val delay: Long, private val act: C1AuthIdentityAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - ViewClickUtils.getLastClickTime(target) > delay) || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)
            act.pickType = 1
            act.openCamera()
        }
    }

}
