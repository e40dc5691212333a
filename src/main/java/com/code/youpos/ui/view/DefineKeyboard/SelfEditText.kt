package com.code.youpos.ui.view.DefineKeyboard

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** 密码框：只由 PasswordKeyboard 输入，passes 是键入的原文，框里每个字符显示成一个圆点 */
class SelfEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    var passes = ""
        private set

    init {
        showSoftInputOnFocus = false
    }

    fun input(c: Char) {
        passes += c
        append("•")
    }

    fun delete() {
        if (passes.isEmpty()) return
        passes = passes.dropLast(1)
        setText("•".repeat(passes.length))
        setSelection(passes.length)
    }

    fun reset() {
        passes = ""
        setText("")
    }
}
