/*
 * Drives the new-SMS screen: while a view is attached, it listens to the caller ID manager and the
 * conversation manager, and passes their state changes through mainDispatcher to the view and
 * navigator. The caller ID listener records the selected sending number, which both send methods
 * need; until it is set, a send request is dropped silently. Starting a conversation reports
 * LOADING, LOADED or ERROR back through the conversation listener. That listener toggles the send
 * button spinner and opens the new conversation at most once per presenter. addListener must run
 * before sending for these updates to arrive, and removeListener unregisters both listeners.
 */
package com.jalvifen.agent.conversations.newsms

import androidx.fragment.app.Fragment

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.R
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.SingleConversationManager
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerIdManager

internal class NewSmsPresenter(
        private val navigator: Navigator,
        private val smsOutboundCallerIdManager: SMSOutboundCallerIdManager,
        private val singleConversationManager: SingleConversationManager,
        private val mainDispatcher: Dispatcher
) : BasePresenter<NewSmsView>() {

    /**
     * Sending number taken from the latest LOADED caller ID state; it stays null until one is
     * selected, and while it is null both send methods do nothing.
     */
    private var selectedOutboundCallerIdNumber: String? = null

    /**
     * Never reset, so this presenter instance navigates to a conversation at most once.
     */
    private var conversationOpened = false

    override fun addListener(view: NewSmsView) {
        super.addListener(view)
        singleConversationManager.registerListener(singleConversationsListener)
        smsOutboundCallerIdManager.registerListener(smsOutboundCallerIdManagerListener)
    }

    override fun removeListener() {
        // Unregisters the same instances registered in addListener; the lazy listener is cached,
        // so the object passed here is identical.
        singleConversationManager.unregisterListener(singleConversationsListener)
        smsOutboundCallerIdManager.unregisterListener(smsOutboundCallerIdManagerListener)
        super.removeListener()
    }

    fun validateAndSendMessage(messageToSend: String, phoneNumber: String) {
        // Blank or whitespace-only messages are ignored without any feedback to the view.
        if (messageToSend.isBlank()) {
            return
        }
        selectedOutboundCallerIdNumber?.let { from ->
            singleConversationManager.startConversation(phoneNumber, from, messageToSend)
        }
    }

    fun validateAndSendMessage(messageToSend: String, selectedContact: ContactListViewModel.Contact) {
        if (messageToSend.isBlank()) {
            return
        }
        // The contact must carry a phone number, since !! throws NullPointerException when it is
        // null; here the message is trimmed, e.g. " hi " is sent as "hi".
        selectedOutboundCallerIdNumber?.let { from ->
            singleConversationManager.startConversation(
                    selectedContact.phoneNumber!!,
                    from,
                    messageToSend.trim())
        }
    }

    fun navigateBack() {
        navigator.navigateToMainView(R.id.navigationConversations)
    }

    fun <T> navigateToSMSContactSelectionScreen(selectSmsContactCallback: T)
            where T : Fragment, T : SelectSMSContactCallback {
        navigator.navigateToSMSContactSelectionScreen(selectSmsContactCallback)
    }

    fun <T> navigateToCountriesList(countryCallback: T)
            where T : Fragment, T : SelectCountryCallback {
        navigator.navigateToCountriesListViewFromCreateContact(countryCallback)
    }

    fun navigateToSMSOutboundCallerIdSelectionView() {
        navigator.navigateToSMSOutboundCallerIdSelectionView()
    }

    /**
     * The lazy delegate caches the object, so register and unregister receive the same instance.
     */
    private val singleConversationsListener by lazy {
        object : StateListener<SingleConversation> {
            override fun onStateUpdate(state: State<SingleConversation>) {
                // Work is handed to mainDispatcher before touching the view or navigator; view
                // calls are null-safe in case no view is attached.
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADING -> getView()?.showButtonLoading()
                        State.Name.LOADED -> {
                            val conversation = state.value!!
                            // The spinner is hidden on every LOADED update, including repeats,
                            // before the once-only navigation check.
                            getView()?.hideButtonLoading()
                            // The first message's arrival and the started conversation are both
                            // LOADED: the conversation is opened once.
                            if (conversationOpened) return@dispatch
                            conversationOpened = true
                            navigator.navigateToOnConversation(conversation)
                        }
                        State.Name.ERROR -> {
                            getView()?.hideButtonLoading()
                            // A failed start clears the spinner and reports the error but leaves
                            // conversationOpened unchanged, so a later success can still navigate.
                            getView()?.showNewConversationError()
                        }
                        else -> return@dispatch
                    }
                }
            }
        }
    }

    private val smsOutboundCallerIdManagerListener = object : StateListener<SMSOutboundCallerId> {
        override fun onStateUpdate(state: State<SMSOutboundCallerId>) = mainDispatcher.dispatch {
            // Only LOADED and ERROR are handled; any other state name leaves the view unchanged.
            if (state.name == State.Name.LOADED) {
                val smsOutboundCallerId = state.value!!
                if (smsOutboundCallerId.selectedCallerId == null) {
                    getView()?.showSelectOutboundCallerIdText()
                    getView()?.showSelectOutboundCallerIdButton()
                } else {
                    val selectedCallerId = smsOutboundCallerId.selectedCallerId
                    selectedOutboundCallerIdNumber = selectedCallerId.number
                    getView()?.hideSelectOutboundCallerIdButton()
                    // With a single caller ID there is nothing to switch to, so the edit control
                    // is hidden; with two or more, the edit text is shown instead.
                    when {
                        smsOutboundCallerId.callerIdList.size == 1 -> getView()?.hideEditSmsOutboundCallerIdSelectionButton()
                        else -> getView()?.showEditOutboundCallerIdText()
                    }
                    showSelectedOutboundCallerId(selectedCallerId)
                }
            } else if (state.name == State.Name.ERROR) {
                getView()?.showSelectOutboundCallerIdText()
            }
        }
    }

    private fun showSelectedOutboundCallerId(selectedCallerId: CallerId) {
        val number = selectedCallerId.number
        val name = selectedCallerId.name
        selectedOutboundCallerIdNumber = number
        // A null, empty or blank name falls back to showing the number alone.
        if (name.isNullOrBlank()) {
            getView()?.showSelectedSMSOutboundCallerIdWithNumber(number)
        } else {
            getView()?.showSelectedSMSOutboundCallerIdWithNameAndNumber(name, number)
        }
    }

    fun navigateBackOrShowDialog(message: String) {
        // The keyboard is hidden on both paths; a non-blank draft asks before discarding,
        // otherwise navigation returns to the conversations tab.
        getView()?.hideKeyboardInput()
        if (message.isNotBlank()) {
            getView()?.showDiscardChangesDialog()
        } else {
            navigateBack()
        }
    }

    fun getSendButtonState(isOutboundCallerIdSelected: Boolean, isPhoneNumberOrContactSelected: Boolean,
                           messageToSend: String, isNumberValid: Boolean): Boolean {
        // True only when all four conditions hold; e.g. a selected caller ID, a chosen contact and
        // a valid number with the message "   " still give false.
        return isOutboundCallerIdSelected && isPhoneNumberOrContactSelected && messageToSend.isNotBlank() && isNumberValid
    }
}
