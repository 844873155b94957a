/*
 * Shows a placeholder row whose three views animate their background drawables each time the row
 * is bound.
 */
package com.jalvifen.agent.history.remote.viewholders

import android.graphics.drawable.AnimationDrawable
import android.view.View

import androidx.annotation.LayoutRes

import com.jalvifen.agent.R
import com.jalvifen.agent.databinding.ItemCallHistoryRemoteLoadingBinding
import com.jalvifen.agent.history.remote.CallHistoryLoading

class CallHistoryRemoteLoadingViewHolder(private val itemBinding: ItemCallHistoryRemoteLoadingBinding) :
        BaseViewHolder<CallHistoryLoading>(itemBinding.root) {

    companion object {

        @JvmField
        @LayoutRes
        val LAYOUT = R.layout.item_call_history_remote_loading
    }

    override fun bind(element: CallHistoryLoading) {
        startAnimation(itemBinding.contactName)
        startAnimation(itemBinding.callByLabel)
        startAnimation(itemBinding.callDate)
    }

    /**
     * Each view's background must be an AnimationDrawable, or the cast throws ClassCastException.
     * Frames fade in and out over 500 ms.
     */
    private fun startAnimation(view: View) {
        with(view.background as AnimationDrawable) {
            setEnterFadeDuration(500)
            setExitFadeDuration(500)
            start()
        }
    }

}
