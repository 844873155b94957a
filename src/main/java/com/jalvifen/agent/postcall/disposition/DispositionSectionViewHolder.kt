/*
 * Binds a section header row by writing the section's name into its text view.
 */
package com.jalvifen.agent.postcall.disposition

import com.jalvifen.agent.databinding.ItemDispositionSectionBinding

class DispositionSectionViewHolder(
    private val itemBinding: ItemDispositionSectionBinding
) : DispositionViewHolder(itemBinding.root) {
    override fun set(disposition: DispositionViewModel) {
        // The cast throws for any non-section model, so only section rows may be bound to this
        // holder.
        itemBinding.dispositionSection.text = (disposition as DispositionSectionViewModel).name
    }
}
