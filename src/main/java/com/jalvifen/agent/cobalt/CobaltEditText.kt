package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.jalvifen.agent.R
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

/**
 * ADS component
 *
 * The input field component allows a user to write information.
 *
 * States:
 * - Default (Enabled): Enabling a user to see information and navigate the input.
 * - Focused: As a result of a user’s focus on an option or information within it.
 * - Error: As a result of an input error, so user can fix it or get more information.
 * - Disabled: As a result of a condition not being fulfilled by the user such as required fields that need to fill the information.
 *             When an input field is disabled, the entire component is gray.
 */
class CobaltEditText(
    context: Context, private val attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {

    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(context)
    }

    init {
        setDefaultBackground()
    }

    /**
     * The styled attributes are read again on each call, which is why attrs is kept as a property.
     * Calling this restores the state-based backgrounds after setErrorBackground or
     * setAddNumberBackground.
     */
    fun setDefaultBackground() {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CobaltEditText)
        val backgroundColor = array.getColor(
            R.styleable.CobaltEditText_cobaltEditTextBackgroundColor,
            context.getColor(R.color.editTextBackgroundEnabled)
        )
        // Recycled as soon as the one attribute color is read. The other colors come straight from
        // resources.
        array.recycle()

        background = stateDrawableFactory.buildRectangleEditText(
            listOf(
                StateDrawableColor(
                    color = backgroundColor,
                    strokeColor = context.getColor(R.color.editTextBorderEnabled),
                    state = DrawableState.DEFAULT
                ),
                StateDrawableColor(
                    color = backgroundColor,
                    strokeColor = context.getColor(R.color.editTextBorderEnabled),
                    state = DrawableState.ENABLED
                ),
                StateDrawableColor(
                    color = backgroundColor,
                    strokeColor = context.getColor(R.color.editTextBorderFocused),
                    state = DrawableState.FOCUSED
                ),
                StateDrawableColor(
                    color = context.getColor(R.color.editTextBackgroundDisabled),
                    strokeColor = context.getColor(R.color.editTextBackgroundDisabled),
                    state = DrawableState.DISABLED
                ),
            )
        )
    }

    /**
     * Replaces the state-based background with a single fixed drawable. Focus and disabled colors
     * no longer change until setDefaultBackground is called.
     */
    fun setErrorBackground() {
        setBackgroundResource(R.drawable.cobalt_edit_text_background_rounded_error)
    }

    fun setAddNumberBackground() {
        setBackgroundResource(R.drawable.cobalt_edit_text_add_number_background_rounded_start)
    }
}
