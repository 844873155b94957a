/*
 * Runs contact creation, editing and deletion through dispatcher.dispatch, passing a work block
 * and a failure block for each. The work block moves the inherited state to loading, calls the
 * contact service, publishes a contact as loaded, logs and returns to idle. The failure block logs
 * the failure, moves to error with it and then to idle. The state object is owned by the
 * ContactManager base class and can be injected through the constructor.
 */
package com.jalvifen.agent.contact

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

/**
 * When no state is supplied, the manager starts from a fresh IDLE state.
 */
class JalvifenContactManager(
        private val contactService: ContactService,
        private val dispatcher: Dispatcher,
        errorFactory: ErrorFactory,
        currentState : State<Contact> = State<Contact>(State.Name.IDLE)
) : ContactManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Contact"
    }

    override fun createNewContact(contact: Contact) =
            dispatcher.dispatch({
                moveToLoading()
                val newContact = contactService.createNewContact(contact)
                // Publishes the contact returned by the service, not the one passed in, so any
                // values the service fills in are what observers see.
                moveToLoaded(newContact)
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "New full contact successfully created")
                // Each path ends at idle, so loaded and error are passing states that observers
                // see before the next call.
                moveToIdle(null)
            }, {
                val message = "Error creating full contact: $it"
                Woodstock.log(TAG, Logger.LogLevel.ERROR, message)
                // The failure itself, not the formatted message, goes to the error state.
                moveToError(it)
                moveToIdle(null)
            })

    override fun editContact(contact: Contact) =
            dispatcher.dispatch({
                moveToLoading()
                contactService.editContact(contact)
                // The service result is ignored, so the loaded state holds the caller's own
                // object.
                moveToLoaded(contact)
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Full contact successfully edited")
                moveToIdle(null)
            }, {
                val message = "Error editing full contact: $it"
                Woodstock.log(TAG, Logger.LogLevel.ERROR, message)
                moveToError(it)
                moveToIdle(null)
            })

    override fun deleteContact(id: String) =
            dispatcher.dispatch({
                moveToLoading()
                contactService.deleteContact(id)
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Full contact successfully deleted")
                // A deleted contact is replaced by an empty unknown contact
                moveToLoaded(UnknownContact() as Contact)
                moveToIdle(null)
            }, {
                val message = "Error deleting full contact: $it"
                Woodstock.log(TAG, Logger.LogLevel.ERROR, message)
                moveToError(it)
                moveToIdle(null)
            })
}
