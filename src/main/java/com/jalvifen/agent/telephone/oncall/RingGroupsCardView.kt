/*
 * Shows a ring-groups card whose body is a horizontally scrolling row of chips, one for each
 * string. The init block builds the card and its chip container, and building the container is
 * what assigns chipGroup, which setChips needs. In the layout editor the card shows one sample
 * chip. setChips rebuilds every chip from scratch and records the list, which chips exposes
 * read-only and which stays null until the first call.
 */
package com.jalvifen.agent.telephone.oncall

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
import com.jalvifen.agent.cobalt.card.CobaltCardView
import com.jalvifen.agent.databinding.CobaltChipItemBinding

class RingGroupsCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CobaltCardView(context, attrs) {

    private lateinit var chipGroup: ChipGroup
    private var chipList: List<String>? = null

    val chips: List<String>?
        get() = chipList

    /**
     * Null when the application is not a DependencyManager.
     */
    private val themeColorsController by lazy {
        (context.applicationContext as? DependencyManager)?.themeColorsController
    }

    init {
        card
            .withTitle(R.string.card_ring_groups_title)
            .appendView(chipContainer())

        // Editor previews get a placeholder chip so the card has visible content.
        if (isInEditMode) {
            setChips(listOf("Test"))
        }
    }

    private fun chipContainer(): View =
        HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            // With clipping off, chips can scroll into the side padding instead of being cut off
            // at its edge.
            clipToPadding = false
            setPadding(cardDefaultMargin, 0, cardDefaultMargin, 0)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The top and bottom margins are each half the card margin, using integer
                // division: a margin of 16 gives 8, and 15 gives 7.
                topMargin = cardDefaultMargin / 2
                bottomMargin = cardDefaultMargin / 2
            }

            chipGroup = ChipGroup(context).apply {
                // The width is WRAP_CONTENT, so the chip row can grow wider than the card, and the
                // scroll view scrolls it sideways.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            addView(chipGroup)
        }

    fun setChips(chips: List<String>): RingGroupsCardView {
        // Clearing first makes a repeated call replace the chips instead of adding to them; an
        // empty list leaves an empty row.
        chipGroup.removeAllViews()
        // Inside this lambda, the parameter named chipList is the text of one chip, not the field
        // of the same name.
        chips.forEach { chipList ->
            val binding = CobaltChipItemBinding.inflate(LayoutInflater.from(context), null, false)
            binding.root.text = chipList
            binding.root.setTextAppearanceResource(R.style.TextAppearance_Cobalt_Chip)
            binding.root.setChipBackgroundColorResource(R.color.materialChipLightOrDark)
            // Runs after the default background is set, so the theme can override that colour; it
            // is skipped when the controller is null.
            themeColorsController?.applyWhitelabelTheme(binding.root)
            chipGroup.addView(binding.root)
        }
        this.chipList = chips
        // Returns this so a call can be chained onto the view.
        return this
    }
}
