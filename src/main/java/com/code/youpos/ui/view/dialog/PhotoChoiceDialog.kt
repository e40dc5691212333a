/*
 * Fills ConfirmDialog with the face-recognition prompt's texts and forwards its callback to
 * Listener.onClick.
 */
package com.code.youpos.ui.view.dialog

import android.content.Context

/** 刷脸前的提示：确定后开始人脸识别 */
class PhotoChoiceDialog(context: Context, listener: Listener) : ConfirmDialog(
    context, "人脸识别", "请在光线充足处正对手机，按提示完成动作", "取消", "开始识别", { listener.onClick() }
) {
    fun interface Listener {
        fun onClick()
    }
}
