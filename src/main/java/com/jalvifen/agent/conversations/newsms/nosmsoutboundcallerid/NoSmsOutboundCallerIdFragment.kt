/*
 * Shows a screen whose only action is navigating back, from either the host's back button or the
 * layout's go-back button. The hosting activity must implement NoSmsOutboundCallerIdViewContainer.
 * onAttach stores it and onDetach clears it, and the lazy navigator and back button read from it.
 * Both buttons call navigateBack. Their listeners are set in onResume and removed in onPause.
 */
package com.jalvifen.agent.conversations.newsms.nosmsoutboundcallerid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.databinding.FragmentNoSmsOutboundCallerIdBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer

class NoSmsOutboundCallerIdFragment : BaseFragment<FragmentNoSmsOutboundCallerIdBinding>() {

    private var container: NoSmsOutboundCallerIdViewContainer? = null

    /**
     * The first read must come after onAttach, or the !! on container throws.
     */
    internal val navigator: Navigator by lazy { container!!.navigator }

    private val onBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                navigator.navigateBack()
            }
        }
    }

    private val onGoBackButtonClickListener by lazy { View.OnClickListener { navigator.navigateBack() } }

    private val backButton: BackButton by lazy {
        val container = container!!
        // On a tablet inside a BaseTabletDialogContainer, the dialog's own back button is used; in
        // any other case the host's back button is used.
        if (container.deviceConfigurationProvider.isTablet() && parentFragment is BaseTabletDialogContainer) {
            (parentFragment as BaseTabletDialogContainer).backButton
        } else {
            container.backButton
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentNoSmsOutboundCallerIdBinding =
        FragmentNoSmsOutboundCallerIdBinding.inflate(inflater, container, false)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NoSmsOutboundCallerIdViewContainer) {
            this.container = context
        } else {
            throw IllegalStateException("Context must implement ${NoSmsOutboundCallerIdViewContainer::class.java.simpleName}")
        }
    }

    override fun onResume() {
        super.onResume()
        backButton.setOnClickListener(onBackClickListener)
        binding.goBackButton.setOnClickListener(onGoBackButtonClickListener)
    }

    /**
     * Clearing both listeners while paused stops the back button, which this fragment does not
     * own, from calling into it when it is not resumed.
     */
    override fun onPause() {
        backButton.setOnClickListener(null)
        binding.goBackButton.setOnClickListener(null)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    override fun screenName(): String = "NoSmsOutboundCallerId"
}
