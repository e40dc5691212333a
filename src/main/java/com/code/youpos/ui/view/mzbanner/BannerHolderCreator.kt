/*
 * Each call builds one page: a grey frame with a center-cropped image and a position label on top.
 * The image is filled later by a background thread, so the page is returned before its picture
 * loads.
 */
package com.code.youpos.ui.view.mzbanner

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.code.youpos.common.bean.Advert
import java.net.URL

/** 首页轮播的一页：后台下载 Advert.filePath 的图片显示，右下角标“页码/count” */
class BannerHolderCreator(private val count: Int) : MZBannerView.HolderCreator {

    override fun createView(context: Context, position: Int, data: Any?): View {
        val page = FrameLayout(context)
        page.setBackgroundColor(Color.parseColor("#DDDDDD"))
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        page.addView(image)
        val index = TextView(context)
        // position is zero-based, so the third page of five reads 3/5; count comes from the
        // constructor and is not checked against the real number of pages.
        index.text = "${position + 1}/$count"
        index.setTextColor(Color.WHITE)
        index.setPadding(16, 8, 16, 8)
        page.addView(index, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
        // data must be an Advert; any other value, null included, makes the cast throw.
        val url = (data as Advert).filePath
        if (!url.isNullOrEmpty()) Thread {
            // A failure to open or decode the stream gives a null bitmap, and setting null leaves
            // the image empty instead of throwing.
            val bitmap = runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            // post returns the bitmap to the view's thread, because views may only be changed
            // there.
            image.post { image.setImageBitmap(bitmap) }
        }.start()
        return page
    }
}
