/*
 * Screen for transferring a call to an external phone number typed into a dialer view. The host
 * activity must implement ExternalNumberViewContainer, which supplies the managers, dispatcher and
 * navigator used by the lazily built presenter. The transfer button sends the dialer's full number
 * to that presenter. Listeners are attached in onResume and removed in onPause. A typed number
 * survives recreation through saved state and takes priority over the locale's default country and
 * the phone number argument.
 */
package com.jalvifen.agent.transfer.externalnumber

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.dialer.phone.CobaltPhoneDialerViewListener
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.databinding.FragmentExternalNumberBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.dialer.ui.DialpadCustomEditText
import com.jalvifen.agent.telephone.transfer.TransferManager

import java.util.Locale

internal class ExternalNumberFragment : BaseFragment<FragmentExternalNumberBinding>(), ExternalNumberView, SelectCountryCallback {
    override fun screenName(): String {
        return "ExternalNumber"
    }

    private var container: ExternalNumberViewContainer? = null

    /**
     * These lazy delegates read container on first access, so they must not be touched before
     * onAttach. Once read, they keep their values even after onDetach clears container.
     */
    private val transferManager: TransferManager by lazy { container!!.transferManager }

    private val telephoneManager: TelephoneManager by lazy { container!!.telephoneManager }

    private val mainDispatcher: Dispatcher by lazy { container!!.mainDispatcher }

    internal val navigator: Navigator by lazy { container!!.navigator }

    /**
     * Built on first use with the current isBlindTransfer, so the flag must already be read from
     * arguments; onViewCreated runs before onResume, the first place that touches the presenter.
     */
    private val externalNumberPresenter: ExternalNumberPresenter by lazy {
        ExternalNumberPresenter(transferManager,
        telephoneManager,
        navigator,
        mainDispatcher,
        isBlindTransfer)
    }

    private val transferButtonListener: View.OnClickListener by lazy {
        View.OnClickListener {
            // The button is enabled only for non-empty input, so an empty number is not normally
            // sent.
            val fullNumber = dialInputView.getFullNumber()
            externalNumberPresenter.transferToExternalNumber(fullNumber)
        }
    }

    private val dialViewListener: CobaltPhoneDialerViewListener by lazy {
        object : CobaltPhoneDialerViewListener {
            /**
             * Updates the transfer button state whether the number is filled or not
             */
            override fun onInputViewUpdated(newPhoneInput: String, updatedFromDialer: Boolean) {
                binding.buttonTransfer.isEnabled = newPhoneInput.isNotEmpty()
            }

            /**
             * When the country button is clicked, go to the [Navigator.navigateToCountriesListViewFromExternalNumber]
             */
            override fun onCountryButtonPressed() {
                navigator.navigateToCountriesListViewFromExternalNumber(this@ExternalNumberFragment)
            }
        }
    }

    /**
     * Navigates to the previous screen
     */
    private val backNavigationListener: View.OnClickListener by lazy {
        View.OnClickListener {
            externalNumberPresenter.navigateToPreTransferView()
        }
    }

    private var isBlindTransfer = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host lacks the container, since every lazy dependency is read from
        // it.
        if (context is ExternalNumberViewContainer) {
            container = context
        } else {
            throw IllegalStateException("Context must implement ${ExternalNumberViewContainer::class.java.simpleName}")
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentExternalNumberBinding = FragmentExternalNumberBinding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isBlindTransfer = arguments?.getBoolean(IS_BLIND_TRANSFER) ?: false

        // A restored typed number wins: the early return skips both the locale country default and
        // the phone number argument.
        savedInstanceState?.let {
            if (savedInstanceState.containsKey(PREVIOUS_NUMBER_KEY)) {

                // Only onSaveInstanceState writes this key, and it always stores a string, so the
                // non-null assertion holds.
                val previousNumber = savedInstanceState.getString(PREVIOUS_NUMBER_KEY)

                setInitialPhoneNumber(previousNumber!!)

                return
            }
            /* If doesn't contain the previous number, than proceeds to the default behavior */
        }
        // Picks the default country from the device locale's region code; for example, a locale of
        // en_US selects US.
        binding.externalPhoneDialerView.updateCountryByIso2Code(Locale.getDefault().country)

        // Reached on first creation, or after recreation when nothing had been typed.
        arguments?.let {
            if (it.containsKey(EXTRA_PHONE_NUMBER)) {
                val phone = arguments?.getString(EXTRA_PHONE_NUMBER)
                setInitialPhoneNumber(phone!!)
            }
        }
    }

    /**
     * Empty input saves nothing, so after recreation onViewCreated takes the default path instead
     * of restoring a number.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //Saves the typed full number so it can be restored
        if (dialInputView.text.length > 0) {
            val previousNumberFull = dialInputView.getFullNumber()
            outState.putString(PREVIOUS_NUMBER_KEY, previousNumberFull)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Presenter callbacks reach this view only while it is resumed; onPause removes them
        // together with every click and dialer listener.
        externalNumberPresenter.addListener(this)

        binding.buttonTransfer.setOnClickListener(transferButtonListener)
        binding.externalNumberToolbar.setNavigationOnClickListener(backNavigationListener)
        // Syncs the button with the current text, since dialViewListener reacts only to later
        // input updates.
        binding.buttonTransfer.isEnabled = dialInputView.text.length > 0

        binding.externalPhoneDialerView.setPhoneDialerListener(dialViewListener)
    }

    override fun onPause() {
        externalNumberPresenter.removeListener()
        binding.buttonTransfer.setOnClickListener(null)
        binding.externalNumberToolbar.setNavigationOnClickListener(null)
        binding.externalPhoneDialerView.setPhoneDialerListener(null)
        super.onPause()
    }

    override fun onDetach() {
        container = null
        super.onDetach()
    }

    /**
     * Receives the choice from the countries list, which the navigator opens with this fragment as
     * its callback.
     */
    override fun onCountrySelected(countrySelected: Country) {
        binding.externalPhoneDialerView.updateCountryByIso2Code(countrySelected.codeISO2)
    }

    override fun applyFadeOutToScreen() {
        binding.fadeIn.visibility = View.VISIBLE
    }

    override fun disableFadeOutToScreen() {
        binding.fadeIn.visibility = View.GONE
    }

    override fun showTransferButtonLoading() {
        binding.buttonTransfer.showLoading()
    }

    override fun hideTransferButtonLoading() {
        binding.buttonTransfer.hideLoading()
        // Derives the enabled state from the input rather than simply re-enabling, so the button
        // stays disabled for an empty number.
        binding.buttonTransfer.isEnabled = dialInputView.text.length > 0
    }

    /**
     * Read through binding on each access, so it is valid only while the view exists.
     */
    private val dialInputView : DialpadCustomEditText
        get() = binding.externalPhoneDialerView.getInputView()

    override fun showDisconnectedMessage() {
        CobaltToast.makeInfoText(requireContext(), R.string.contact_disconnected_error, Toast.LENGTH_SHORT).show()
    }

    override fun showTransferErrorMessage() {
        CobaltToast.makeErrorText(requireContext(), R.string.transfer_start_error_message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the phone number shown in the dialer view
     */
    private fun setInitialPhoneNumber(initialPhoneNumber: String) {
        binding.externalPhoneDialerView.updateNumber(initialPhoneNumber)
    }

    companion object {

        /**
         * Key to access de previous typed number
         */
        private const val PREVIOUS_NUMBER_KEY = "PREVIOUS_NUMBER_KEY"
        private const val EXTRA_PHONE_NUMBER = "com.jalvifen.agent.transfer.externalnumber.extra.EXTRA_PHONE_NUMBER"
        /**
         * Public so callers can add the blind-transfer flag to this fragment's arguments;
         * withPhoneNumber does not set it, leaving the flag false.
         */
        const val IS_BLIND_TRANSFER = "IS_BLIND_TRANSFER"

        /**
         * Creates a new instance of this fragment but with the phone number of bundled.
         * @param phoneNumber the phone number in one of the expected formats.
         *
         * @return a new instance of this fragment with the provided [phoneNumber] into it's bundle.
         */
        fun withPhoneNumber(phoneNumber: String): ExternalNumberFragment {
            return ExternalNumberFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_PHONE_NUMBER, phoneNumber)
                }
            }
        }
    }
}
