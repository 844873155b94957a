/*
 * Binds one disposition row, checking it when its model is selected and passing taps on the whole
 * row to the listener given at creation.
 */
package com.jalvifen.agent.postcall.disposition

import com.jalvifen.agent.databinding.ItemDispositionItemBinding

class DispositionItemViewHolder(private val itemBinding: ItemDispositionItemBinding,
                                val clickListener: DispositionListAdapter.OnDispositionClickListener?)
    : DispositionViewHolder(itemBinding.root) {

    override fun set(disposition: DispositionViewModel) {
        // The cast fails for any model that is not an item, so the adapter pairs only item models
        // with this holder.
        itemBinding.disposition.isChecked = (disposition as DispositionItemViewModel).selected
        itemBinding.disposition.text = disposition.dispositionName

        itemView.setOnClickListener({ clickListener?.onClick(disposition)})
    }


}
