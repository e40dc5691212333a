package com.code.youpos.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 九宫格手势锁：点从左上到右下编号 0..8，手指划过的点按顺序记下（跨过的中间点也算），
 * 第一个点时回调 onGestureStart，抬起时回调 onGestureComplete；它返回 true 表示出错，图案标红 1 秒后清除。
 */
class Lock9View(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var callback: GestureCallback? = null
    private val points = ArrayList<Int>()
    private var fingerX = -1f
    private var fingerY = -1f
    private var error = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clear = Runnable { clearPattern() }

    interface GestureCallback {
        fun onGestureStart(psw: IntArray)
        fun onGestureComplete(psw: IntArray): Boolean
    }

    fun setGestureCallback(callback: GestureCallback?) {
        this.callback = callback
    }

    fun clearPattern() {
        removeCallbacks(clear)
        points.clear()
        error = false
        fingerX = -1f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(size, size)
    }

    private val cell get() = width / 3f
    private fun centerX(p: Int) = (p % 3 + 0.5f) * cell
    private fun centerY(p: Int) = (p / 3 + 0.5f) * cell

    private fun add(x: Float, y: Float) {
        val col = (x / cell).toInt()
        val row = (y / cell).toInt()
        if (col !in 0..2 || row !in 0..2) return
        val p = row * 3 + col
        if (p in points || Math.hypot((x - centerX(p)).toDouble(), (y - centerY(p)).toDouble()) > cell * 0.35) return
        val last = points.lastOrNull()
        if (last != null && (last % 3 + col) % 2 == 0 && (last / 3 + row) % 2 == 0) {
            val mid = (last / 3 + row) / 2 * 3 + (last % 3 + col) / 2
            if (mid !in points) points.add(mid)
        }
        points.add(p)
        if (points.size == 1) callback?.onGestureStart(points.toIntArray())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                clearPattern()
                add(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> add(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                fingerX = -1f
                if (points.isNotEmpty()) {
                    error = callback?.onGestureComplete(points.toIntArray()) == true
                    if (error) postDelayed(clear, 1000) else clearPattern()
                }
                invalidate()
                return true
            }
        }
        fingerX = event.x
        fingerY = event.y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val color = if (error) Color.parseColor("#E53935") else Color.parseColor("#0899E4")
        paint.strokeWidth = cell / 30
        paint.style = Paint.Style.STROKE
        for (p in 0..8) {
            paint.color = if (p in points) color else Color.parseColor("#BBBBBB")
            canvas.drawCircle(centerX(p), centerY(p), cell * 0.3f, paint)
        }
        paint.style = Paint.Style.FILL
        paint.color = color
        points.forEachIndexed { i, p ->
            canvas.drawCircle(centerX(p), centerY(p), cell * 0.1f, paint)
            if (i > 0) canvas.drawLine(centerX(points[i - 1]), centerY(points[i - 1]), centerX(p), centerY(p), paint)
        }
        if (fingerX >= 0 && points.isNotEmpty()) canvas.drawLine(centerX(points.last()), centerY(points.last()), fingerX, fingerY, paint)
    }
}
