/*
 * A vertical, centred LinearLayout overlay with a translucent white background that inflates a
 * loading text into itself. The text comes from the progressViewText attribute or from either
 * setText overload. show and hide toggle the whole overlay, and showText and hideText toggle only
 * the text.
 */
package com.jalvifen.agent.cobalt

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ProgressviewCobaltBinding

class CobaltProgressView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private var _binding: ProgressviewCobaltBinding? = ProgressviewCobaltBinding.inflate(LayoutInflater.from(context), this)
    private val binding: ProgressviewCobaltBinding
        get() = _binding!!

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.CobaltProgressView
        ).let { typedArray ->
            setBackgroundResource(R.color.white_70_alpha)
            // Being clickable and focusable, the overlay consumes taps while it is visible, so the
            // views beneath it do not get them.
            isClickable = true
            isFocusable = true
            gravity = Gravity.CENTER
            orientation = VERTICAL
            // When the attribute is unset this is null, leaving the text empty.
            setText(typedArray.getString(R.styleable.CobaltProgressView_progressViewText))
            // Recycled only after the last attribute read, because the typed array cannot be used
            // after recycling.
            typedArray.recycle()
        }
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun hideText() {
        binding.loadingText.visibility = View.GONE
    }

    fun showText() {
        binding.loadingText.visibility = View.VISIBLE
    }

    /**
     * The TextView resolves the string resource id itself.
     */
    fun setText(@StringRes progressText: Int) {
        binding.loadingText.setText(progressText)
    }

    /**
     * Accepts null, which clears the text.
     */
    fun setText(progressText: String?) {
        binding.loadingText.text = progressText
    }
}
