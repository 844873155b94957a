package com.jalvifen.agent.cobalt.listcard

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.databinding.ItemCardViewListBinding

/**
 * Single item view holder for the list card view.
 */
class CobaltListCardViewHolder<T>(private val binding: ItemCardViewListBinding,
                                  private val clickListener: CobaltListCardAdapter.OnItemClickListener<T>?) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Sets the item value to the individual layout, which can be selected and may contain a search term for highlighting
     */
    fun setItem(item: CobaltListCardItem<T>, isSelected: Boolean, searchTerm: String) {
        // Rebinds every field on each call, since holders are recycled across items.
        binding.title.text = formatTextHighlight(item.title, searchTerm)

        if (item.subtitle.isNotEmpty()) {
            binding.subtitle.text = formatTextHighlight(item.subtitle, searchTerm)
            binding.subtitle.visibility = View.VISIBLE
        } else {
            binding.subtitle.visibility = View.GONE
        }

        if (item.iconResId != null) {
            binding.countryIcon.setImageResource(item.iconResId)
            binding.countryIcon.visibility = View.VISIBLE
        } else {
            binding.countryIcon.visibility = View.GONE
        }

        itemView.isSelected = isSelected
        binding.selected.visibility = if (isSelected) View.VISIBLE else View.GONE

        // Replaced on each bind so a recycled row reports the item bound now, not an earlier one.
        itemView.setOnClickListener {
            clickListener?.onClick(item)
        }
    }

    /**
     * Takes in the line of text and searches for the highlighted term.
     */
    private fun formatTextHighlight(lineText: String?, searchTerm: String): CharSequence? {
        lineText?.let {
            // Case-insensitive test. An empty term matches every line, giving start = end = 0.
            if (it.contains(searchTerm, true)) {
                // Only the first match is bolded. Example: "Portugal" with "TUG" gives start 3,
                // end 6.
                val start = it.indexOf(searchTerm, ignoreCase = true)
                val end = start + searchTerm.length

                val result = SpannableString(it)
                result.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                return result
            }
        }

        // No match returns the text unchanged, and null stays null.
        return lineText
    }
}
