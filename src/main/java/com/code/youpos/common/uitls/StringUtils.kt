package com.code.youpos.common.uitls

import com.code.youpos.common.base.NorroVanApplication
import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.UUID

object StringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    /** Yuan with thousands separators and two decimals, e.g. "1234.5" gives "1,234.50"; null gives "0.00". */
    fun formatAmount(amount: String?): String =
        DecimalFormat("#,##0.00").format(BigDecimal(if (amount.isNullOrEmpty()) "0" else amount))

    /** A name part for display, without surrounding blanks. */
    fun format(s: String): String = s.trim()

    /** A mobile number shows as 138****1234; other names show unchanged. */
    @JvmStatic
    fun formatDisplayName(name: String?): String =
        if (name != null && name.matches(Regex("\\d{11}"))) name.replaceRange(3, 7, "****") else name ?: ""

    /** A random number made once per install and kept in prefs. */
    @JvmStatic
    fun getDeviceNo(): String {
        val prefs = NorroVanApplication.sharedPrefs
        var no = prefs.getString("device_no", "")
        if (no.isNullOrEmpty()) {
            no = UUID.randomUUID().toString().replace("-", "")
            prefs.putString("device_no", no)
        }
        return no
    }

    /** The next 6-digit system trace number, counting 000001 to 999999 and round again. */
    fun generateTraceNo(): String {
        val prefs = NorroVanApplication.sharedPrefs
        val next = prefs.getInt("trace_no") % 999_999 + 1
        prefs.putInt("trace_no", next)
        return "%06d".format(next)
    }
}
