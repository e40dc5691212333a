/*
 * Drives a panel of three DatePickerView selectors for an ID card's validity dates. open() points
 * the shared target at the tapped field and fills the years, adding 长期 for the end field. It then
 * preselects the field's own date or today. updateDays() rebuilds the day list whenever the year
 * or month changes. The companion reshapes recognized dates and maps 长期 to a submittable end date.
 */
package com.code.youpos.common.uitls

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.code.youpos.ui.view.TimeView.DatePickerView
import java.util.Calendar

/**
 * Picks the ID card's validity dates: tapping the start or end text opens the year/month/day
 * panel, ok writes "yyyy-MM-dd" (or 长期 for a card valid for life) into it, back closes it.
 */
class DateRangePicker(
    private val activity: Activity, back: ImageView, ok: TextView, private val year: DatePickerView,
    private val month: DatePickerView, private val day: DatePickerView, private val title: TextView,
    private val panel: FrameLayout, start: TextView, end: TextView
) {
    /**
     * The text view that ok writes into; it starts as the start field and changes on each open().
     */
    private var target: TextView = start

    init {
        panel.visibility = View.GONE
        val thisYear = Calendar.getInstance().get(Calendar.YEAR)
        // Covers 81 years: 30 before the current year, the current year and 50 after it.
        val years = (thisYear - 30..thisYear + 50).map { it.toString() }
        start.setOnClickListener { open(start, "证件有效期开始日期", years) }
        end.setOnClickListener { open(end, "证件有效期截止日期", years + LONG_TERM) }
        month.setData((1..12).map { "%02d".format(it) })
        year.setOnSelectListener { updateDays() }
        month.setOnSelectListener { updateDays() }
        back.setOnClickListener { panel.visibility = View.GONE }
        ok.setOnClickListener {
            // Picking 長期 in the year list makes ok ignore month and day.
            target.text = if (year.getSelected() == LONG_TERM) LONG_TERM
            else year.getSelected() + "-" + month.getSelected() + "-" + day.getSelected()
            panel.visibility = View.GONE
        }
    }

    private fun open(field: TextView, caption: String, years: List<String>) {
        // the keyboard would cover the panel
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(field.windowToken, 0)
        target = field
        title.text = caption
        year.setData(years)
        // Text in yyyy-MM-dd form splits into three parts, which are preselected; 长期 or empty text
        // gives one part, so today is used.
        val current = field.text.toString().split("-")
        val now = Calendar.getInstance()
        if (current.size == 3) {
            year.setSelected(current[0])
            month.setSelected(current[1])
        } else {
            year.setSelected(now.get(Calendar.YEAR).toString())
            month.setSelected(now.get(Calendar.MONTH))
        }
        // Rebuilds the days for the chosen year and month before a day is selected.
        updateDays()
        day.setSelected(if (current.size == 3) current[2] else "%02d".format(now.get(Calendar.DAY_OF_MONTH)))
        panel.visibility = View.VISIBLE
    }

    private fun updateDays() {
        val picked = day.getSelected()
        // While 长期 is selected the year is not a number, so the day list is left as it was.
        val y = year.getSelected().toIntOrNull() ?: return
        val c = Calendar.getInstance()
        // Using day 1 avoids rollover, since the current day of month could push the calendar into
        // the next month. February of a leap year gives 29 days.
        c.set(y, month.getSelected().toInt() - 1, 1)
        day.setData((1..c.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "%02d".format(it) })
        day.setSelected(picked)
    }

    companion object {
        private const val LONG_TERM = "长期"

        /** An OCR'd end date as "yyyy-MM-dd" (or 长期); null if missing or not after the begin date. */
        fun formatValidEnd(begin: String?, end: String?): String? {
            if (end.isNullOrEmpty()) return null
            if (end.contains(LONG_TERM)) return LONG_TERM
            val formatted = dashed(end)
            // yyyy-MM-dd text orders the same way as the dates it names, so an end date on or
            // before the begin date gives null.
            return if (begin != null && formatted <= dashed(begin)) null else formatted
        }

        /** The end date to submit: 长期 (valid for life) becomes 9999-12-31. */
        fun resolveEndTime(start: String, end: String): String = if (end == LONG_TERM) "9999-12-31" else end

        private fun dashed(date: String): String {
            val d = date.filter { it.isDigit() }
            // Keeps only the digits; exactly eight of them become yyyy-MM-dd, and any other input
            // is returned as given.
            return if (d.length == 8) d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) else date
        }
    }
}
