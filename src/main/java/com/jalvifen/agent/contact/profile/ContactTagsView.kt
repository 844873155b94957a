/*
 * Shows a titled list of tags as a horizontally scrolling row of chips inside a profile card. The
 * constructor builds the card and the scroll container, and the chip group is created there before
 * anything can be added to it. setChips then clears the group, inflates one styled chip per
 * string, stores the list and sets the card divider. Theme colors come lazily from the application
 * context and are skipped when it does not supply them.
 */
package com.jalvifen.agent.contact.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.google.android.material.chip.ChipGroup
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.profile.CobaltProfileView
import com.jalvifen.agent.databinding.CobaltChipItemBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class ContactTagsView(context: Context, attrs: AttributeSet?) : CobaltProfileView(context, attrs) {

    var chips: List<String>? = null
        private set
    /**
     * Assigned inside chipContainer(), which init calls before setChips, so every later setChips
     * finds it set.
     */
    private lateinit var chipGroup: ChipGroup
    /**
     * Stays null when the application context is not a DependencyManager; chips then keep only
     * their style and color resources.
     */
    private val themeColorsController by lazy {
        (context.applicationContext as? DependencyManager)?.themeColorsController
    }

    init {
        profile
            .withTitle(R.string.cobalt_profile_tags)
            .appendView(chipContainer())

        // Gives the layout editor one sample chip without a divider.
        if (isInEditMode) {
            setChips(listOf("Test"), false)
        }
    }

    private fun chipContainer(): View {
        val container = HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            // With padding on both ends, turning off clipping lets chips scroll under the padding
            // instead of being cut off at its edge.
            clipToPadding = false
            setPadding(cardDefaultMargin, 0, cardDefaultMargin, 0)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = cardDefaultMargin / 2
                bottomMargin = cardDefaultMargin / 2
            }
        }

        chipGroup = ChipGroup(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        container.addView(chipGroup)

        return container
    }

    /**
     * Replaces rather than appends, so calling it twice with the same list leaves one set of
     * chips; an empty list leaves the row empty. Returns this for chaining.
     */
    fun setChips(chips: List<String>, divider: Boolean): ContactTagsView {
        chipGroup.removeAllViews()

        chips.forEach {
            // Inflated with no parent, so the chip is attached only when chipGroup.addView runs.
            CobaltChipItemBinding.inflate(LayoutInflater.from(context), null, false).apply {
                    root.text = it
                    root.setTextAppearanceResource(R.style.TextAppearance_Cobalt_Chip)
                    root.setChipBackgroundColorResource(R.color.materialChipLightOrDark)

                themeColorsController?.applyWhitelabelTheme(root)

                chipGroup.addView(root)
            }
        }
        this.chips = chips
        profile.withDivider(divider)

        return this
    }
}
