/*
 * Fills ConfirmDialog with the scan-code activation prompt's texts; its callback lambda only calls
 * UnionPayClickListener.onClick.
 */
package com.code.youpos.ui.view.dialog

import android.content.Context

/** 开通银联扫码收款的提示：确定后开通 */
class UnionPayDialog(context: Context, listener: UnionPayClickListener) : ConfirmDialog(
    context, "开通银联扫码", "您还未开通银联扫码收款，开通后可扫描顾客的付款码收款", "取消", "立即开通", { listener.onClick() }
) {
    fun interface UnionPayClickListener {
        fun onClick()
    }
}
