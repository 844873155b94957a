/*
 * Keeps the contact for the call in progress in step with telephone and call-information updates,
 * and creates or selects contacts for that call through the contact service. setup registers two
 * listeners. Telephone updates store the latest telephone and reset the contact when a different
 * call is dialing or ringing. Call-information updates for the current busy call replace the
 * contact and start loadContact, which fetches either the matching contacts or one contact's
 * details, then the country for the phone number, and applies any id stored by preSelectContact.
 * All work runs in dispatcher.dispatch tasks, each paired with an error handler.
 */
package com.jalvifen.agent.telephone.oncall

import androidx.annotation.VisibleForTesting
import com.jalvifen.agent.Name
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactError
import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.contact.UnknownContact
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.ANSWERED
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.CONFERENCE
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.RINGING
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log

/**
 * Starts in a loaded state holding an UnknownContact unless another state is passed in. Neither
 * listener is active until setup has been called.
 */
class JalvifenOnCallContactManager(private val telephoneManager: TelephoneManager,
                                   private val callInformationManager: CallInformationManager,
                                   @VisibleForTesting internal val contactService: ContactService,
                                   private val countryPersistence: CountryPersistence,
                                   private val dispatcher: Dispatcher,
                                   errorFactory: ErrorFactory,
                                   currentState: State<OnCallContact> = State(State.Name.LOADED, OnCallContact(UnknownContact())))
    : OnCallContactManager(errorFactory, currentState) {

    companion object {
        const val TAG = "OnCallContact"
    }

    /**
     * Latest telephone from a LOADED update. It stays null until the first one arrives, and while
     * it is null every call-information update is ignored because the busy check fails.
     */
    var telephone: Telephone? = null
    /**
     * Contact id to select once a list of multiple contacts has loaded. The empty string means no
     * selection is pending, and the id is reset to empty after use.
     */
    private var preSelectedContactId: String = ""

    override fun setup() {
        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch({
                    if (state.name == State.Name.LOADED) {
                        telephone = state.value
                        val onCallContact = currentState.value!!
                        val contact = onCallContact.contact
                        // Example: the contact belongs to provider call A and the telephone is now
                        // ringing for call B, so the contact is reset to unknown until call
                        // information for B arrives.
                        if ((telephone!!.dialing || telephone!!.ringing) &&
                                contact.providerCallId != telephone!!.currentCall?.providerId) {
                            moveToLoaded(OnCallContact(UnknownContact()))
                        }
                    }
                })
            }
        })

        callInformationManager.registerListener(object : StateListener<CallInformation> {
            override fun onStateUpdate(state: State<CallInformation>) {
                dispatcher.dispatch({
                    if (state.name == State.Name.LOADED) {
                        val callInformation = state.value!!
                        // Other kinds of call information leave the contact untouched.
                        if (callInformation !is NormalCallInformation) {
                            return@dispatch
                        }
                        val onCallContact = currentState.value!!
                        val contact = onCallContact.contact
                        val callContact = callInformation.contact
                        val transferOnGoing = isTransferOnGoing(callInformation.transferInformation)
                        val isBlindTransfer = callInformation.transferInformation?.type == "blind"
                        log(TAG, TRACE, "Call information received: ${callInformation.toStringSafeData()}")
                        // Only information about the call the telephone is busy with is applied.
                        // This depends on the telephone listener having stored a telephone first.
                        if (telephone?.busy == true && telephone?.currentCall?.providerId == callInformation.providerCallId) {
                            log(TAG, TRACE, "Call information updated")
                            // A different call ID replaces the contact and reloads it; for the
                            // same call the state changes only when the transfer flag flips, so a
                            // change in isBlindTransfer alone is not applied.
                            if (contact.providerCallId != callContact.providerCallId) {
                                moveToLoaded(OnCallContact(callContact, transferOnGoing, isBlindTransfer))
                                loadContact()
                            } else if (currentState.value!!.isTransferOnGoing != transferOnGoing) {
                                moveToLoaded(OnCallContact(contact, transferOnGoing, isBlindTransfer))
                            }
                        } else {
                            log(TAG, TRACE,"$TAG | Call information ignored")
                            log(TAG, TRACE, "Call information call ID ${callInformation.providerCallId} different from current call ID: ${telephone?.currentCall?.providerId}")
                        }
                    }
                })
            }
        })
    }

    override fun createContact(name: String) {
        dispatcher.dispatch({
            // While an earlier operation is still loading, the request is dropped and the state
            // stays loading.
            if (currentState.name == State.Name.LOADING) {
                moveToLoading()
                return@dispatch
            }
            val contactName = Name(name)
            // A blank name is rejected before any service call, with the emptyNameError flag set.
            if (contactName.empty) {
                moveToError(ContactError(emptyNameError = true))
                return@dispatch
            }
            moveToLoading()
            val onCallContact = currentState.value!!
            val contact = onCallContact.contact
            val createdContact: Contact
            when (contact) {
                is SingleContact -> {
                    // An empty single contact is renamed in place rather than creating a second
                    // record. A named one is kept and joined by the new contact in a
                    // MultipleContact that carries the original country.
                    if (contact.empty) {
                        contactService.updateContact(contact.id, contactName.full)
                        createdContact = contact.copy(name = contactName)
                    } else {
                        val newContact = contactService.createContact(contact.callId, contact.providerCallId, contact.phoneNumber, contactName.full)
                        createdContact = MultipleContact(contact.callId, contact.providerCallId, contact.phoneNumber, listOf(contact, newContact), country = contact.country)
                    }
                }
                is MultipleContact -> {
                    val newContact = contactService.createContact(contact.callId, contact.providerCallId, contact.phoneNumber, contactName.full)
                    val contactsMutableList = contact.contacts.toMutableList()
                    // The new entry takes the list's country.
                    contactsMutableList.add(newContact.copy(country = contact.country))
                    createdContact = contact.copy(contacts = contactsMutableList)
                }
                else -> {
                    // An unknown contact can't receive a name. The error handler reports the error
                    // and then moves back to loaded, because this case throws
                    // IllegalStateException.
                    throw IllegalStateException("Contact must be single or multiple contact.")
                }
            }
            log(TAG, TRACE, "Contact created.")
            moveToLoaded(currentState.value!!.copy(contact = createdContact))
            // A list built or grown here selects the contact just created. The selection runs as a
            // separately dispatched selectContact.
            if (createdContact is MultipleContact) {
                selectContact(createdContact.lastCreated.id)
            }
        }, { throwable ->
            log(TAG, TRACE, "Failed to create contact.")
            log(TAG, ERROR, throwable)
            moveToError(throwable)
            if (throwable is IllegalStateException) {
                moveToLoaded()
            }
        })
    }

    override fun selectContact(id: String) {
        dispatcher.dispatch({
            val onCallContact = currentState.value!!
            val contact = onCallContact.contact
            // Selection only has meaning among several candidates. Otherwise the current state is
            // restored through moveToCurrent.
            if (contact is MultipleContact) {
                moveToLoading()
                // An id that is missing from the list makes !! throw, and the error handler turns
                // that into a selection error.
                val selectedContact = contact.contacts.find { existingContact -> existingContact.id == id }!!
                contactService.selectContact(selectedContact.id, contact.callId)
                val updatedContact = contact.copy(selectedContact = selectedContact)
                log(TAG, TRACE, "Contact ${updatedContact.id} selected for call ${updatedContact.providerCallId}.")
                moveToLoaded(currentState.value!!.copy(contact = updatedContact))
            } else {
                log(TAG, TRACE, "Contact is not multiple. Can not select contact with id $id.")
                moveToCurrent()
            }
        }, { throwable ->
            log(TAG, TRACE, "Failed to select contact with id $id.")
            log(TAG, ERROR, throwable)
            moveToError(ContactError(selectionError = true))
        })
    }

    /**
     * Only stores the id. It takes effect after the next load of multiple contacts.
     */
    override fun preSelectContact(id: String) {
        this.preSelectedContactId = id
    }

    override fun loadContact() {
        dispatcher.dispatch({
            // The contact type decides which fetcher acts: one for MultipleContact, the other for
            // SingleContact. For any other type both return without changes.
            moveToLoading()
            fetchContactsWhenMultiContact()
            fetchContactsDetailsWhenSingleContact()
        }, { throwable ->
            log(TAG, TRACE, "Error loading contacts.")
            log(TAG, ERROR, throwable)
            moveToError(throwable)
        })
    }

    private fun fetchContactsWhenMultiContact() {
        val onCallContact = currentState.value!!
        val contact = onCallContact.contact
        if (contact is MultipleContact) {
            // The fetched list replaces the old entries, and the other fields of the contact are
            // kept.
            val multipleContact: Contact = contact.copy(contacts = contactService.getContactsForCall(contact.callId, contact.providerCallId, contact.phoneNumber))
            moveToLoaded(currentState.value!!.copy(contact = multipleContact))
            log(TAG, TRACE, "Contacts loaded.")
            fetchCountryWhenAvailable()
            // A pending pre-selection is applied once and then cleared, so a later reload won't
            // select it again.
            if (preSelectedContactId.isNotBlank()) {
                log(TAG, TRACE, "Pre selecting contact with id $preSelectedContactId.")
                selectContact(preSelectedContactId)
                preSelectContact("")
            }
        }
    }

    private fun fetchContactsDetailsWhenSingleContact() {
        val onCallContact = currentState.value!!
        val contact = onCallContact.contact
        if (contact is SingleContact) {
            // The details request runs in its own dispatched task. Its result or fallback is built
            // from the snapshot taken before dispatching, so the transfer flags are the ones
            // current at call time.
            dispatcher.dispatch({
                val singleContact: Contact = contactService.getContactDetails(contact.callId, contact.providerCallId, contact.id, contact.phoneNumber)
                moveToLoaded(onCallContact.copy(contact = singleContact))
                fetchCountryWhenAvailable()
                log(TAG, TRACE, "Single contact loaded.")
            }, { throwable ->
                moveToLoaded(onCallContact.copy(contact = contact))
                // On failure the contact stays as it was and moves back to loaded. The country
                // lookup still runs.
                fetchCountryWhenAvailable()
            })
        }
    }

    @VisibleForTesting
    internal fun fetchCountryWhenAvailable() {
        // The contact is read before dispatching, so the task adds the country to this snapshot
        // even if the state changes before it runs.
        val contact = currentState.value!!.contact
        dispatcher.dispatch({
            // The lookup can return null, and the null is stored as the contact's country.
            val country = countryPersistence.getCountryByPhoneNumber(contact.phoneNumber)
            val contactWithCountry: Contact
            when (contact) {
                is SingleContact -> {
                    contactWithCountry = contact.copy(country = country)
                }
                is MultipleContact -> {
                    contactWithCountry = contact.copy(country = country)
                }
                else -> {
                    // Only single and multiple contacts carry a country. An unknown contact ends
                    // in the failure handler.
                    throw IllegalStateException("Contact must be single or multiple contact.")
                }
            }
            log(TAG, TRACE, "Country with code ${country?.codeISO2} loaded for contact with id ${contact.id}.")
            moveToLoaded(currentState.value!!.copy(contact = contactWithCountry))
        }, { throwable ->
            log(TAG, TRACE, "Failed to load country for contact with id ${contact.id}.")
            // A failed lookup is only logged, and the contact stays without a country.
            log(TAG, ERROR, throwable)
        })
    }

    /**
     * True when the transfer state is RINGING, ANSWERED or CONFERENCE. A null TransferInformation
     * or any other state gives false, so null gives false and RINGING gives true.
     */
    @VisibleForTesting
    internal fun isTransferOnGoing(onGoingTransfer: TransferInformation?): Boolean {
        return onGoingTransfer?.state == RINGING || onGoingTransfer?.state == ANSWERED
                || onGoingTransfer?.state == CONFERENCE
    }

}
