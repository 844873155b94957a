package com.jalvifen.agent.cobalt.card

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import com.jalvifen.agent.ui.theme.ThemeColorsController

/**
 * Replaces each link span of a Spannable text with one that draws no underline. Where the
 * whitelabel theme replaces the theme's link color, the link is drawn in the replacement color.
 * Any other text is left as it is.
 */
fun removeUnderlines(context: Context, themeColorsController: ThemeColorsController?, text: CharSequence) {
    if (text !is Spannable) return
    val attributes = context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorLink))
    val linkColor = attributes.getColor(0, 0)
    attributes.recycle()
    val customColor = themeColorsController?.getActualColorValue(linkColor)
    text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
        val start = text.getSpanStart(span)
        val end = text.getSpanEnd(span)
        val flags = text.getSpanFlags(span)
        text.removeSpan(span)
        text.setSpan(URLSpanNoUnderline(span.url), start, end, flags)
        if (customColor != null) text.setSpan(ForegroundColorSpan(customColor), start, end, flags)
    }
}
