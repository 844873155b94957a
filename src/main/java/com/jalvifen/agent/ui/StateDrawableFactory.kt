/*
 * Builds ColoredStateDrawable backgrounds: an oval from a single color, and edit-text or button
 * rectangles from per-state color lists.
 */
package com.jalvifen.agent.ui

interface StateDrawableFactory {
    fun buildOvalBackground(color: Int): ColoredStateDrawable
    fun buildRectangleEditText(colors: List<StateDrawableColor>): ColoredStateDrawable
    fun buildRectangleButton(colors: List<StateDrawableColor>): ColoredStateDrawable
}
