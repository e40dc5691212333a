package com.code.youpos.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.code.youpos.R
import com.code.youpos.common.base.BaseActivity
import com.code.youpos.ui.view.TopView

/**
 * A screen titled with its purpose, showing [message] below the title where it has one.
 */
abstract class PlainActivity(private val label: String, private val layout: Int = R.layout.activity_plain) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        findViewById<TopView>(R.id.top_view).setTitleText(label)
        findViewById<TextView>(R.id.tv_msg_content)?.text = message()
    }

    protected open fun message(): CharSequence? = null
}
