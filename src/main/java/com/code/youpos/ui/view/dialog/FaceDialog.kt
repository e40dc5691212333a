/*
 * Builds the face-check failure alert from fragment arguments, so the message and the set of
 * buttons are rebuilt from the Bundle whenever the dialog is created. The listener is set only by
 * newInstance and kept in a plain field. A fragment the framework recreates therefore has a null
 * listener, and the null-safe calls make its buttons do nothing.
 */
package com.code.youpos.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** 人脸认证失败：显示原因，“继续认证”重新刷脸，“人脸认证照”改用照片（continueOnly 时没有这个键） */
class FaceDialog : DialogFragment() {
    private var listener: DialogActionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle("认证失败")
            .setMessage(args.getString("message"))
            .setPositiveButton("继续认证") { _, _ -> listener?.onContinue() }
        // A missing continueOnly reads as false, so only an explicit true hides the photo button.
        if (!args.getBoolean("continueOnly")) builder.setNegativeButton("人脸认证照") { _, _ -> listener?.onPerson() }
        return builder.create()
    }

    companion object {
        @JvmStatic
        fun newInstance(message: String?, listener: DialogActionListener) = newInstance(message, false, listener)

        @JvmStatic
        fun newInstance(message: String?, continueOnly: Boolean, listener: DialogActionListener) = FaceDialog().apply {
            arguments = Bundle().apply {
                putString("message", message)
                putBoolean("continueOnly", continueOnly)
            }
            this.listener = listener
        }
    }
}
