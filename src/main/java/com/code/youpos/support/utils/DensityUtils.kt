/*
 * Converts dp to whole pixels, rounded; e.g. 10dp at density 2.75 gives 28.
 */
package com.code.youpos.support.utils

import android.content.Context
import kotlin.math.roundToInt

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density).roundToInt()
}
