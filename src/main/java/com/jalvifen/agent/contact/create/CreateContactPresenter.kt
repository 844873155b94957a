/*
 * Connects the contact-creation screen to OnCallContactManager: onCreateContact checks the name
 * and starts creation. The manager's states come back through onStateUpdate, which updates
 * loading, errors and the shown number, and passes the saved contact to the navigator.
 */
package com.jalvifen.agent.contact.create

import com.jalvifen.agent.contact.ContactError
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.oncall.OnCallContactManager

class CreateContactPresenter(
    private val view: CreateContactView,
    private val onCallContactManager: OnCallContactManager,
    private val navigator: CreateContactNavigator,
    private val mainDispatcher: Dispatcher
) : StateListener<OnCallContact> {

    override fun onStateUpdate(state: State<OnCallContact>) {
        // Every branch runs inside mainDispatcher, so view and navigator calls happen wherever
        // that dispatcher runs, not on the caller of onStateUpdate.
        mainDispatcher.dispatch {
            when (state.name) {
                State.Name.IDLE -> {
                    view.hideLoading()
                }
                State.Name.LOADING -> {
                    view.showLoading()
                    view.hideEmptyNameError()
                }
                State.Name.LOADED -> {
                    view.hideLoading()
                    // LOADED and ERROR both assume the state carries a non-null value; ERROR also
                    // needs a non-null error, or `!!` throws.
                    state.value!!.contact.also {
                        view.showNumber(it.phoneNumber)
                        navigator.navigateBackOnContactCreated(it)
                    }
                }
                State.Name.ERROR -> {
                    val error = state.error!!
                    val contact = state.value!!.contact

                    view.showNumber(contact.phoneNumber)
                    view.hideLoading()

                    // Only a ContactError flagged isEmptyName gets the inline name error; any
                    // other error gets the generic one.
                    if (error is ContactError && error.isEmptyName) {
                        view.showEmptyNameError()
                    } else {
                        view.showError()
                    }
                }
                else -> {
                }
            }
        }
    }

    fun onCreateContact(name: String) {
        // A name such as "  " trims to empty, so it shows the name error and never reaches the
        // manager.
        if (name.trim().isNotEmpty()) {
            view.hideEmptyNameError()
            onCallContactManager.createContact(name)
        } else {
            view.showEmptyNameError()
        }
    }
}
