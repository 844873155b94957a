/*
 * A ConstraintLayout button made of an icon and a text, inflated from its own layout. Its
 * background comes from a CobaltStateDrawableFactory fed with per-state colors. The init block
 * sets that background first, then reads the text and icon from the CobaltIconTextButton styled
 * attributes. After that, setText and setIcon change them.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.CobaltIconTextButtonBinding
import com.jalvifen.agent.ui.DrawableState
import com.jalvifen.agent.ui.StateDrawableColor
import com.jalvifen.agent.ui.StateDrawableFactory

class CobaltIconTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * Lazy, but init uses it at once, so it is created during construction anyway.
     */
    private val stateDrawableFactory: StateDrawableFactory by lazy {
        CobaltStateDrawableFactory(context)
    }

    /**
     * attachToParent is true, so the inflated icon and text become children of this button.
     */
    private var _binding: CobaltIconTextButtonBinding? =
        CobaltIconTextButtonBinding.inflate(LayoutInflater.from(context), this, true)

    private val binding: CobaltIconTextButtonBinding
        get() = _binding!!

    /**
     * Read from the text view on each access. It returns an empty string when no text was set,
     * because a null text leaves the view empty.
     */
    val text: String
        get() = binding.text.text.toString()

    fun setText(text: String?) {
        binding.text.setText(text)
    }

    fun setIcon(iconRes: Int) {
        binding.icon.setImageResource(iconRes)
    }

    init {
        // Each entry pairs two colors with a state. DEFAULT and ENABLED use the same enabled
        // background and border colors, while DISABLED uses the disabled background color for
        // both.
        val buttonBackground = stateDrawableFactory.buildRectangleButton(
            listOf(
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundEnabled),
                    context.getColor(R.color.editTextBorderEnabled),
                    DrawableState.DEFAULT
                ),
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundEnabled),
                    context.getColor(R.color.editTextBorderEnabled),
                    DrawableState.ENABLED
                ),
                StateDrawableColor(
                    context.getColor(R.color.editTextBackgroundDisabled),
                    context.getColor(R.color.editTextBackgroundDisabled),
                    DrawableState.DISABLED
                ),
            )
        )

        background = buttonBackground

        // A missing text attribute gives null, and a missing icon attribute gives 0, which is
        // passed to setImageResource. The typed array is recycled after both reads.
        val styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CobaltIconTextButton)
        setText(styledAttributes.getString(R.styleable.CobaltIconTextButton_iconTextButtonText))
        setIcon(styledAttributes.getResourceId(R.styleable.CobaltIconTextButton_iconTextButtonIcon, 0))
        styledAttributes.recycle()
    }
}
