package com.code.youpos.ui.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText

/** 银行卡号输入框：只收数字，每 4 位自动空一格；isValid 检查 15~19 位，不对时自己提示 */
class ContentAndSpaceEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        filters = arrayOf(InputFilter.LengthFilter(23))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val spaced = s.filter { it.isDigit() }.chunked(4).joinToString(" ")
                if (spaced != s.toString()) s.replace(0, s.length, spaced)
            }
        })
    }

    fun isValid(): Boolean {
        val digits = text.toString().replace(" ", "").length
        val message = when {
            digits == 0 -> "卡号不能为空！"
            digits !in 15..19 -> "请输入正确的银行卡号！"
            else -> return true
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        return false
    }
}
