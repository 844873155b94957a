/*
 * Inflates a bordered, rounded button layout into this ConstraintLayout and exposes its label,
 * second label and icon through the view binding. Init sets the rounded background, makes the view
 * clickable and focusable, and seeds both labels from styled attributes.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ButtonBorderCobaltBinding

/**
 * ADS component.
 *
 * A button with rounded corners surrounded by a border.
 */
open class CobaltBorderButton(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    /**
     * The backing field is assigned first thing in init, and binding throws if it is read before
     * that.
     */
    private var _binding: ButtonBorderCobaltBinding? = null
    protected val binding: ButtonBorderCobaltBinding
        get() = _binding!!

    init {
        _binding = ButtonBorderCobaltBinding.inflate(LayoutInflater.from(context), this, true)
        setBackgroundResource(R.drawable.cobalt_button_background_rounded)
        isClickable = true
        isFocusable = true

        val array = context.obtainStyledAttributes(attrs, R.styleable.CobaltBorderButton)
        // A missing attribute yields null, which leaves that label empty.
        setText(array.getString(R.styleable.CobaltBorderButton_cobaltBorderButtonText))
        setSecondText(array.getString(R.styleable.CobaltBorderButton_secondText))
        array.recycle()
    }

    fun getText(): String = binding.text.text.toString()
    fun setText(text: String?) {
        binding.text.text = text
    }

    fun setSecondText(text: String?) {
        binding.secondText.text = text
    }

    fun setIcon(iconRes: Int) {
        binding.icon.setImageResource(iconRes)
    }
}
