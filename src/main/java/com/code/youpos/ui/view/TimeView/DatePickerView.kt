package com.code.youpos.ui.view.TimeView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/** 滚轮选择器：上下拖动在 data 中选一项（显示 5 行，中间一行是选中项），松手时回调 OnSelectListener */
class DatePickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var data: List<String> = emptyList()
    private var index = 0
    private var offset = 0f
    private var lastY = 0f
    private var listener: OnSelectListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val rowHeight get() = height / 5f

    fun interface OnSelectListener {
        fun onSelect(text: String)
    }

    fun setOnSelectListener(listener: OnSelectListener?) {
        this.listener = listener
    }

    fun setData(data: List<String>) {
        this.data = data
        setSelected(index)
    }

    fun setSelected(index: Int) {
        this.index = index.coerceIn(0, maxOf(0, data.size - 1))
        offset = 0f
        invalidate()
    }

    fun setSelected(text: String) {
        val i = data.indexOf(text)
        if (i >= 0) setSelected(i)
    }

    fun getSelected(): String = data.getOrElse(index) { "" }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                while (offset > rowHeight / 2 && index > 0) {
                    index--
                    offset -= rowHeight
                }
                while (offset < -rowHeight / 2 && index < data.size - 1) {
                    index++
                    offset += rowHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
                if (data.isNotEmpty()) listener?.onSelect(data[index])
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val size = resources.displayMetrics.scaledDensity * 18
        for (i in -2..2) {
            val text = data.getOrNull(index + i) ?: continue
            val y = height / 2f + i * rowHeight + offset
            val scale = 1 - abs(y - height / 2f) / height
            paint.textSize = size * scale
            paint.color = if (i == 0) Color.parseColor("#222222") else Color.parseColor("#999999")
            canvas.drawText(text, width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }
}
