package com.code.youpos.ui.view.dialog

import android.content.Context
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat

/**
 * 提示框：标题（空则不显示）、消息（带 HTML 标签时按 HTML 显示）、取消键（cancelText 为空则只有一个键）和确定键。
 * 确定回调 listener.onClick / action.onConfirm，取消回调 action.onCancel；confirmColor 非 0 时为确定键文字颜色。
 */
open class ConfirmDialog @JvmOverloads constructor(
    context: Context, title: String?, message: String?, cancelText: String?, confirmText: String?,
    listener: ConfirmListener? = null, action: ActionListener? = null, @ColorInt private val confirmColor: Int = 0
) : AlertDialog(context) {

    fun interface ConfirmListener {
        fun onClick()
    }

    interface ActionListener {
        fun onConfirm()
        fun onCancel()
    }

    init {
        if (!title.isNullOrEmpty()) setTitle(title)
        setMessage(if (message?.contains('<') == true) HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY) else message)
        if (!cancelText.isNullOrEmpty()) setButton(BUTTON_NEGATIVE, cancelText) { _, _ -> action?.onCancel() }
        setButton(BUTTON_POSITIVE, confirmText) { _, _ ->
            listener?.onClick()
            action?.onConfirm()
        }
    }

    override fun onStart() {
        super.onStart()
        if (confirmColor != 0) getButton(BUTTON_POSITIVE).setTextColor(confirmColor)
    }
}
