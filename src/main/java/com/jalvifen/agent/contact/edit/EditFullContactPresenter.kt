/*
 * Drives the edit-contact screen. It fills the view from a ContactListViewModel.Contact and
 * compares edited data with the original to choose between the discard dialog and plain back
 * navigation. It sends edits and deletes to ContactManager. Progress comes back through the
 * manager listeners, so addListener must run before editContact or deleteContact, or their results
 * never reach the view. currentAction is the shared state that routes each LOADING, LOADED or
 * ERROR update to either the edit UI or the delete UI.
 */
package com.jalvifen.agent.contact.edit

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.ContactData
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.contact.create.detailedcontact.DetailedContactViewModel
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class EditFullContactPresenter(
    private var editView: EditFullContactView?,
    private var contact: ContactListViewModel.Contact,
    private val contactManager: ContactManager,
    private val agentManager: AgentManager,
    internal val mainDispatcher: Dispatcher
) : BasePresenter<EditFullContactView>() {

    companion object {
        const val TAG = "EditFullContactPresenter"
    }

    enum class Action {
        EDIT, DELETE
    }

    /**
     * Null means no operation is pending, and contact-manager updates are then ignored. It is set
     * just before a manager call and cleared on LOADED or ERROR, but not on LOADING.
     */
    internal var currentAction: Action? = null

    /**
     * Lazy holds one listener instance, so the object unregistered in removeListener is the same
     * one registered in addListener.
     */
    private val agentManagerListener by lazy {
        object : StateListener<Agent> {
            override fun onStateUpdate(state: State<Agent>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        // Comparing with true treats a null agent value or null permissions as
                        // lacking DELETE_CONTACT, so the button stays hidden.
                        if (state.value?.permissions?.contains(Agent.Permission.DELETE_CONTACT) == true) {
                            getView()?.showDeleteContactButton()
                        }
                    }

                    else -> Unit // Nothing to do here.
                }
            }
        }
    }

    private val contactManagerListener by lazy {
        object : StateListener<com.jalvifen.agent.contact.Contact> {
            override fun onStateUpdate(state: State<com.jalvifen.agent.contact.Contact>) {
                // Every contact-manager update is handed to mainDispatcher before any view call,
                // including updates that end up ignored.
                mainDispatcher.dispatch {
                    when (state.name) {
                        State.Name.LOADING -> currentAction?.let {
                            when (it) {
                                Action.EDIT -> getView()?.showEditLoading()
                                Action.DELETE -> getView()?.showDeleteLoading()
                            }
                        }

                        State.Name.LOADED -> currentAction?.let {
                            when (it) {
                                Action.EDIT -> {
                                    getView()?.apply {
                                        hideEditLoading()
                                        showEditSuccessMessage()
                                        navigateToContactList()
                                    }
                                }

                                Action.DELETE -> {
                                    getView()?.apply {
                                        hideDeleteLoading()
                                        showDeleteSuccessMessage()
                                        navigateToContactList()
                                    }
                                }
                            }
                            // Clearing the action here means later manager updates not started by
                            // this screen do not show messages or navigate again.
                            currentAction = null // Reset action flag
                        }

                        State.Name.ERROR -> currentAction?.let {
                            when (it) {
                                Action.EDIT -> {
                                    getView()?.apply {
                                        hideEditLoading()
                                        showEditErrorMessage()
                                    }
                                }

                                Action.DELETE -> {
                                    getView()?.apply {
                                        hideDeleteLoading()
                                        showDeleteErrorMessage()
                                    }
                                }
                            }
                            currentAction = null // Reset action flag
                        }

                        else -> Unit // Nothing to do here.
                    }
                }
            }
        }
    }

    override fun getView(): EditFullContactView? {
        return editView
    }

    /**
     * The view may be set to null. Every getView() call uses ?., so view calls made after that do
     * nothing.
     */
    override fun setView(view: EditFullContactView?) {
        this.editView = view
    }

    override fun addListener(view: EditFullContactView) {
        super.addListener(view)
        // Both listeners are registered only after super.addListener has run.
        contactManager.registerListener(contactManagerListener)
        agentManager.registerListener(agentManagerListener)
    }

    override fun removeListener() {
        // The listeners are unregistered before super.removeListener, the reverse of the order in
        // addListener.
        contactManager.unregisterListener(contactManagerListener)
        agentManager.unregisterListener(agentManagerListener)
        super.removeListener()
    }

    fun loadContactData() {
        // Initials are used only when they are non-null and non-empty. Otherwise the avatar
        // placeholder is shown.
        if (contact.initials?.isNotEmpty() == true) getView()?.showContactInitials(contact.initials!!)
        else getView()?.showContactAvatar()
        getView()?.showContactName(contact.name ?: "")
        getView()?.showContactPhones(contact.phones ?: listOf())
        getView()?.showContactEmails(contact.emails ?: listOf())
        getView()?.showContactTags(contact.tags ?: listOf())
        getView()?.showContactTitle(contact.title ?: "")
        getView()?.showContactCompany(contact.company ?: "")
        getView()?.showContactIndustry(contact.industry ?: "")
        getView()?.showAddress(contact.address ?: "")
        // Only the first website is shown. An empty or null list shows "".
        getView()?.showWebsite(contact.websites?.firstOrNull() ?: "")
    }

    fun parseToFullContact(contactTypes: List<ContactData>): com.jalvifen.agent.contact.Contact {
        // The original contact's id is passed as a string, so the parsed result is a FullContact
        // that keeps that id.
        return DetailedContactViewModel().parseToFullContact(contactTypes, contact.contactId.toString())
    }

    fun showDiscardChangesOrNavigateBack(editedContact: com.jalvifen.agent.contact.Contact) {
        // The original is normalised before comparing. Spaces are stripped from phones, so "600
        // 111 222" matches "600111222", and blank emails and tags are dropped. Websites are
        // compared as they are. Lists must match in order and length, and any difference opens the
        // discard dialog.
        if (
            contact.name == editedContact.name.full &&
            contact.phones?.map { it.replace(" ", "") } == editedContact.phones &&
            contact.emails?.filter { !it.isBlank() } == editedContact.emails &&
            contact.tags?.filter { !it.isBlank() } == editedContact.tags &&
            contact.title == editedContact.title &&
            contact.company == editedContact.company &&
            contact.industry == editedContact.industry &&
            contact.address == editedContact.address &&
            contact.websites == editedContact.websites
        ) {
            getView()?.navigateBack()
        } else {
            getView()?.showDiscardChangesDialog()
        }
    }

    fun editContact(contact: com.jalvifen.agent.contact.Contact) {
        // With an empty name, only the error is shown. No request is sent and currentAction is
        // left unchanged.
        if (contact.name.empty) getView()?.showEmptyNameError()
        else {
            // The action is set before the manager call, so any state update that call produces
            // already finds it.
            currentAction = Action.EDIT // Set current action
            contactManager.editContact(contact)
        }
    }

    fun deleteContact(contact: com.jalvifen.agent.contact.Contact) {
        currentAction = Action.DELETE // Set current action
        // Only the id is sent. There is no name check as in editContact.
        contactManager.deleteContact(contact.id)
    }

}
