/*
 * Runs contact searches by name or phone on the dispatcher and reports each outcome through the
 * state transitions inherited from SMSContactSearchManager. A search moves the state to loading,
 * then to loaded with the service's ContactList, or to error through the dispatcher's error
 * callback. Clearing returns to idle with an empty ContactList, the same value as the default
 * initial state.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

class JalvifenSMSContactSearchManager(
    private val contactService: ContactService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    initialState: State<ContactList> = State(State.Name.IDLE, ContactList())
) : SMSContactSearchManager(errorFactory, initialState) {

    companion object {
        const val TAG = "SMSContactList"
    }

    override fun searchContact(nameOrPhone: String) {
        // The first lambda does the work; the second receives any error raised there, logs it and
        // moves the state to error.
        dispatcher.dispatch({
            // Loading is set before the service call so observers see progress while the lookup
            // runs.
            moveToLoading()

            Woodstock.log(TAG, LogLevel.TRACE, "Performing search in contacts with term '$nameOrPhone'.")
            val contactList = contactService.getContactListByPhoneOrName(nameOrPhone)
            moveToLoaded(contactList)
            Woodstock.log(
                TAG,
                LogLevel.TRACE,
                "Successfully performed search with term '$nameOrPhone' and returned ${contactList.contactList!!.size} results."
            )
        }, { error ->
            Woodstock.log(TAG, LogLevel.ERROR, "Failed to perform search with term '$nameOrPhone'. Error: ${error.message}")

            moveToError(error)
        })
    }

    override fun clearSearchResults() {
        dispatcher.dispatch {
            Woodstock.log(TAG, LogLevel.TRACE, "Cleared search results.")
            // A fresh empty ContactList drops earlier results, so idle always carries no matches.
            moveToIdle(ContactList())
        }
    }
}
