package com.code.youpos.ui.view.DefineKeyboard

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 自定义密码键盘：数字、字母（⇧ 切换大小写）、⌫ 删除、“完成”收起，键入 SelfEditText。
 * 显示在 parent（为空则当前窗口）内容区的底部。
 */
class PasswordKeyboard(activity: Activity, parent: View?, private val edit: SelfEditText) {
    private val content: FrameLayout = (parent ?: activity.window.decorView).findViewById(android.R.id.content)
    private val keyboard = LinearLayout(activity)
    private var upper = false

    init {
        keyboard.orientation = LinearLayout.VERTICAL
        keyboard.setBackgroundColor(Color.parseColor("#D1D5DB"))
        keyboard.isClickable = true
        keyboard.tag = PasswordKeyboard::class.java
        build()
    }

    private fun build() {
        keyboard.removeAllViews()
        for (row in listOf("1234567890", "qwertyuiop", "asdfghjkl", "⇧zxcvbnm⌫", "✓")) {
            val line = LinearLayout(keyboard.context)
            for (c in row) {
                val key = TextView(keyboard.context)
                key.text = if (c == '✓') "完成" else if (upper) c.uppercase() else c.toString()
                key.gravity = Gravity.CENTER
                key.textSize = 18f
                key.setTextColor(Color.BLACK)
                key.setBackgroundColor(Color.WHITE)
                key.setPadding(0, 24, 0, 24)
                key.setOnClickListener { press(c) }
                line.addView(key, LinearLayout.LayoutParams(0, WRAP_CONTENT, 1f).apply { setMargins(3, 3, 3, 3) })
            }
            keyboard.addView(line)
        }
    }

    private fun press(c: Char) {
        when (c) {
            '⇧' -> {
                upper = !upper
                build()
            }
            '⌫' -> edit.delete()
            '✓' -> hide()
            else -> edit.input(if (upper) c.uppercaseChar() else c)
        }
    }

    fun isShowing() = keyboard.parent != null

    fun show() {
        if (isShowing()) return
        // one keyboard a window: a screen that makes a new one per tap replaces the one showing
        content.findViewWithTag<View>(PasswordKeyboard::class.java)?.let { content.removeView(it) }
        content.addView(keyboard, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))
    }

    fun hide() {
        content.removeView(keyboard)
    }
}
