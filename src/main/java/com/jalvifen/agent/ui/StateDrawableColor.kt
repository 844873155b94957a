/*
 * Holds one state's fill color and optional stroke color; both are mutable so ColoredStateDrawable
 * can update them in place.
 */
package com.jalvifen.agent.ui

data class StateDrawableColor(
    var color: Int,
    var strokeColor: Int? = null,
    val state: DrawableState
)
