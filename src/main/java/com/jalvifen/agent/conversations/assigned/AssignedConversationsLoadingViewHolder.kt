/*
 * Binds a placeholder row shown while assigned conversations load. bind ignores its element and
 * starts the background animation of three child views. The cast in startAnimation throws
 * ClassCastException unless the layout gives each of those views an AnimationDrawable background,
 * and each animation cross-fades its frames over 500 ms.
 */
package com.jalvifen.agent.conversations.assigned

import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemAssignedConversationsLoadingBinding
import com.jalvifen.agent.history.remote.viewholders.BaseViewHolder

class AssignedConversationsLoadingViewHolder(val itemBinding: ItemAssignedConversationsLoadingBinding) :
    BaseViewHolder<AssignedConversationLoadingViewModel>(itemBinding.root) {

    override fun bind(element: AssignedConversationLoadingViewModel) {
        startAnimation(itemBinding.contactName)
        startAnimation(itemBinding.lastSmsPreview)
        startAnimation(itemBinding.smsDate)
    }

    private fun startAnimation(view: View) {
        val animation = view.background as AnimationDrawable
        animation.setEnterFadeDuration(500)
        animation.setExitFadeDuration(500)
        animation.start()
    }

    companion object {
        const val LAYOUT: Int = R.layout.item_assigned_conversations_loading
    }
}
