package com.code.youpos.ui.activity.h5

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.code.youpos.R
import com.code.youpos.ui.activity.PlainActivity
import com.code.youpos.ui.view.TopView

/**
 * Shows the page of extra "url", titled by extra "title".
 */
class HtmlViewActivity : PlainActivity("详情", R.layout.activity_html) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra("title")?.let { findViewById<TopView>(R.id.top_view).setTitleText(it) }
        val web = findViewById<WebView>(R.id.web_view)
        // links open here rather than in a browser
        web.webViewClient = WebViewClient()
        intent.getStringExtra("url")?.let { web.loadUrl(it) }
    }
}
