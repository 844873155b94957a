/*
 * Turns a scroll offset into a toolbar color of rising alpha and gives the name's scroll height.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.content.res.Resources
import androidx.core.graphics.ColorUtils
import com.jalvifen.agent.R

open class ToolbarNameScrollController(
    private val resources: Resources,
    private val context: Context
) {
    val nameInToolbarHeight: Int
        get() = resources.getDimension(R.dimen.profile_scroll_height).toInt()

    // Toolbar alpha starts rising once the scroll passes 350dp, clamped to a valid alpha
    fun getToolbarColor(scrollY: Int) =
        ColorUtils.setAlphaComponent(
            context.getColor(R.color.editTextBackgroundEnabled),
            (scrollY * 3 - 350 * resources.displayMetrics.density)
                .toInt()
                .coerceIn(0, 255)
        )
}
