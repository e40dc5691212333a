package com.code.youpos.common.uitls

import android.view.View
import com.code.youpos.ui.view.OnViewClickListener
import java.util.WeakHashMap

/**
 * Per-view time of the last accepted click, for debouncing.
 */
object ViewClickUtils {
    private val lastClicks = WeakHashMap<View?, Long>()

    /** 0 for a view never clicked. */
    fun getLastClickTime(view: View?): Long = lastClicks[view] ?: 0L

    fun setLastClickTime(view: View?, time: Long) {
        lastClicks[view] = time
    }

    fun setOnViewClick(view: View, listener: OnViewClickListener) {
        view.setOnClickListener(listener)
    }
}
