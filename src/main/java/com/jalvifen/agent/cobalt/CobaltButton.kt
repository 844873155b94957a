package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ButtonCobaltBinding
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

/**
 * ADS component.
 *
 * It is rectangular with rounded corners and has a single action for the user to execute such as confirm an action.
 *
 * States:
 * - Default: Enabling a user to perform an action such as confirm.
 * - Disabled: As a result of a condition not being fulfilled by the user such as required fields that need to fill the information.
 *
 * When a button is disabled, the button is grayed.
 */
class CobaltButton(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(context)
    }

    private var _binding: ButtonCobaltBinding? = null

    private val binding: ButtonCobaltBinding
        get() = _binding!!

    init {
        _binding = ButtonCobaltBinding.inflate(LayoutInflater.from(context), this)

        // There is one background color for each drawable state. The ENABLED and DISABLED entries
        // use the same color, as listed.
        background = stateDrawableFactory.buildRectangleButton(
            listOf(
                StateDrawableColor(
                    color = context.getColor(R.color.cobaltButtonBackgroundLightOrDark),
                    state = DrawableState.DEFAULT
                ),
                StateDrawableColor(
                    color = context.getColor(R.color.cobaltButtonBackgroundStateDisabled),
                    state = DrawableState.ENABLED
                ),
                StateDrawableColor(
                    color = context.getColor(R.color.cobaltButtonBackgroundStateDisabled),
                    state = DrawableState.DISABLED
                ),
            )
        )
        isClickable = true
        isFocusable = true

        val array = context.obtainStyledAttributes(attrs, R.styleable.CobaltButton)
        setText(array.getString(R.styleable.CobaltButton_cobaltButtonText))
        setTextColor(
            array.getColor(
                R.styleable.CobaltButton_cobaltButtonTextColor,
                context.getColor(R.color.white)
            )
        )
        // This is 0 when no image attribute is set. The icon then has no drawable, so hideLoading
        // keeps it gone.
        setIcon(array.getResourceId(R.styleable.CobaltButton_cobaltButtonImage, 0))

        // The loading state is applied before isEnabled below. That way an explicit
        // cobaltButtonIsEnabled overrides the enabled state set by showLoading or hideLoading.
        if(array.getBoolean(R.styleable.CobaltButton_cobaltButtonIsLoading, false)) {
            showLoading()
        } else {
            hideLoading()
        }

        isEnabled = array.getBoolean(R.styleable.CobaltButton_cobaltButtonIsEnabled, true)
        array.recycle()
    }

    /**
     * True only when all four conditions hold. Re-enabling the button or showing the label makes
     * this false, even while the progress bar is still visible.
     */
    fun isLoading(): Boolean = when {
        !isEnabled && binding.submitText.visibility == View.GONE && binding.icon.visibility == View.GONE && binding.progressBar.visibility == View.VISIBLE -> true
        else -> false
    }

    /**
     * Disables the button and presents the progress bar in it.
     * The label and icon are removed while loading.
     */
    fun showLoading() {
        // Disabled so that clicks are not handled while the progress bar shows.
        isEnabled = false
        binding.submitText.isGone = true
        binding.icon.isGone = true
        binding.progressBar.isVisible = true
    }

    /**
     * Exit the button from a loading state.
     * The initial status of the button is restored.
     */
    fun hideLoading() {
        // This always re-enables the button, even if it was disabled before loading started.
        isEnabled = true
        binding.submitText.isVisible = true
        // The icon is only shown when a drawable is set
        if (binding.icon.drawable != null) {
            binding.icon.isVisible = true
        } else {
            binding.icon.isGone = true
        }
        binding.progressBar.isGone = true
    }

    private fun setText(text: String?) {
        binding.submitText.text = text
    }

    private fun setTextColor(color: Int) {
        binding.submitText.setTextColor(color)
    }

    private fun setIcon(iconRes: Int) {
        binding.icon.setImageResource(iconRes)
    }
}
