/*
 * Binds the placeholder row shown while unassigned conversations load. It starts a frame animation
 * on the contact name, timestamp and assign views, so all three pulse while real rows are fetched.
 */
package com.jalvifen.agent.conversations.unassigned

import android.graphics.drawable.AnimationDrawable
import android.view.View

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemUnassignedConversationsLoadingBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class UnassignedConversationLoadingViewHolder(
    val itemBinding: ItemUnassignedConversationsLoadingBinding
) : BaseViewHolder<UnassignedConversationLoadingViewModel>(itemBinding.root) {

    companion object {
        const val LAYOUT = R.layout.item_unassigned_conversations_loading
    }

    override fun bind(element: UnassignedConversationLoadingViewModel) {
        startAnimation(itemBinding.contactName)
        startAnimation(itemBinding.timestamp)
        startAnimation(itemBinding.assignContainer)
    }

    private fun startAnimation(view: View) {
        // The cast throws unless the view's background is an AnimationDrawable, so each of the
        // three layout views needs one set.
        val frameAnimation = view.background as AnimationDrawable
        // Frames cross-fade over 500 ms.
        frameAnimation.setEnterFadeDuration(500)
        frameAnimation.setExitFadeDuration(500)
        frameAnimation.start()
    }
}
