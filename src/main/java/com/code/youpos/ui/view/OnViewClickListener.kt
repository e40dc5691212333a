package com.code.youpos.ui.view

import android.view.View

/** 防连点的点击监听：800ms 内的重复点击只响应第一次，子类在 onViewClick 里处理 */
abstract class OnViewClickListener : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClick > 800) {
            lastClick = now
            onViewClick(v)
        }
    }

    abstract fun onViewClick(view: View)
}
