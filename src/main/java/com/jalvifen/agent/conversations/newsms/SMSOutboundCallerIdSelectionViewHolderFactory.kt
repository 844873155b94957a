/*
 * Maps caller-ID list items to view types and builds the matching view holders.
 */
package com.jalvifen.agent.conversations.newsms

import android.view.ViewGroup

interface SMSOutboundCallerIdSelectionViewHolderFactory {
    fun type(item: SMSOutboundCallerIdViewModel): Int
    fun createViewHolder(parent: ViewGroup, type: Int): BaseSmsOutboundViewHolder<*>
}
