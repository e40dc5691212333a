/*
 * Opens the bank picker with type 1 only after both province and city have come back from the area
 * picker; otherwise it shows a toast.
 */
package com.code.youpos.ui.activity.auth.c1

import android.view.View
import android.widget.Checkable

import com.code.youpos.common.uitls.ViewClickUtils
import com.code.youpos.ui.activity.mine.SelectedBankActivity

class BankPickerClickListener(private val target: View, private val delay: Long, private val act: C1AuthIdentityAct) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // A click within delay milliseconds of the last accepted one does nothing, unless the
        // target is Checkable.
        if ((currentTime - ViewClickUtils.getLastClickTime(target) > delay) || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)
            // Type 1 makes startPickerActivity send the chosen province and city to the picker.
            if(act.minyueProvince!=null && act.minyueCity!=null){
                act.startPickerActivity(SelectedBankActivity::class.java,1)
            }else{
                act.showToast("请先选择省市区")
            }
        }
    }

}
