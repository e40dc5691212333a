/*
 * Sends a debounced tap on the top bar to the activity's onBackPressed, which asks for exit
 * confirmation instead of leaving at once.
 */
package com.code.youpos.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable

import com.code.youpos.common.uitls.ViewClickUtils

class TopBackClickListener(private val target: View, private val delay: Long, private val act : C1AuthIdentityAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if ((currentTime - ViewClickUtils.getLastClickTime(target) > delay) || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)
            act.onBackPressed()
        }
    }

}
