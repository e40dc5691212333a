/*
 * Confirm callback for the T1 tip dialog; its handler does nothing.
 */
package com.code.youpos.ui.fragment

import com.code.youpos.ui.view.dialog.ConfirmDialog

object T1TipDismissListener :ConfirmDialog.ConfirmListener{
    override fun onClick() {
    }
}
