/*
 * Confirm callback for the history tip dialog; confirming does nothing more.
 */
package com.code.youpos.ui.fragment

import com.code.youpos.ui.view.dialog.ConfirmDialog

object HistoryTipDismissListener :ConfirmDialog.ConfirmListener{
    override fun onClick() {
    }
}
