/*
 * Wraps a single ViewPager whose adapter setPages rebuilds from a copy of the list, asking the
 * HolderCreator for each page and attaching the click listener. Turning is done by one Runnable
 * posted on this view. start removes any pending post and schedules it only when there are two or
 * more pages. Each run then reposts itself, and detaching from the window cancels it.
 */
package com.code.youpos.ui.view.mzbanner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/** 轮播图：每页由 HolderCreator 生成，start 后每隔 delayedTime 毫秒翻到下一页（canLoop 时最后一页之后回到第一页） */
class MZBannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)
    private var pages: List<Any?> = emptyList()
    private var clickListener: BannerPageClickListener? = null
    /**
     * Default gap is 3 s; setDelayedTime only affects posts made after the change.
     */
    private var delayedTime = 3000L
    private var canLoop = true
    private val turn = object : Runnable {
        override fun run() {
            // With canLoop, next equal to the size wraps to 0 (4 pages: item 3 goes to 0). Without
            // canLoop the run stops at the last page and posts nothing more, so start must be
            // called again.
            val next = pager.currentItem + 1
            if (next < pages.size || canLoop) {
                pager.currentItem = next % pages.size
                postDelayed(this, delayedTime)
            }
        }
    }

    fun interface BannerPageClickListener {
        fun onPageClick(view: View, position: Int)
    }

    interface HolderCreator {
        fun createView(context: Context, position: Int, data: Any?): View
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setBannerPageClickListener(listener: BannerPageClickListener?) {
        clickListener = listener
    }

    fun setDelayedTime(delayedTime: Int) {
        this.delayedTime = delayedTime.toLong()
    }

    fun setCanLoop(canLoop: Boolean) {
        this.canLoop = canLoop
    }

    fun setPages(pages: List<Any?>, creator: HolderCreator) {
        // Copying keeps the adapter's count fixed even if the caller later changes its own list.
        this.pages = ArrayList(pages)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = this@MZBannerView.pages.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = creator.createView(context, position, this@MZBannerView.pages[position])
                // The listener is read at click time, so setBannerPageClickListener works whether
                // it is called before or after setPages.
                view.setOnClickListener { clickListener?.onPageClick(it, position) }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    fun start() {
        removeCallbacks(turn)
        if (pages.size > 1) postDelayed(turn, delayedTime)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }
}
