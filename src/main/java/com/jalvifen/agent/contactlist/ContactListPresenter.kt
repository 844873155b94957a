/*
 * Turns ContactListManager state into ContactListView calls and forwards user actions to the
 * manager or the Navigator. The presenter listens to the manager only while a view is attached: it
 * registers in addListener and unregisters before the view is dropped. Each state update is
 * handled inside mainDispatcher, and every state must carry a non-null ContactList. Every shown
 * list starts with the search and create rows, then one row per contact, plus a LoadMore row while
 * more pages remain.
 */
package com.jalvifen.agent.contactlist

import android.os.Bundle
import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class ContactListPresenter(
    private val navigator: Navigator,
    private val mainDispatcher: Dispatcher,
    private val contactListManager: ContactListManager
) : BasePresenter<ContactListView>(), StateListener<ContactList> {

    companion object {
        const val TAG = "ContactListPresenter"
    }

    //region Lifecycle

    override fun addListener(view: ContactListView) {
        super.addListener(view)

        contactListManager.registerListener(this)
    }

    override fun removeListener() {
        contactListManager.unregisterListener(this)

        super.removeListener()
    }

    //endregion

    //region StateListener

    override fun onStateUpdate(state: State<ContactList>) {
        mainDispatcher.dispatch {
            // A state without a value throws here, even one that would fall to the else branch.
            val contactList = state.value!!
            when (state.name) {
                // IDLE is handled exactly as LOADING, so an idle state with no contacts shows the
                // spinner.
                State.Name.IDLE -> arrangeViewForLoading(contactList)
                State.Name.LOADING -> arrangeViewForLoading(contactList)
                State.Name.LOADED -> arrangeViewForLoaded(contactList)
                State.Name.ERROR -> arrangeViewForError(contactList)
                else -> {}
            }
        }
    }

    //endregion

    private fun arrangeViewForLoading(contactList: ContactList) {
        // only shows loading during first load and refresh, 'more data' loading is done also using reserved row in contact list
        if (contactList.contactList.isNullOrEmpty()) {
            view?.showLoading()
            view?.hideContactList()
        } else {
            // Redrawing as loaded keeps the existing rows on screen while the next page is
            // fetched.
            arrangeViewForLoaded(contactList)
        }
    }

    private fun arrangeViewForLoaded(contactList: ContactList) {
        view?.hideLoading()

        // The list must be non-null here: a LOADED state with a null list throws, while an empty
        // one shows the empty warning.
        if (contactList.contactList!!.isEmpty()) {
            view?.showEmptyContactListWarning()
        } else {
            val contactListItems = mutableListOf<ContactListViewModel>(
                ContactListViewModel.SearchContact,
                ContactListViewModel.CreateContact,
            )
            contactListItems.addAll(convertContactListToViewModels(contactList.contactList))
            // Example: three contacts and a non-blank nextPageUrl give six rows (search, create,
            // three contacts, LoadMore); with a blank URL the LoadMore row is left off.
            if (contactList.nextPageUrl.isBlank()) {
                view?.showContactList(contactListItems)
            } else {
                view?.showContactList(contactListItems.plus(ContactListViewModel.LoadMore))
            }
        }
    }

    private fun arrangeViewForError(contactList: ContactList) {
        view?.hideLoading()

        // With nothing loaded, the whole screen shows the generic error; with contacts present,
        // the error concerns only the next page, so the rows are kept.
        if (contactList.contactList.isNullOrEmpty()) {
            view?.showGenericError()
        } else {
            view?.showLoadMoreError()
            // This should wait for the previous call to show LoadMoreError and then refresh the new contact list
            val headerRows = listOf(ContactListViewModel.SearchContact, ContactListViewModel.CreateContact)
            mainDispatcher.dispatch {
                view?.showContactList(headerRows + convertContactListToViewModels(contactList.contactList))

                // This should wait and add the Load More row again to the tail of the list
                mainDispatcher.dispatch {
                    // This update is posted from inside the first dispatched block, so it runs
                    // only after that block; the view gets the list without LoadMore, then with it
                    // again.
                    view?.showContactList(
                        (headerRows + convertContactListToViewModels(contactList.contactList))
                            .plus(ContactListViewModel.LoadMore)
                    )
                }
            }
        }
    }

    //region Click actions

    fun retry() {
        // The outcome of the refetch arrives later as a state update.
        contactListManager.getContactsList()
    }

    fun createContact() {
        navigator.navigateToCreateFullContact()
    }

    //endregion

    fun onLoadMore() {
        contactListManager.loadMoreContacts()
    }

    fun navigateToContactProfileView(bundle: Bundle) {
        navigator.navigateToContactProfileView(bundle)
    }

    fun navigateToContactPreCallView(
        key: String,
        contact: ContactListViewModel.Contact
    ) {
        navigator.navigateToContactPreCallView(key, contact)
    }

    private fun convertContactListToViewModels(contactList: List<FullContact>): List<ContactListViewModel.Contact> {
        return contactList.map { fullContact -> ContactListViewModel.Contact(fullContact) }
    }
}
