/*
 * Maps each message row to a layout resource ID, used as its view type, and builds the matching
 * holder from that ID.
 */
package com.jalvifen.agent.conversations.onconversation

import android.view.ViewGroup

import androidx.annotation.LayoutRes

interface ConversationMessageViewHolderFactory {
    @LayoutRes
    fun type(item: SingleMessageViewModel): Int

    fun createViewHolder(parent: ViewGroup, @LayoutRes type: Int): BaseMessageViewHolder<*>
}
