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

    fun updateCallerId(callerIdItemViewModel: OutboundCallerIdItemViewModel) {
        itemBinding.callerIdName.text = callerIdItemViewModel.displayName
        itemBinding.callerIdNumber.text = callerIdItemViewModel.displayNumber
        itemBinding.callerIdNumber.visibility = callerIdItemViewModel.displayNumberVisibility
        itemBinding.callerIdSelected.visibility = callerIdItemViewModel.selectionVisibility
        itemBinding.callerIdLoading.visibility = callerIdItemViewModel.loadingVisibility


        // Kotlin reads getBackground() as this property. The same applies to the visibility
        // getters above.
        @DrawableRes val background: Int = callerIdItemViewModel.background

        // The color behind the resource goes through the theme controller. A non-null result is
        // painted directly; otherwise the resource itself becomes the background.
        themeColorsController.getActualColorValue(itemView.context.getColor(background)).let { colorResId ->
            colorResId?.let { itemView.setBackgroundColor(colorResId) } ?: run {
                itemView.setBackgroundResource(background)
            }
        }

        // Reset on every bind, so a recycled holder reports the item it shows now.
        itemView.setOnClickListener {
            listener.onCallerIdClicked(callerIdItemViewModel)
        }
    }
}
