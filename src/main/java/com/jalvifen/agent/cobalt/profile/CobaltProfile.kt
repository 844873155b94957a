/*
 * A titled container view that inflates its layout into itself and exposes chainable setters for
 * the title and divider. Callers append child views to its content area and can later clear them.
 */
package com.jalvifen.agent.cobalt.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.jalvifen.agent.databinding.CobaltProfileBinding

class CobaltProfile(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    // region Internal

    private var _binding: CobaltProfileBinding? = null
    /**
     * Non-null from init onward because inflation happens in the constructor.
     */
    private val binding get() = _binding!!

    // endregion

    init {
        val layoutInflater =
            LayoutInflater.from(context)
        _binding =
            CobaltProfileBinding.inflate(layoutInflater, this, true)
    }

    // region Public methods

    fun withTitle(title: Int): CobaltProfile {
        // title is a string resource id, resolved here to text.
        binding.cobaltProfileTitle.text = context.getString(title)
        return this
    }

    fun withDivider(divider: Boolean): CobaltProfile {
        // GONE also removes the divider's space from the layout.
        binding.cobaltProfileDivider.visibility = if (divider) VISIBLE else GONE
        return this
    }

    fun appendView(view: View): CobaltProfile {
        binding.cobaltProfileContent.addView(view)
        return this
    }

    /**
     * Clears only the content area; the title and divider remain.
     */
    fun removeAllCells() {
        binding.cobaltProfileContent.removeAllViews()
    }

    // endregion
}
