/*
 * A single profile row that shows a text value with optional flag and call icons and either a
 * divider or extra spacing, configured through chainable setters. On construction it registers a
 * one-shot pre-draw listener on the value text. Just before the first draw, after the setters have
 * set the text, that listener passes the text and the theme colors controller to removeUnderlines.
 */
package com.jalvifen.agent.cobalt.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.card.removeUnderlines
import com.jalvifen.agent.databinding.CobaltProfileCellItemBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class CobaltProfileCellItem(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    // region Internal

    private var _binding: CobaltProfileCellItemBinding? = null
    private val binding get() = _binding!!
    /**
     * Set in init before registration, because the listener removes itself through this reference.
     */
    private lateinit var valuePreDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Null when the application context is not a DependencyManager; removeUnderlines then receives
     * null.
     */
    private val themeColorsController: ThemeColorsController? by lazy {
        (context.applicationContext as? DependencyManager)?.themeColorsController
    }

    // endregion

    init {
        val layoutInflater =
            LayoutInflater.from(context)
        _binding =
            CobaltProfileCellItemBinding.inflate(layoutInflater, this, true)
        // INVISIBLE hides the divider but keeps its space until withDivider is called.
        binding.profileCellDivider.visibility = DIVIDER_DEFAULT_VISIBILITY
        valuePreDrawListener = cellPreDrawListener()
        binding.profileCellValue.viewTreeObserver.addOnPreDrawListener(valuePreDrawListener)
    }

    // region Public methods

    fun withValue(content: String): CobaltProfileCellItem {
        binding.profileCellValue.text = content
        return this
    }

    fun withFlagIcon(iconResId: Int?): CobaltProfileCellItem {
        // A null id hides the icon; otherwise the tag records the resource id that was set.
        iconResId?.let {
            binding.profileCellIcon.apply {
                setImageResource(it)
                tag = it
                visibility = View.VISIBLE
            }
        } ?: run {
            binding.profileCellIcon.visibility = View.GONE
        }
        return this
    }

    fun withCallIcon(): CobaltProfileCellItem {
        binding.profileCellIconCall.apply {
            // Only the tag and visibility are set here; no image is assigned.
            tag = R.drawable.ic_call_profile
            visibility = View.VISIBLE
        }
        return this
    }

    fun withListener(clickListener: OnClickListener): CobaltProfileCellItem {
        // The click listener is attached to the call icon only, not to the whole row.
        binding.profileCellIconCall.setOnClickListener(clickListener)
        return this
    }

    fun withDivider(divider: Boolean): CobaltProfileCellItem {
        // Divider and extra space are mutually exclusive: one is VISIBLE and the other GONE.
        if (divider) {
            binding.profileCellDivider.visibility = View.VISIBLE
            binding.profileExtraSpace.visibility = View.GONE
        } else {
            binding.profileCellDivider.visibility = View.GONE
            binding.profileExtraSpace.visibility = View.VISIBLE
        }
        return this
    }

    private fun cellPreDrawListener(): ViewTreeObserver.OnPreDrawListener {
        return ViewTreeObserver.OnPreDrawListener {
            // Removing itself first makes this body run only on the first pre-draw.
            binding.profileCellValue.viewTreeObserver.removeOnPreDrawListener(valuePreDrawListener)
            removeUnderlines(
                context,
                themeColorsController,
                binding.profileCellValue.text
            )
            // Returning true lets the pending draw go ahead.
            true
        }
    }

    // endregion

    companion object {
        private const val DIVIDER_DEFAULT_VISIBILITY = View.INVISIBLE
    }
}
