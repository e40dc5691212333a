/*
 * Builds a text of a given prefix and two links, one to the user agreement and one to the privacy
 * policy, joined by a connecting word. A tap on a link opens the in-app web screen with that
 * page's address and with the link text as its title. Each link's span covers exactly the text
 * appended for it.
 */
package com.code.youpos.support.utils

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.code.youpos.common.base.AppConfig
import com.code.youpos.ui.activity.h5.HtmlViewActivity

object ClickableTextUtils {
    /** The prefix, then the user agreement and the privacy policy as links in the given colour. */
    fun setClickableText(view: TextView, prefix: String, @ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(view.context, colorRes)
        val text = SpannableStringBuilder(prefix)
        link(text, "《用户协议》", AppConfig.agreementUrl, color)
        text.append("和")
        link(text, "《隐私政策》", AppConfig.privacyPolicyUrl, color)
        view.text = text
        // Without LinkMovementMethod the spans still draw, but taps never reach onClick.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun link(text: SpannableStringBuilder, name: String, url: String, color: Int) {
        // The start is taken before appending, so the span covers just the name;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside the link.
        val start = text.length
        text.append(name)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                widget.context.startActivity(Intent(widget.context, HtmlViewActivity::class.java).putExtra("url", url).putExtra("title", name))
            }

            override fun updateDrawState(ds: TextPaint) {
                // Only the colour is set; super is not called, so the base class's underline is
                // never applied.
                ds.color = color
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
