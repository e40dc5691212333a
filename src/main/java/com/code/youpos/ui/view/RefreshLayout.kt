package com.code.youpos.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * 下拉刷新 + 上拉加载：内部的 ListView 已滑到最后一行且手指上推过时回调 OnLoadListener.onLoad，
 * 加载中（setLoading(true)）在列表底部显示一行提示文字。
 */
class RefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs), AbsListView.OnScrollListener {
    private var listView: ListView? = null
    private var onLoadListener: OnLoadListener? = null
    private var loading = false
    private var downY = 0f
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val footer = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 30, 0, 30)
        text = "正在加载 ..."
    }

    interface OnLoadListener {
        fun onLoad()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (listView == null) {
            listView = (0 until childCount).map { getChildAt(it) }.filterIsInstance<ListView>().firstOrNull()
            listView?.setOnScrollListener(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.rawY
            MotionEvent.ACTION_MOVE -> lastY = ev.rawY
            MotionEvent.ACTION_UP -> loadIfAtBottom()
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun loadIfAtBottom() {
        val list = listView ?: return
        val listener = onLoadListener ?: return
        if (!loading && !isRefreshing && downY - lastY >= touchSlop && list.count > 0 && list.lastVisiblePosition == list.count - 1) {
            setLoading(true)
            listener.onLoad()
        }
    }

    fun setOnLoadListener(listener: OnLoadListener?) {
        onLoadListener = listener
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading) {
            listView?.addFooterView(footer)
        } else {
            listView?.removeFooterView(footer)
            downY = 0f
            lastY = 0f
        }
    }

    fun setListViewFooterText(text: String) {
        footer.text = text
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) = loadIfAtBottom()

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
}
