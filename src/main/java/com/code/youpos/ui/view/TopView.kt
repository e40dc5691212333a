package com.code.youpos.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.code.youpos.R

/**
 * 标题栏：左边返回键（id top_back），中间标题（android:text），右边操作文字（id ok_submit，设了 okSubmitText 才显示）。
 * 返回键的点击交给 setOnclick 的监听；没有时算作点了整条标题栏（setOnClickListener）；都没有就退回上一页。
 */
class TopView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val back: View
    private val title: TextView
    private val okSubmit: TextView
    private var onclick: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.top_view, this)
        back = findViewById(R.id.top_back)
        title = findViewById(R.id.top_title)
        okSubmit = findViewById(R.id.ok_submit)
        val a = context.obtainStyledAttributes(attrs, R.styleable.TopView)
        title.text = a.getString(R.styleable.TopView_android_text)
        a.getString(R.styleable.TopView_okSubmitText)?.let {
            okSubmit.text = it
            okSubmit.visibility = VISIBLE
        }
        setBack_isvisble(a.getBoolean(R.styleable.TopView_backVisible, true))
        a.recycle()
        back.setOnClickListener {
            when {
                onclick != null -> onclick!!.onClick(it)
                hasOnClickListeners() -> performClick()
                else -> (context as? Activity)?.onBackPressed()
            }
        }
    }

    fun setOnclick(listener: OnClickListener?) {
        onclick = listener
    }

    fun setTitleText(text: String?) {
        title.text = text
    }

    fun setBack_isvisble(visible: Boolean) {
        back.visibility = if (visible) VISIBLE else INVISIBLE
    }

    fun setOk_submit_isvisible(visible: Boolean) {
        okSubmit.visibility = if (visible) VISIBLE else GONE
    }

    fun setOkSubmitOnclick(listener: OnClickListener?) {
        okSubmit.setOnClickListener(listener)
    }
}
