/*
 * Custom view that draws one filled, anti-aliased circle, centered in the padded content area. Its
 * color is read from an XML attribute when the view is constructed.
 */
package com.jalvifen.agent.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.jalvifen.agent.R

class CircleShapeView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint()

    var shapeColor: Int

    init {
        paint.isAntiAlias = true

        // The context is forced non-null. The TypedArray must be recycled after the color is read,
        // which happens below.
        val typedArray = context!!.obtainStyledAttributes(
            attrs,
            R.styleable.CircleShapeView
        )

        // When the attribute is absent the color is 0, which is fully transparent, so nothing
        // visible is drawn.
        shapeColor = typedArray.getColor(
            R.styleable.CircleShapeView_circle_shape_color,
            0
        )

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val viewWidth = width - (paddingLeft + paddingRight)
        val viewHeight = height - (paddingTop + paddingBottom)

        // The radius is half the shorter padded side, using integer division. For example, width
        // 100 with 10 padding on each side and height 60 with no padding gives an 80x60 area,
        // radius 30 and center (50,30).
        val radius = viewWidth.coerceAtMost(viewHeight) / 2
        val centerX = paddingLeft + (viewWidth / 2)
        val centerY = paddingTop + (viewHeight / 2)

        // shapeColor is read on every draw, but setting it does not invalidate the view, so a new
        // color appears only at the next redraw.
        paint.color = shapeColor
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), radius.toFloat(), paint)
    }
}
