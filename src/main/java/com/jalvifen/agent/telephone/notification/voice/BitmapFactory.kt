package com.jalvifen.agent.telephone.notification.voice

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Renders a view that is not attached to any window into a bitmap, at the size the view asks for.
 */
class BitmapFactory {

    fun create(view: View): Bitmap {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
