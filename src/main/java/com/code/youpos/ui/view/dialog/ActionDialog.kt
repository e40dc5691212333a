package com.code.youpos.ui.view.dialog

import android.content.Context

/** 微信/支付宝收款未开通的提示：确定后申请开通 */
class ActionDialog(context: Context, listener: ActionListener) : ConfirmDialog(
    context, "温馨提示", "您的微信、支付宝收款尚未开通，是否申请开通？", "取消", "申请开通", { listener.onClick() }
) {
    fun interface ActionListener {
        fun onClick()
    }
}
