/*
 * Image view that reads its starting image from a custom XML attribute. It records every id passed
 * to setImageResource, so callers can ask which resource is shown.
 */
package com.jalvifen.agent.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.jalvifen.agent.R

/**
 * ImageView that keeps track of the resource id it is currently showing.
 */
class WhitelabelImageView : AppCompatImageView {

    var actualImageResource: Int = 0
        private set

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.WhitelabelImageView)
        // This is 0 when whitelabelSrc is absent from the layout.
        actualImageResource = attributeArray.getResourceId(R.styleable.WhitelabelImageView_whitelabelSrc, 0)
        attributeArray.recycle()
        // This goes through the override below, which stores the id again before the image is set.
        setImageResource(actualImageResource)
    }

    /**
     * Only this setter records the id, so images set through other ImageView setters leave
     * actualImageResource unchanged.
     */
    override fun setImageResource(resId: Int) {
        actualImageResource = resId
        super.setImageResource(resId)
    }
}
