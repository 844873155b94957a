/*
 * Binds one caller ID row from an OutboundCallerIdItemViewModel. It copies text and visibilities,
 * picks a background from the selection state, and reports clicks on the row to the adapter
 * listener.
 */
package com.jalvifen.agent.telephone.dialer.outboundcalleridlist

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.jalvifen.agent.databinding.ItemCallerIdBinding
import com.jalvifen.agent.ui.theme.ThemeColorsController

class OutboundCallerIdItemViewHolder(
    private val listener: OutboundCallerIdListAdapter.Listener,
    private val itemBinding: ItemCallerIdBinding,
    private val themeColorsController: ThemeColorsController,
) : RecyclerView.ViewHolder(itemBinding.root) {

    /**
     * Sets every view property on each bind, so a recycled holder keeps nothing from the row it
     * showed before.
     */
    fun updateCallerId(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
        itemBinding.callerIdName.text = callerIdItemViewModel.displayName
        itemBinding.callerIdNumber.text = callerIdItemViewModel.displayNumber
        itemBinding.callerIdNumber.visibility = callerIdItemViewModel.getDisplayNumberVisibility()
        itemBinding.callerIdSelected.visibility = callerIdItemViewModel.getSelectionVisibility()
        itemBinding.callerIdLoading.visibility = callerIdItemViewModel.getLoadingVisibility()


        @DrawableRes val background: Int = callerIdItemViewModel.getBackground()

        // The color resolved from the background resource is passed to ThemeColorsController. A
        // non-null result is painted as a plain color. Null falls back to setting the resource
        // itself.
        themeColorsController.getActualColorValue(itemView.context.getColor(background)).let { colorResId ->
            colorResId?.let { itemView.setBackgroundColor(colorResId) } ?: run {
                itemView.setBackgroundResource(background)
            }
        }

        // Replaced on every bind, so a recycled row reports the view model it currently shows.
        itemView.setOnClickListener {
            listener.onCallerIdClicked(callerIdItemViewModel)
        }
    }
}
