package com.code.youpos.ui.view.dialog

/** FaceDialog 的按键回调：继续刷脸 / 改用人脸认证照 */
interface DialogActionListener {
    fun onContinue()
    fun onPerson()
}
