/*
 * A GradientDrawable that records the width and color last passed to setStroke(width, color) so
 * that callers can read them back. Both getters return null until that method has run.
 */
package com.jalvifen.agent.cobalt

import android.graphics.drawable.GradientDrawable

class CobaltGradientDrawable : GradientDrawable() {
    private var strokeColor: Int? = null
    private var strokeWidth: Int? = null

    override fun setStroke(width: Int, color: Int) {
        super.setStroke(width, color)

        this.strokeColor = color
        this.strokeWidth = width
    }

    fun getStrokeColor(): Int? {
        return this.strokeColor
    }

    fun getStrokeWidth(): Int? {
        return this.strokeWidth
    }
}
