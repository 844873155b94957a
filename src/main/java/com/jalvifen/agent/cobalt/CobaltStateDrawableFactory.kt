/*
 * Builds StateListDrawable backgrounds from lists of StateDrawableColor entries. Each result is
 * wrapped in a ColoredStateDrawable, together with a text ColorStateList and the original list.
 * The rectangle builders first extract the mandatory DEFAULT and ENABLED entries, then add any
 * optional states ahead of the fallback ones, because a StateListDrawable uses the first state set
 * that matches. Every state gets its own CobaltGradientDrawable, a rectangle or an oval, with
 * corner radius and stroke width read from dimension resources through the held Context.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.jalvifen.agent.R
import com.jalvifen.agent.ui.ColoredStateDrawable
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

class CobaltStateDrawableFactory(private val context: Context) : StateDrawableFactory {
    /**
     * For buttons, the ENABLED entry only drives the text color. The drawable holds just the
     * optional DISABLED shape and the DEFAULT shape.
     */
    override fun buildRectangleButton(colors: List<StateDrawableColor>): ColoredStateDrawable {
        val (defaultColor, enabledColor) = getRequiredColors(colors)
        val result = StateListDrawable()
        // If the list holds several entries for one state, only the first is used.
        val disabledColor = colors.firstOrNull { it.state == DrawableState.DISABLED }
        if (disabledColor != null) {
            result.addState(
                DrawableState.DISABLED.state,
                buildRectangleButtonShape(disabledColor.color, disabledColor.strokeColor)
            )
        }
        result.addState(
            DrawableState.DEFAULT.state,
            buildRectangleButtonShape(defaultColor.color, defaultColor.strokeColor)
        )
        // Carries only the ENABLED entry's fill color; its stroke color is not used for text.
        val textColor = ColorStateList(
            arrayOf(DrawableState.ENABLED.state), intArrayOf(enabledColor.color)
        )
        return ColoredStateDrawable(textColor, result, colors)
    }

    /**
     * A null strokeColor leaves the shape unstroked. The stroke width dimension is a float, and
     * toInt truncates it to whole pixels.
     */
    private fun buildRectangleButtonShape(color: Int, strokeColor: Int?): GradientDrawable {
        val shape = CobaltGradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = context.resources.getDimension(R.dimen.cobalt_button_corner_radius)
        shape.setColor(color)
        if (strokeColor != null) {
            shape.setStroke(
                context.resources.getDimension(R.dimen.cobalt_edit_text_stroke_width).toInt(),
                strokeColor
            )
        }
        return shape
    }

    /**
     * States are added in the order DISABLED, SELECTED, FOCUSED, ENABLED, DEFAULT. An earlier
     * entry wins whenever its state set matches, so reordering these calls changes which shape
     * shows.
     */
    override fun buildRectangleEditText(colors: List<StateDrawableColor>): ColoredStateDrawable {
        val (defaultColor, enabledColor) = getRequiredColors(colors)
        val result = StateListDrawable()
        val disabledColor = colors.firstOrNull { it.state == DrawableState.DISABLED }
        if (disabledColor != null) {
            result.addState(
                DrawableState.DISABLED.state,
                buildRectangleEditTextShape(disabledColor.color, disabledColor.strokeColor)
            )
        }
        val selectedColor = colors.firstOrNull { it.state == DrawableState.SELECTED }
        if (selectedColor != null) {
            result.addState(
                DrawableState.SELECTED.state,
                buildRectangleEditTextShape(selectedColor.color, selectedColor.strokeColor)
            )
        }
        val focusedColor = colors.firstOrNull { it.state == DrawableState.FOCUSED }
        if (focusedColor != null) {
            result.addState(
                DrawableState.FOCUSED.state,
                buildRectangleEditTextShape(focusedColor.color, focusedColor.strokeColor)
            )
        }
        // ENABLED and DEFAULT are added unconditionally, after every optional entry, with DEFAULT
        // as the last fallback.
        result.addState(
            DrawableState.ENABLED.state,
            buildRectangleEditTextShape(enabledColor.color, enabledColor.strokeColor)
        )
        result.addState(
            DrawableState.DEFAULT.state,
            buildRectangleEditTextShape(defaultColor.color, defaultColor.strokeColor)
        )
        // The text color again comes only from the ENABLED fill color.
        val textColor = ColorStateList(
            arrayOf(DrawableState.ENABLED.state),
            intArrayOf(enabledColor.color)
        )
        return ColoredStateDrawable(textColor, result, colors)
    }

    private fun buildRectangleEditTextShape(color: Int, strokeColor: Int?): GradientDrawable {
        val shape = CobaltGradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Same construction as the button shape, except that the corner radius comes from the
        // edit-text dimension.
        shape.cornerRadius = context.resources.getDimension(R.dimen.cobalt_edit_text_corner_radius)
        shape.setColor(color)
        if (strokeColor != null) {
            shape.setStroke(
                context.resources.getDimension(R.dimen.cobalt_edit_text_stroke_width).toInt(),
                strokeColor
            )
        }
        return shape
    }

    /**
     * Throws a RuntimeException when either entry is absent, so a malformed list fails at build
     * time instead of producing a partial background. An empty list fails on DEFAULT first.
     */
    private fun getRequiredColors(colors: List<StateDrawableColor>): Pair<StateDrawableColor, StateDrawableColor> {
        val defaultColor = colors.firstOrNull { it.state == DrawableState.DEFAULT }
            ?: throw RuntimeException("State Drawable default color must be set")
        val enabledColor = colors.firstOrNull { it.state == DrawableState.ENABLED }
            ?: throw RuntimeException("State Drawable enabled color must be set")
        return Pair(defaultColor, enabledColor)
    }

    /**
     * Takes a single color for both the oval fill and the text ColorStateList, and reports a
     * one-entry DEFAULT list as the state colors.
     */
    override fun buildOvalBackground(color: Int): ColoredStateDrawable {
        val result = StateListDrawable()
        result.addState(DrawableState.DEFAULT.state, buildOvalShape(color))
        val textColor =
            ColorStateList(arrayOf(DrawableState.ENABLED.state), intArrayOf(color))
        // The stroke color argument is omitted, so it takes the StateDrawableColor parameter
        // default.
        val stateColors = listOf(StateDrawableColor(color, state = DrawableState.DEFAULT))
        return ColoredStateDrawable(textColor, result, stateColors)
    }

    /**
     * Oval filled with the given color, with no corner radius and no stroke.
     */
    private fun buildOvalShape(color: Int): GradientDrawable {
        val shape = CobaltGradientDrawable()
        shape.shape = GradientDrawable.OVAL
        shape.setColor(color)
        return shape
    }
}
