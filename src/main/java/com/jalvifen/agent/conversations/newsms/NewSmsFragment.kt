/*
 * Drives the screen for composing a new SMS to either a picked contact or a typed phone number,
 * sent from a chosen outbound caller ID. The fragment is the view for NewSmsPresenter: click and
 * text listeners forward user actions to the presenter, which calls back through the NewSmsView
 * methods to toggle loading, caller-ID text and the discard dialog. Dependencies are read lazily
 * from the host context, which must implement NewSmsViewContainer; it is set in onAttach and
 * cleared in onDetach. Listeners are registered in onResume and removed in onPause, and the phone
 * input's view model is captured in onPause and rebuilt into a new controller on the next
 * onResume. The send button's enabled state is recomputed whenever the contact, number validity,
 * caller ID or message text changes.
 */
package com.jalvifen.agent.conversations.newsms

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.isVisible
import com.jalvifen.agent.BaseFragment
import com.jalvifen.agent.R
import com.jalvifen.agent.cobalt.CobaltToast
import com.jalvifen.agent.cobalt.phoneinput.CountryViewModel
import com.jalvifen.agent.cobalt.phoneinput.PhoneInputController
import com.jalvifen.agent.cobalt.phoneinput.PhoneInputViewModel
import com.jalvifen.agent.cobalt.phoneinput.SmsPhoneInputController
import com.jalvifen.agent.cobalt.phoneinput.SmsPhoneInputNumberListener
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.databinding.DialogDiscardChangesBinding
import com.jalvifen.agent.databinding.FragmentNewSmsBinding
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.OnBackClickListener
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.tablet.BaseTabletDialogContainer
import com.jalvifen.agent.telephone.dialer.ParseNumberService
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager
import com.jalvifen.agent.ui.hideSoftInput
import com.jalvifen.agent.ui.showForcedKeyboard
import com.jalvifen.agent.ui.showSoftInput

class NewSmsFragment : BaseFragment<FragmentNewSmsBinding>(),
    SelectCountryCallback,
    NewSmsView,
    SelectSMSContactCallback,
    SmsPhoneInputNumberListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated to restore dialog
     * visibility, the picked contact and the phone input state.
     */
    companion object {
        const val DIALOG_VISIBLE = "DIALOG_VISIBLE"
        const val SELECTED_CONTACT = "SELECTED_CONTACT"
        const val PHONE_INPUT_VIEW_MODEL = "PHONE_INPUT_VIEW_MODEL"
    }

    /**
     * Holds the discard dialog's binding only between onViewCreated and onDestroyView;
     * dialogBinding throws outside that window because of the non-null assertion.
     */
    private var _dialogBinding: DialogDiscardChangesBinding? = null
    private val dialogBinding get() = _dialogBinding!!

    /**
     * Marks a send that is waiting on number validation: set when send is pressed with no contact,
     * consumed by onNumberValid and cleared by onNumberInvalid.
     */
    private var isToSendMessage: Boolean = false
    /**
     * Feeds the presenter's send-button decision; set true by contact selection, country change,
     * any number edit and a valid number, and false on an invalid number or contact removal.
     */
    private var isNumberValid: Boolean = false
    /**
     * When non-null, sending targets this contact and the typed phone number is ignored.
     */
    private var selectedContact: ContactListViewModel.Contact? = null
    private var dialog: AppCompatDialog? = null
    /**
     * Carries the phone input state across pause and resume and into the saved instance state;
     * non-null after onViewCreated.
     */
    private var savedViewModel: PhoneInputViewModel? = null

    /**
     * Each dependency asserts container is non-null on first access, so touching one before
     * onAttach throws; after that the lazy value is cached for the fragment's lifetime.
     */
    private val singleConversationManager: SingleConversationManager by lazy {
        container!!.singleConversationManager
    }

    private val smsOutboundCallerIdManager: SMSOutboundCallerIdManager by lazy {
        container!!.smsOutboundCallerIdManager
    }

    private val parseNumberService: ParseNumberService by lazy {
        container!!.parseNumberService
    }

    private val countryPersistence: CountryPersistence by lazy {
        container!!.countryPersistence
    }

    private val mainDispatcher: Dispatcher by lazy {
        container!!.mainDispatcher
    }

    /**
     * Assigned in onAttach from the host context and nulled in onDetach.
     */
    private var container: NewSmsViewContainer? = null
    private val navigator: Navigator by lazy {
        container!!.navigator
    }

    /**
     * Built on first use from the container's dependencies; this fragment registers as its
     * listener in onResume and unregisters in onPause.
     */
    private val newSmsPresenter: NewSmsPresenter by lazy {
        NewSmsPresenter(
            navigator,
            smsOutboundCallerIdManager,
            singleConversationManager,
            mainDispatcher
        )
    }

    /**
     * Default phone input state: US country, empty number, country selection enabled. Throws if
     * persistence has no "US" entry or its flag is not a DrawableFlag.
     */
    private val phoneInputInitialViewModel: PhoneInputViewModel by lazy {
        val country = countryPersistence.getCountryByIso2Code("US")!!
        PhoneInputViewModel(
            selectionEnabled = true,
            selectedCountry = CountryViewModel(
                codeISO2 = country.codeISO2,
                flagDrawable = (country.flag as DrawableFlag).drawableResource,
                code = country.code
            ),
            wholeNumber = ""
        )
    }

    /**
     * Builds a fresh controller around the phone number view for a given view model; onResume
     * calls it each time, so every resume gets a new controller seeded from savedViewModel.
     */
    private val phoneInputController: (PhoneInputViewModel) -> PhoneInputController = { phoneViewModel: PhoneInputViewModel ->
        SmsPhoneInputController(
            view = binding.contactPhoneNumber,
            initialViewModel = phoneViewModel,
            parseNumberService = parseNumberService,
            countryPersistence = countryPersistence
        )
    }

    /**
     * Toolbar up navigation and the back button below both route through
     * showDiscardChangesOrNavigateBack, so neither leaves without the presenter deciding.
     */
    private val upNavigationListener by lazy {
        View.OnClickListener {
            showDiscardChangesOrNavigateBack()
        }
    }

    private val onBackClickListener by lazy {
        object : OnBackClickListener {
            override fun onClick() {
                showDiscardChangesOrNavigateBack()
            }
        }
    }

    /**
     * Inside a tablet dialog container parent, that container's back button is used; otherwise the
     * host's. Resolved once and cached.
     */
    private val backButton: BackButton by lazy {
        if (container!!.deviceConfigurationProvider.isTablet() && parentFragment is BaseTabletDialogContainer)
            (parentFragment as BaseTabletDialogContainer).backButton
        else container!!.backButton
    }

    /**
     * With a contact, the message is sent straight away. Without one, sending is deferred: the
     * input is asked to validate and the outcome arrives through onNumberValid or onNumberInvalid.
     */
    private val sendSmsListener by lazy {
        View.OnClickListener {
            selectedContact?.let {
                val messageContent = binding.newSmsMessageContent.text.toString()
                newSmsPresenter.validateAndSendMessage(
                    messageToSend = messageContent,
                    selectedContact = it
                )
            } ?: run {
                // Set before validate so that a valid result triggers the send instead of only
                // enabling the button.
                isToSendMessage = true
                binding.contactPhoneNumber.validate()
            }
        }
    }

    /**
     * Keyboard is hidden before leaving for the country list; this fragment receives the choice
     * through onCountrySelected.
     */
    private val countryPressedListener by lazy {
        View.OnClickListener {
            hideKeyboardInput()
            newSmsPresenter.navigateToCountriesList(this)
        }
    }

    /**
     * The chosen contact comes back through onSMSContactSelected.
     */
    private val onContactsIconClickListener by lazy {
        View.OnClickListener {
            newSmsPresenter.navigateToSMSContactSelectionScreen(this)
        }
    }

    /**
     * Dropping the contact leaves no valid target, so validity is cleared before the button state
     * is recomputed.
     */
    private val onDeleteSelectedContactListener by lazy {
        View.OnClickListener {
            removeSelectedContact()
            isNumberValid = false
            setSendButtonState(binding.newSmsMessageContent.text.toString())
        }
    }

    /**
     * Only afterTextChanged does work, recomputing the send button on every edit of the message.
     */
    private val messageContentListener by lazy {
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                setSendButtonState(s.toString())
            }
        }
    }

    private val selectSmsOutboundCallerIdListener by lazy {
        View.OnClickListener {
            newSmsPresenter.navigateToSMSOutboundCallerIdSelectionView()
        }
    }

    /**
     * Cancelling returns focus to the message field and forces the keyboard up before dismissing
     * the dialog.
     */
    private val dialogCancelListener by lazy {
        View.OnClickListener {
            showKeyboardWhenDismissedDialog()
            dialog!!.dismiss()
        }
    }

    /**
     * Discard does not dismiss the dialog itself; onDestroyView dismisses it when the view goes
     * away.
     */
    private val dialogDiscardListener by lazy {
        View.OnClickListener {
            hideKeyboardInput()
            newSmsPresenter.navigateBack()
        }
    }

    /**
     * Only records the contact; the chip is shown by showSelectedContact in the next onResume.
     */
    override fun onSMSContactSelected(contact: ContactListViewModel.Contact) {
        selectedContact = contact
        isNumberValid = true
    }

    override fun screenName(): String = "NewSms"

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNewSmsBinding {
        return FragmentNewSmsBinding.inflate(inflater, container, false)
    }

    /**
     * Fails fast if the host does not implement NewSmsViewContainer, since every lazy dependency
     * reads from it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        container = context as? NewSmsViewContainer
            ?: throw IllegalStateException("Context must implement ${NewSmsViewContainer::class.java.simpleName}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog and its binding are created per view, themed, and then set as content so they
        // are ready before any restore below shows them.
        dialog = AppCompatDialog(requireContext())

        _dialogBinding =
            DialogDiscardChangesBinding.inflate(layoutInflater, view as ViewGroup?, false)
        themeColorsController.applyWhitelabelTheme(dialogBinding.root)

        dialog?.setContentView(dialogBinding.root)

        // Re-shows the discard dialog if it was open when state was saved.
        if (savedInstanceState?.getBoolean(DIALOG_VISIBLE) == true) {
            showDiscardChangesDialog()
        }

        // Restores only when the field is empty, so a contact already set on this instance, for
        // example through onSMSContactSelected while the view was recreated, takes precedence over
        // the bundle.
        if (selectedContact == null) { //retrieve last saved restore state if exists
            selectedContact =
                savedInstanceState?.getParcelable<ContactListViewModel.Contact>(SELECTED_CONTACT)
        }

        // Same precedence for the phone input state; with neither a field value nor a bundle it
        // falls back to the US default.
        if (savedViewModel == null) { //retrieve last view model on restore state if exists
            savedViewModel =
                savedInstanceState?.getParcelable<PhoneInputViewModel>(PHONE_INPUT_VIEW_MODEL) ?: phoneInputInitialViewModel
        }

        focusInputAndShowKeyboard()
    }

    /**
     * Registering here and clearing in onPause means clicks, text changes and presenter callbacks
     * reach the fragment only while it is resumed.
     */
    override fun onResume() {
        super.onResume()
        newSmsPresenter.addListener(this)
        binding.toolbar.setNavigationOnClickListener(upNavigationListener)
        binding.newSmsSendButton.setOnClickListener(sendSmsListener)
        backButton.setOnClickListener(onBackClickListener)
        resizeScreenWhenSoftInputIsShown()
        binding.contacts.setOnClickListener(onContactsIconClickListener)

        binding.newSmsMessageContent.addTextChangedListener(messageContentListener)
        binding.editSmsOutboundCallerIdButton.setOnClickListener(selectSmsOutboundCallerIdListener)
        binding.selectSmsOutboundCallerIdButton.setOnClickListener(selectSmsOutboundCallerIdListener)
        dialogBinding.cancel.setOnClickListener(dialogCancelListener)
        dialogBinding.discard.setOnClickListener(dialogDiscardListener)

        binding.contactPhoneNumber.setPhoneInputNumberListener(this)

        binding.contactPhoneNumber.setCountrySelectedListener(countryPressedListener)
        // savedViewModel is non-null here because onViewCreated always assigns it.
        binding.contactPhoneNumber.setController(phoneInputController(savedViewModel!!))

        showSelectedContact()
        // Recomputed after showSelectedContact so a restored contact counts toward enabling send.
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    /**
     * Unregisters everything set in onResume; the delete-contact listener is also cleared here and
     * set again by showSelectedContact.
     */
    override fun onPause() {
        newSmsPresenter.removeListener()
        binding.toolbar.setNavigationOnClickListener(null)
        backButton.setOnClickListener(null)
        binding.newSmsSendButton.setOnClickListener(null)
        unspecifyResizeBehaviourForSoftInput()

        binding.contacts.setOnClickListener(null)
        binding.deleteContact.setOnClickListener(null)
        // Snapshots the current input so the next onResume and onSaveInstanceState use what the
        // user typed.
        savedViewModel = binding.contactPhoneNumber.currentViewModel

        binding.newSmsMessageContent.removeTextChangedListener(messageContentListener)
        binding.editSmsOutboundCallerIdButton.setOnClickListener(null)
        binding.selectSmsOutboundCallerIdButton.setOnClickListener(null)
        dialogBinding.cancel.setOnClickListener(null)
        dialogBinding.discard.setOnClickListener(null)
        super.onPause()
    }

    /**
     * Dismisses the dialog so no dialog window outlives the view, then detaches the controller and
     * listeners from the phone input view.
     */
    override fun onDestroyView() {
        dialog!!.dismiss()
        dialog = null
        _dialogBinding = null
        binding.contactPhoneNumber.setController(null)
        binding.contactPhoneNumber.setCountrySelectedListener(null)
        binding.contactPhoneNumber.setPhoneInputNumberListener(null)
        super.onDestroyView()
    }

    /**
     * Forgets the contact so a later attach starts without one, and drops the host reference.
     */
    override fun onDetach() {
        selectedContact = null
        container = null
        super.onDetach()
    }

    /**
     * The phone state saved is the onPause snapshot in savedViewModel, not a fresh read of the
     * input; dialog visibility is stored as a boolean, false when no dialog exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(PHONE_INPUT_VIEW_MODEL, savedViewModel)
        outState.putParcelable(SELECTED_CONTACT, selectedContact)
        outState.putBoolean(DIALOG_VISIBLE, dialog?.isShowing ?: false)
        super.onSaveInstanceState(outState)
    }

    override fun showNewConversationError() {
        CobaltToast
            .makeErrorText(
                requireContext(),
                R.string.new_conversation_failed_message,
                Toast.LENGTH_SHORT
            )
            .show()
    }

    /**
     * Swaps the send button for a progress bar while a send is in flight; hideButtonLoading
     * reverses it.
     */
    override fun showButtonLoading() {
        binding.newSmsSendButton.visibility = View.GONE
        binding.newSmsSendProgressBar.visibility = View.VISIBLE
    }

    override fun hideButtonLoading() {
        binding.newSmsSendButton.visibility = View.VISIBLE
        binding.newSmsSendProgressBar.visibility = View.GONE
    }

    override fun hideKeyboardInput() {
        view?.hideSoftInput()
    }

    /**
     * A country change updates the input's country button, treats the number as valid until
     * checked again, and refreshes the button.
     */
    override fun onCountrySelected(countrySelected: Country) {
        binding.contactPhoneNumber.updateCountryButton(countrySelected)
        isNumberValid = true
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    /**
     * With a send pending, the flag is consumed first so the send fires once, then the typed
     * number is sent. Otherwise validity only enables the button.
     */
    override fun onNumberValid(phoneNumber: String) {
        if (isToSendMessage) {
            isToSendMessage = false
            newSmsPresenter.validateAndSendMessage(
                messageToSend = binding.newSmsMessageContent.text.toString(),
                phoneNumber = phoneNumber
            )
        } else {
            isNumberValid = true
            setSendButtonState(binding.newSmsMessageContent.text.toString())
        }
    }

    /**
     * Clears any pending send so a later successful validation does not send unexpectedly.
     */
    override fun onNumberInvalid() {
        isToSendMessage = false
        isNumberValid = false
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    /**
     * Any edit optimistically marks the number valid; the real check runs through validate when
     * send is pressed.
     */
    override fun onNumberTextChanged() {
        isNumberValid = true
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    override fun showSelectOutboundCallerIdButton() {
        binding.selectSmsOutboundCallerIdButton.isVisible = true
    }

    override fun hideSelectOutboundCallerIdButton() {
        binding.selectSmsOutboundCallerIdButton.isVisible = false
    }

    /**
     * Shows the prompt in the caller-ID text view; with the select button also visible,
     * isOutboundCallerIdSelected reads false.
     */
    override fun showSelectOutboundCallerIdText() {
        binding.smsOutboundCallerId.setText(getString(R.string.select_a_sms_outbound_caller_id_text))
        binding.smsOutboundCallerId.setTextAppearance(R.style.TextAppearance_Cobalt_H5)
        binding.smsOutboundCallerId.isVisible = true
    }

    override fun showEditOutboundCallerIdText() {
        binding.editSmsOutboundCallerIdButton.text = getString(R.string.edit_sms_outbound_caller_id_text)
        binding.editSmsOutboundCallerIdButton.isVisible = true
    }

    override fun hideEditSmsOutboundCallerIdSelectionButton() {
        binding.editSmsOutboundCallerIdButton.isVisible = false
    }

    /**
     * Showing a chosen caller ID changes the visibility that isOutboundCallerIdSelected reads, so
     * the button is recomputed.
     */
    override fun showSelectedSMSOutboundCallerIdWithNameAndNumber(name: String, number: String) {
        binding.smsOutboundCallerId.setText(formatOutboundCallerId(name = name, number = number))
        binding.smsOutboundCallerId.isVisible = true
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    override fun showSelectedSMSOutboundCallerIdWithNumber(number: String) {
        binding.smsOutboundCallerId.setText(formatOutboundCallerId(number = number))
        binding.smsOutboundCallerId.isVisible = true
        setSendButtonState(binding.newSmsMessageContent.text.toString())
    }

    /**
     * Reuses the generic discard layout with SMS-specific title, description and discard label
     * before showing it.
     */
    override fun showDiscardChangesDialog() {
        dialogBinding.title.setText(
            getString(
                R.string.sms_end_conversation_dialog_title
            )
        )
        dialogBinding.description.setText(
            getString(
                R.string.sms_end_conversation_dialog_description
            )
        )
        dialogBinding.discard.setText(
            getString(
                R.string.sms_end_conversation_dialog_go_back
            )
        )
        dialog?.show()
    }

    /**
     * The presenter gets trimmed text, so leading and trailing whitespace never reaches its
     * decision.
     */
    private fun showDiscardChangesOrNavigateBack() {
        val messageContent = binding.newSmsMessageContent.text.toString()
        newSmsPresenter.navigateBackOrShowDialog(messageContent.trim())
    }

    /**
     * Falls back to the phone number when the name is null or blank; a name of "  " displays the
     * number.
     */
    private fun formatContactName(contact: ContactListViewModel.Contact): String? {
        return if (contact.name.isNullOrBlank()) contact.phoneNumber else contact.name
    }

    /**
     * Replaces the phone input and contacts icon with the contact chip, wires its delete button,
     * resets the typed number and moves focus to the message.
     */
    private fun showSelectedContact() {
        selectedContact?.let { contact ->
            binding.contactInputContainer.visibility = View.GONE
            binding.contacts.visibility = View.GONE
            binding.contactInitials.setInitials(contact.initials)
            binding.contactName.text = formatContactName(contact)
            binding.contactNumber.text = contact.phoneNumber
            binding.selectedContact.visibility = View.VISIBLE
            binding.deleteContact.setOnClickListener(onDeleteSelectedContactListener)
            resetWrittenPhoneNumberInput()
            focusAndShowSoftInputOnNewMessageView()
        }
    }

    /**
     * Besides clearing the contact and restoring the phone input views, this also empties the
     * fragment's arguments.
     */
    private fun removeSelectedContact() {
        arguments?.clear()
        selectedContact = null
        binding.deleteContact.setOnClickListener(null)
        binding.selectedContact.visibility = View.GONE
        binding.contactInputContainer.visibility = View.VISIBLE
        binding.contacts.visibility = View.VISIBLE
    }

    /**
     * Resets to the US country and an empty number; throws if persistence has no "US" entry.
     */
    private fun resetWrittenPhoneNumberInput() {
        val defaultCountry = countryPersistence.getCountryByIso2Code("US")!!
        binding.contactPhoneNumber.updateCountryButton(defaultCountry)
        binding.contactPhoneNumber.clearInput()
    }

    private fun focusAndShowSoftInputOnNewMessageView() {
        binding.newSmsMessageContent.requestFocus()
        binding.newSmsMessageContent.showSoftInput()
    }

    /**
     * Uses the forced keyboard helper after the dialog closes, unlike the plain showSoftInput used
     * when a contact is picked.
     */
    private fun showKeyboardWhenDismissedDialog() {
        binding.newSmsMessageContent.requestFocus()
        binding.newSmsMessageContent.showForcedKeyboard()
    }

    /**
     * Focuses the phone input and asks the InputMethodManager to show the keyboard for whichever
     * child took focus; does nothing if the fragment has no activity.
     */
    private fun focusInputAndShowKeyboard() {
        binding.contactPhoneNumber.requestInputFocus()
        val inputMethodService =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodService?.showSoftInput(binding.contactPhoneNumber.findFocus(), 0)
    }

    /**
     * Builds the caller-ID label. For name "Sales" and number "+15550100" the text is "Sales
     * (+15550100)": indices 0 to 5 get bold gray800 and indices 6 to 17 get gray600 at the
     * dimension-defined size. Without a name the whole number is bold gray800.
     */
    private fun formatOutboundCallerId(
        name: String? = null,
        number: String
    ): SpannableStringBuilder {
        val grayColorSpan =
            ForegroundColorSpan(requireContext().getColor(R.color.gray800OrGray100))
        val boldStyleSpan = StyleSpan(Typeface.BOLD)

        val outboundCallerId: SpannableStringBuilder

        if (name != null) {
            val builderNumber = "($number)"
            val nameAndNumber = "$name $builderNumber"

            // The name starts the string, so its start index is 0 and the end is its length.
            val nameStartIndex = nameAndNumber.indexOf(name)
            val nameEndIndex = nameStartIndex + name.length

            val builderNumberStartIndex = nameAndNumber.indexOf(builderNumber)
            val builderNumberEndIndex = builderNumberStartIndex + builderNumber.length

            outboundCallerId = SpannableStringBuilder(nameAndNumber)

            outboundCallerId.setSpan(
                grayColorSpan,
                nameStartIndex,
                nameEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            outboundCallerId.setSpan(
                boldStyleSpan,
                nameStartIndex,
                nameEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val gray600ColorSpan = ForegroundColorSpan(
                requireContext().getColor(R.color.gray600orGray100)
            )
            outboundCallerId.setSpan(
                gray600ColorSpan,
                builderNumberStartIndex,
                builderNumberEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            val builderNumberStyle = AbsoluteSizeSpan(
                resources.getDimension(R.dimen.new_sms_outbound_caller_id_number_text_size).toInt()
            )
            outboundCallerId.setSpan(
                builderNumberStyle,
                builderNumberStartIndex,
                builderNumberEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // A string's indexOf itself is 0, so the span covers the whole number.
            outboundCallerId = SpannableStringBuilder(number)
            val numberStartIndex = number.indexOf(number)
            val numberEndIndex = numberStartIndex + number.length
            outboundCallerId.setSpan(
                grayColorSpan,
                numberStartIndex,
                numberEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            outboundCallerId.setSpan(
                boldStyleSpan,
                numberStartIndex,
                numberEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return outboundCallerId
    }

    private fun isOutboundCallerIdSelected(): Boolean {
        // Selection is inferred from the views' visibility, not from a stored field: the caller-ID
        // text also shows the select prompt, which comes with the select button.
        return binding.smsOutboundCallerId.isVisible && !binding.selectSmsOutboundCallerIdButton.isVisible
    }

    /**
     * True with a picked contact or a non-blank typed number; a number made only of spaces counts
     * as none.
     */
    private fun isPhoneNumberOrContactSelected(): Boolean {
        return selectedContact != null || !binding.contactPhoneNumber.currentViewModel?.wholeNumber.isNullOrBlank()
    }

    /**
     * The presenter decides enablement from caller-ID selection, target presence, message text and
     * number validity; every change to one of these inputs calls this.
     */
    private fun setSendButtonState(message: String) {
        binding.newSmsSendButton.isEnabled = newSmsPresenter.getSendButtonState(
            isOutboundCallerIdSelected = isOutboundCallerIdSelected(),
            isPhoneNumberOrContactSelected = isPhoneNumberOrContactSelected(),
            messageToSend = message,
            isNumberValid = isNumberValid
        )
    }
}
