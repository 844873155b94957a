/*
 * A ripple drawable that uses a state-list drawable as its content and keeps a list of per-state
 * fill and stroke colors beside it, so callers can query and recolor each state. replaceColor and
 * replaceStrokeColor find the CobaltGradientDrawable registered under a state's exact state set
 * and change it in place. They then copy the new value into the matching StateDrawableColor entry,
 * so getColor and getStrokeColor stay in step. The ENABLED fill is handled differently: it becomes
 * the ripple color instead. The list's entries are mutated in place, so the caller's
 * StateDrawableColor objects change too.
 */
package com.jalvifen.agent.ui

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import com.jalvifen.agent.cobalt.CobaltGradientDrawable

open class ColoredStateDrawable(
    private val colorStateList: ColorStateList,
    private val stateListDrawable: StateListDrawable,
    private val colors: List<StateDrawableColor>,
) : RippleDrawable(
    colorStateList,
    stateListDrawable,
    null
) {

    fun getStateListDrawable(): StateListDrawable {
        return this.stateListDrawable
    }

    fun getColorStateList(): ColorStateList {
        return this.colorStateList
    }

    /**
     * The first entry with a matching state wins; a state with no entry gives 0.
     */
    open fun getColor(state: DrawableState): Int {
        return colors.firstOrNull { it.state == state }?.color ?: 0
    }

    /**
     * Both a missing entry and a null strokeColor give 0.
     */
    open fun getStrokeColor(state: DrawableState): Int {
        return colors.firstOrNull { it.state == state }?.strokeColor ?: 0
    }

    /**
     * Only states present in the map change. Fills for CHECKED, UNCHECKED and FOCUSED are never
     * replaced here.
     */
    open fun replaceColor(colors: Map<DrawableState, Int>) {
        replaceEnabledStateColor(colors)
        replaceColorByState(DrawableState.DEFAULT, colors)
        replaceColorByState(DrawableState.DISABLED, colors)
        replaceColorByState(DrawableState.SELECTED, colors)
    }

    /**
     * Unlike the fill, the ENABLED stroke is changed on the state drawable itself, not on the
     * ripple.
     */
    open fun replaceStrokeColor(colors: Map<DrawableState, Int>) {
        replaceStrokeColorByState(DrawableState.ENABLED, colors)
        replaceStrokeColorByState(DrawableState.DEFAULT, colors)
        replaceStrokeColorByState(DrawableState.DISABLED, colors)
        replaceStrokeColorByState(DrawableState.SELECTED, colors)
        replaceStrokeColorByState(DrawableState.FOCUSED, colors)
    }

    private fun replaceEnabledStateColor(colors: Map<DrawableState, Int>) {
        colors[DrawableState.ENABLED]?.let { color ->
            setColor(ColorStateList(arrayOf(DrawableState.ENABLED.state), intArrayOf(color)))
            // The colors list must hold an entry for this state. Otherwise the lookup returns -1
            // and writing at that index throws IndexOutOfBoundsException.
            updateRippleStateColor(DrawableState.ENABLED, color)
        }
    }

    private fun replaceColorByState(targetState: DrawableState, targetColors: Map<DrawableState, Int>) {
        targetColors[targetState]?.let { color ->
            getCobaltStateDrawableByState(targetState)?.let { cobaltStateDrawable ->
                cobaltStateDrawable.setColor(color)
                updateRippleStateColor(targetState, color)
            }
        }
    }

    private fun replaceStrokeColorByState(targetState: DrawableState, targetColors: Map<DrawableState, Int>) {
        targetColors[targetState]?.let { color ->
            getCobaltStateDrawableByState(targetState)?.let { cobaltStateDrawable ->
                cobaltStateDrawable.setStroke(cobaltStateDrawable.getStrokeWidth()!!, color)
                updateRippleStateStrokeColor(targetState, color)
            }
        }
    }

    private fun getCobaltStateDrawableByState(targetState: DrawableState): CobaltGradientDrawable? {
        stateListDrawable.run {
            for (i in 0 until stateCount) {
                // contentEquals requires the same members in the same order. DEFAULT's empty array
                // matches only a catch-all entry, and an entry registered as {enabled, focused}
                // does not match FOCUSED.
                if (getStateSet(i).contentEquals(targetState.state)) {
                    // A null drawable passes through as null; any other type fails the cast with
                    // ClassCastException.
                    return (getStateDrawable(i) as CobaltGradientDrawable?)
                }
            }
        }
        return null
    }

    private fun updateRippleStateColor(targetState: DrawableState, color: Int) {
        val index = findSelectedColorIndexByState(targetState)
        colors[index].color = color
    }

    private fun updateRippleStateStrokeColor(targetState: DrawableState, color: Int) {
        val index = findSelectedColorIndexByState(targetState)
        colors[index].strokeColor = color
    }

    /**
     * Returns -1 when no entry has the state.
     */
    private fun findSelectedColorIndexByState(targetState: DrawableState): Int {
        return colors.indexOfFirst { it.state == targetState }
    }
}
