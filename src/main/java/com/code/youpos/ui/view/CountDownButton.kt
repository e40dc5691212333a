package com.code.youpos.ui.view

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.Button

/**
 * 验证码按钮倒计时：start 后按钮不可点，文字按 countFormat 显示剩余秒数，到时恢复 idleText。
 * idleColor / countColor（如 "#FFFFFF"）是空闲时和倒计时中的文字颜色，不给则不改。
 */
class CountDownButton @JvmOverloads constructor(
    private val seconds: Int, private val countFormat: String, private val idleText: String,
    private val idleColor: String? = null, private val countColor: String? = null
) {
    private var button: Button? = null
    private var timer: CountDownTimer? = null

    fun bindButton(button: Button?) {
        this.button = button
        reset()
    }

    fun start() {
        val b = button ?: return
        timer?.cancel()
        b.isEnabled = false
        countColor?.let { b.setTextColor(Color.parseColor(it)) }
        timer = object : CountDownTimer(seconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                b.text = String.format(countFormat, (millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() = reset()
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun reset() {
        val b = button ?: return
        b.isEnabled = true
        b.text = idleText
        idleColor?.let { b.setTextColor(Color.parseColor(it)) }
    }
}
