/*
 * Builds the rows of the caller-ID list. type() turns each item into a layout resource id that
 * serves as its view type, and createViewHolder() inflates that layout and wraps it in the
 * matching holder. Caller-ID rows get the selection listener, the load-more error row gets the
 * retry listener, and the loading row gets none. Both methods throw on any kind outside these
 * three, so a new item kind needs a case in each.
 */
package com.jalvifen.agent.conversations.newsms

import android.view.LayoutInflater
import android.view.ViewGroup

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemCallerIdBinding
import com.jalvifen.agent.databinding.ItemSmsOutboundCallerIdListErrorLoadingBinding
import com.jalvifen.agent.databinding.ItemSmsOutboundCallerIdListLoadingBinding

/**
 * Both listeners are var and can be swapped later; holders created before the swap keep the
 * listener they were given.
 */
class SMSOutboundCallerIdSelectionViewHolderFactoryImpl(
    var smsOutboundCallerIdClickListener: SMSOutboundCallerIdSelectionAdapter.SelectSMSOutboundCallerIdClickListener,
    var onRetryLoadMoreListener: SMSOutboundCallerIdSelectionAdapter.SmsOutboundCallerIdRetryClickListener
) : SMSOutboundCallerIdSelectionViewHolderFactory {

    /**
     * Because layout ids double as view types, each id returned here must have a matching branch
     * in createViewHolder.
     */
    override fun type(item: SMSOutboundCallerIdViewModel): Int {
        return when (item) {
            is SMSOutboundCallerIdViewModel.Outbound -> SMSOutboundCallerIdSelectionViewHolder.LAYOUT
            is SMSOutboundCallerIdViewModel.LoadMore -> R.layout.item_sms_outbound_caller_id_list_loading
            is SMSOutboundCallerIdViewModel.LoadMoreError -> R.layout.item_sms_outbound_caller_id_list_error_loading
            else -> throw IllegalStateException("Unsupported SMSOutboundCallerIdViewModel in SMSOutboundCallerIdList.")
        }
    }

    override fun createViewHolder(parent: ViewGroup, type: Int): BaseSmsOutboundViewHolder<*> {
        return when (type) {
            SMSOutboundCallerIdSelectionViewHolder.LAYOUT -> {
                // Inflated with attachToRoot false because the list attaches the row itself;
                // parent is still passed so the layout params of the row resolve against it.
                val binding = ItemCallerIdBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SMSOutboundCallerIdSelectionViewHolder(binding, smsOutboundCallerIdClickListener)
            }
            R.layout.item_sms_outbound_caller_id_list_error_loading -> {
                val binding = ItemSmsOutboundCallerIdListErrorLoadingBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                // Retry taps on the error row go back through this listener.
                SMSOutboundCallerIdSelectionLoadMoreErrorViewHolder(binding, onRetryLoadMoreListener)
            }
            R.layout.item_sms_outbound_caller_id_list_loading -> {
                val binding = ItemSmsOutboundCallerIdListLoadingBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                SMSOutboundCallerIdSelectionLoadMoreViewHolder(binding)
            }
            else -> throw IllegalStateException("Unsupported SMSOutboundCallerIdViewModel in SMSOutboundCallerIdList.")
        }
    }
}
