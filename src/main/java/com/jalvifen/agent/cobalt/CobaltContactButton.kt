/*
 * Oval button whose look is fixed in code during init: an H5 text appearance, a primary600 text
 * color, centered gravity and an oval background drawable.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.jalvifen.agent.R

/**
 * ADS component.
 *
 * Button with oval shape.
 */
class CobaltContactButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatButton(context, attrs, defStyleAttr) {

    init {
        // The appearance is applied before the color so the explicit color is not overridden by
        // the appearance's own color.
        setTextAppearance(R.style.TextAppearance_Cobalt_H5)
        setTextColor(ContextCompat.getColor(context, R.color.primary600))
        gravity = Gravity.CENTER
        background = context.getDrawable(R.drawable.cobalt_contact_button_oval_background)
    }
}
