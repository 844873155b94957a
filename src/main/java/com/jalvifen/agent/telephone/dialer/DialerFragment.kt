/*
 * Shows a dial pad with an outbound caller ID area, taking all its managers from the host context,
 * which must implement DialerViewContainer. Listeners are registered with the telephone, caller ID
 * and post-call managers in onResume and removed in onPause. Telephone state enables or disables
 * the pad, fills in country and number, and moves to the pre-call screen. Caller ID state reaches
 * outboundCallerIdView through a VoiceOutboundCallerIdPresenter. Every lazy property dereferences
 * container with !!, so each must be first read between onAttach and onDetach.
 */
package com.jalvifen.agent.telephone.dialer

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.whitelist.WhitelistNavigatorFragment
import com.jalvifen.agent.cobalt.dialer.phone.CobaltPhoneDialerViewListener
import com.jalvifen.agent.databinding.FragmentDialerBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.PostCall
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Telephone

/**
 * This class is responsible for displaying the dialer screen
 */
class DialerFragment : WhitelistNavigatorFragment<FragmentDialerBinding>() {
    /**
     * Set in onAttach and cleared in onDetach. Lazy values already read keep their cached manager
     * after it is cleared.
     */
    private var container: DialerViewContainer? = null
    private val telephoneManager by lazy { container!!.telephoneManager }
    private val outboundCallerIdManager by lazy { container!!.voiceOutboundCallerIdManager }

    internal val postCallManager by lazy { container!!.postCallManager }
    /**
     * Resolved once on first read and then cached. A later switch into or out of multi-window does
     * not change which navigator is used. A phone outside multi-window always gets the container's
     * navigator.
     */
    internal val navigator: Navigator by lazy {
        // On tablets or in multi-window mode a tablet dialog parent provides its own navigator
        if (!container!!.deviceConfigurationProvider.isTablet() && !container!!.deviceConfigurationProvider.isInMultiWindow()) {
            container!!.navigator
        } else if (parentFragment is BaseTabletDialogContainer) {
            (parentFragment as BaseTabletDialogContainer).navigator
        } else {
            container!!.navigator
        }
    }
    internal val mainDispatcher by lazy { container!!.mainDispatcher }

    /**
     * Fades out the current error, then asks for the caller ID again. The new result comes back
     * through outboundCallerIdListener into outboundCallerIdView.
     */
    private val retryListener by lazy {
        View.OnClickListener {
            outboundCallerIdView.clearError()
            outboundCallerIdManager.loadOutboundCallerId()
        }
    }

    private val selectCallerIdListener by lazy {
        View.OnClickListener {
            navigator.navigateToOutboundCallerIdListView()
        }
    }

    /**
     * Every update is handed to mainDispatcher before touching views. Any state name other than
     * the four handled here is ignored.
     */
    private val telephoneListener by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.IDLE -> binding.phoneDialerView.enableDialPad()
                        State.Name.LOADING -> showLoading()
                        State.Name.LOADED -> {
                            // LOADED assumes a non-null value. When canDial is true it also
                            // assumes dialingCall and its country are set, or !! throws.
                            val telephone = state.value!!

                            if (telephone.canDial) {
                                val call: DialingCall = telephone.dialingCall!!

                                with(binding.phoneDialerView) {
                                    showCountry(call.country!!)
                                    enableDialPad()
                                    updateNumber(call.nationalPhoneNumber)
                                }
                            }

                            if (telephone.dialing) {
                                navigator.navigateToPreCallView()

                                // Phones close the whole activity after opening the pre-call
                                // screen. Tablets keep it, because the pre-call view is shown
                                // within the same activity.
                                if (!container!!.deviceConfigurationProvider.isTablet()) {
                                    activity?.finish()
                                }
                            }
                        }
                        // The error message is hidden again only by showLoading, through
                        // hideError.
                        State.Name.ERROR -> binding.dialPadErrorMessage.visibility = View.VISIBLE
                        else -> Unit
                    }
                }
            }
        }
    }

    private val outboundCallerIdListener by lazy {
        VoiceOutboundCallerIdPresenter(outboundCallerIdView, mainDispatcher)
    }

    /**
     * Acts only on tablets, and only when the state is IDLE and the call has finished. The
     * post-call is cleared for calls in either direction, but only outbound calls also navigate
     * back.
     */
    private val postCallListener by lazy {
        object : StateListener<PostCall> {
            override fun onStateUpdate(state: State<PostCall>) {
                mainDispatcher.dispatch {
                    if (container!!.deviceConfigurationProvider.isTablet()) {
                        if (state.name == State.Name.IDLE && state.value?.callFinished == true) {
                            if (state.value?.callDirection == Call.Direction.OUTBOUND) {
                                navigator.navigateBack()
                            }

                            postCallManager.clearPostCall()
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the raw input text to telephoneManager.call. dial() sends the same text to
     * telephoneManager.dial instead.
     */
    private val dialButtonListener by lazy {
        View.OnClickListener {
            val phoneNumber = binding.phoneDialerView.getInputView().text.toString()
            telephoneManager.call(phoneNumber)
        }
    }

    private val cobaltPhoneDialerViewListener by lazy {
        object : CobaltPhoneDialerViewListener {
            /**
             * The dial button is enabled exactly when the input is non-empty: "" disables it and
             * "5" enables it. Input changes that came from the dialer also fire dial() straight
             * away.
             */
            override fun onInputViewUpdated(newPhoneInput: String, updatedFromDialer: Boolean) {
                binding.buttonDial.isEnabled = newPhoneInput.isNotEmpty()
                if (updatedFromDialer) {
                    dial()
                }
            }

            override fun onCountryButtonPressed() {
                navigator.navigateToCountriesListView()
            }
        }
    }

    private val backNavigationListener by lazy {
        View.OnClickListener {
            navigator.navigateBack()
        }
    }

    /**
     * Created eagerly with the fragment, but every method uses binding. So it must only be called
     * while the fragment's view exists, which the onResume/onPause listener pairing provides.
     */
    val outboundCallerIdView: VoiceOutboundCallerIdView = object : VoiceOutboundCallerIdView {
        // The no-argument Handler binds to the looper of the thread that first reads it. Here that
        // is the thread that shows the first error.
        private val handler: Handler by lazy { Handler() }

        override fun showUpdating() {
            hideOutboundCallerIdSelection()
            binding.outboundCallerId.setText(R.string.fragment_outbound_updating)
            binding.outboundCallerIdLoading.visibility = View.VISIBLE
        }

        override fun showDefaultCallerId(selectable: Boolean) {
            hideOutboundCallerIdLoading()
            showDefaultOutboundCallerId()
            if (selectable) {
                showOutboundCallerIdSelection()
            } else {
                hideOutboundCallerIdSelection()
            }
        }

        override fun showCallerId(name: String, selectable: Boolean) {
            hideOutboundCallerIdLoading()
            showOutboundCallerId(name)
            if (selectable) {
                showOutboundCallerIdSelection()
            } else {
                hideOutboundCallerIdSelection()
            }
        }

        // Shown without a retry button, so it fades out by itself after ERROR_MESSAGE_TIMEOUT.
        override fun showSelectionError() {
            showOutboundCallerIdError(R.string.fragment_outbound_selection_error)
        }

        // Passes retry = true, so no timed clear is scheduled. The error stays until retryListener
        // calls clearError.
        override fun showNotAvailableError() {
            binding.outboundCallerId.setText(R.string.fragment_outbound_not_available)
            showOutboundCallerIdError(R.string.fragment_outbound_retrieve_error, true)
            hideOutboundCallerIdSelection()
        }

        // Fades alpha to 0 and sets GONE only when the animation ends. A showOutboundCallerIdError
        // during the fade starts a new alpha animation toward 1.
        override fun clearError() {
            binding.outboundCallerIdError.animate()
                ?.alpha(0f)
                ?.withEndAction { binding.outboundCallerIdError.visibility = View.GONE }
                ?.start()
        }

        private fun showOutboundCallerIdSelection() {
            binding.outboundCallerIdSelection.visibility = View.VISIBLE
            binding.outboundCallerIdContainer.isEnabled = true
        }

        private fun hideOutboundCallerIdSelection() {
            binding.outboundCallerIdSelection.visibility = View.GONE
            binding.outboundCallerIdContainer.isEnabled = false
        }

        private fun showOutboundCallerIdError(message: Int, retry: Boolean = false) {
            binding.showErrorText.setText(message)
            binding.retryButton.visibility = if (retry) View.VISIBLE else View.GONE

            // Alpha is reset to 0 only when the error was hidden. An error that is already visible
            // animates from its current alpha instead of blinking.
            if (binding.outboundCallerIdError.visibility != View.VISIBLE) {
                binding.outboundCallerIdError.alpha = 0f
                binding.outboundCallerIdError.visibility = View.VISIBLE
            }

            binding.outboundCallerIdError.animate()
                .alpha(1f)
                .start()

            // Cancels any pending clearError, so each new error gets a full timeout. For example,
            // errors at 0 ms and 2000 ms hide at 5500 ms, not 3500 ms.
            handler.removeCallbacksAndMessages(null)

            if (!retry) {
                handler.postDelayed({ clearError() }, ERROR_MESSAGE_TIMEOUT)
            }
        }

        private fun showOutboundCallerId(name: String) {
            binding.outboundCallerId.text = name
        }

        private fun showDefaultOutboundCallerId() {
            binding.outboundCallerId.setText(R.string.fragment_dial_pad_outbound_default)
        }

        private fun hideOutboundCallerIdLoading() {
            binding.outboundCallerIdLoading.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails at once if the host context does not implement DialerViewContainer, rather than
        // failing later at a container!! access.
        this.container = context as? DialerViewContainer
            ?: throw IllegalStateException("Context must implement ${DialerViewContainer::class.java.simpleName}")
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDialerBinding {
        return FragmentDialerBinding.inflate(inflater, container, false)
    }

    /**
     * Also the first point where most lazy listeners and managers are created. Each registration
     * here is undone in onPause.
     */
    override fun onResume() {
        super.onResume()
        binding.phoneDialerView.setPhoneDialerListener(cobaltPhoneDialerViewListener)
        telephoneManager.registerListener(telephoneListener)
        outboundCallerIdManager.registerListener(outboundCallerIdListener)
        binding.retryButton.setOnClickListener(retryListener)
        binding.outboundCallerIdContainer.setOnClickListener(selectCallerIdListener)
        postCallManager.registerListener(postCallListener)
        binding.buttonDial.setOnClickListener(dialButtonListener)
        binding.dialPadToolbar.setNavigationOnClickListener(backNavigationListener)
    }

    /**
     * Removes every listener and click handler before super.onPause. This stops state updates from
     * reaching views while the fragment is not resumed.
     */
    override fun onPause() {
        telephoneManager.unregisterListener(telephoneListener)
        outboundCallerIdManager.unregisterListener(outboundCallerIdListener)
        binding.retryButton.setOnClickListener(null)
        binding.outboundCallerIdContainer.setOnClickListener(null)
        postCallManager.unregisterListener(postCallListener)
        binding.buttonDial.setOnClickListener(null)
        binding.dialPadToolbar.setNavigationOnClickListener(null)
        binding.phoneDialerView.setPhoneDialerListener(null)
        super.onPause()
    }

    override fun onDetach() {
        // Later first reads of any lazy property that has not been read yet would throw here.
        this.container = null
        super.onDetach()
    }

    /**
     * Disables the pad until a later IDLE, or a LOADED state with canDial, enables it again.
     */
    internal fun showLoading() {
        hideError()
        binding.phoneDialerView.disableDialPad()
    }

    private fun hideError() {
        binding.dialPadErrorMessage.visibility = View.GONE
    }

    fun dial() {
        telephoneManager.dial(binding.phoneDialerView.getInputView().text.toString())
    }

    override fun screenName(): String = "Dialer"

    companion object {
        /**
         * Delay in milliseconds before a caller ID error shown without retry fades out.
         */
        private const val ERROR_MESSAGE_TIMEOUT = 3500L
    }

}
