/*
 * Fills ConfirmDialog with the card-binding prompt's four texts and forwards its callback to the
 * listener.
 */
package com.code.youpos.ui.view.dialog

import android.content.Context

/** 绑卡提示：确定后去绑定信用卡 */
class ConfirmDialog2(context: Context, listener: ConfirmClickListener) : ConfirmDialog(
    context, "温馨提示", "您还没有绑定信用卡，绑定后可提升收款额度", "暂不绑定", "立即绑定", { listener.onClick() }
) {
    fun interface ConfirmClickListener {
        fun onClick()
    }
}
