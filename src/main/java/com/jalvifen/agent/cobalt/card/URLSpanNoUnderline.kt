/*
 * A URLSpan that keeps the link styling set by its parent but turns the underline off afterwards.
 */
package com.jalvifen.agent.cobalt.card

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanNoUnderline(url: String) : URLSpan(url) {
    override fun updateDrawState(drawState: TextPaint) {
        super.updateDrawState(drawState)
        drawState.isUnderlineText = false
    }
}
