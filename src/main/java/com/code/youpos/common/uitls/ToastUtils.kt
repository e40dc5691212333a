/*
 * Shows a message as a short toast on the given context.
 */
package com.code.youpos.common.uitls

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun show(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
