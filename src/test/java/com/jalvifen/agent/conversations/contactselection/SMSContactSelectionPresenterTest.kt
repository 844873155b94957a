/*
 * Runs the SMS contact selection presenter over real contact list and search managers that share
 * one dispatcher, and records the calls it makes to the view as strings. A proxy contact service
 * logs each method called and either answers a fixed list or fails on demand. The tests therefore
 * assert both what was requested and what the view was told, in order. Each test builds its own
 * presenter from a starting contact list. Registering the view replays the current state at once,
 * which is why the first log entries appear before any action.
 */
package com.jalvifen.agent.conversations.contactselection

import android.app.Application
import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contact.ContactService
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.FullContact
import com.jalvifen.agent.contactlist.JalvifenContactListManager
import com.jalvifen.agent.conversations.JalvifenSMSContactSearchManager
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.FeatureFlagRepository
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.ui.InlineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The SMS contact selection screen's presenter over the real contact list and SMS search managers; only the contact
 * service, the view and the unused collaborators are fakes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMSContactSelectionPresenterTest {

    /**
     * Keeps the view calls that matter here as strings. A shown list becomes its contact ids, with
     * LoadMore for any other item; the focus, keyboard and refresh calls are not logged.
     */
    private class RecordingView : SMSContactSearchView {
        val log = mutableListOf<String>()
        override fun showLoading() { log += "showLoading" }
        override fun hideLoading() { log += "hideLoading" }
        override fun showGenericError() { log += "showGenericError" }
        override fun showEmptyContactListWarning() { log += "showEmptyContactListWarning" }
        override fun showContactList(contactList: List<ContactListViewModel>) {
            log += "list " + contactList.map { if (it is ContactListViewModel.Contact) it.contactId else "LoadMore" }
        }
        override fun showLoadMoreError() { log += "showLoadMoreError" }
        override fun hideContactList() { log += "hideContactList" }
        override fun removeSearchFocus() {}
        override fun hideKeyboard() {}
        override fun showRefresh() {}
        override fun hideRefresh() {}
    }

    /**
     * Stands in for a collaborator these paths must not touch: any call throws, naming the method.
     * The reified T supplies the interface class, which requires inline.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            throw UnsupportedOperationException(method.name)
        } as T

    private var failing = false
    private val serviceCalls = mutableListOf<String>()
    /**
     * Logs the method name before the failure check, so failed calls are still counted. Only the
     * full list and the search are answered. The next-page call is reached only while failing is
     * set, so it throws the server error before the method is matched.
     */
    private val contactService = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContactService::class.java)) { _, method, _ ->
        serviceCalls += method.name
        if (failing) throw IllegalStateException("server down")
        when (method.name) {
            "getContactsListByNameOrdered" -> ContactList(listOf(contact("c1"), contact("c2")))
            "getContactListByPhoneOrName" -> ContactList(listOf(contact("s1")))
            else -> throw UnsupportedOperationException(method.name)
        }
    } as ContactService

    /**
     * An empty phone gives a contact that the SMS screen leaves out.
     */
    private fun contact(id: String, phone: String = "+1555$id") = FullContact(id, Name("Contact $id"), _phones = listOf(phone))

    /**
     * Every flag reads true and setup does nothing, which is enough for the real contact list
     * manager.
     */
    private val featureFlagManager = object : FeatureFlagManager(ServiceErrorFactory(), State<List<FeatureFlag>>(State.Name.IDLE)) {
        override fun setup() {}
        override fun getFeatureFlagValue(featureName: String) = true
        override fun getRequiredFeatureFlags() = ""
        override fun clearFlags() {}
    }
    private val agentManager = object : AgentManager(ServiceErrorFactory(), State<Agent>(State.Name.IDLE)) {
        override fun setup() {}
        override fun loadAgent() {}
    }

    /**
     * A contact list whose contactList is null starts the manager IDLE; any other list starts it
     * LOADED with that list. The presenter's first argument is null, and navigation is never used.
     */
    private fun presenter(contactList: ContactList): Pair<SMSContactSelectionPresenter, RecordingView> {
        val dispatcher = InlineDispatcher()
        val contactListManager = JalvifenContactListManager(
            featureFlagManager, unused<FeatureFlagRepository>(), contactService, agentManager, dispatcher,
            ServiceErrorFactory(), State(if (contactList.contactList == null) State.Name.IDLE else State.Name.LOADED, contactList)
        )
        val searchManager = JalvifenSMSContactSearchManager(contactService, dispatcher, ServiceErrorFactory())
        val presenter = SMSContactSelectionPresenter(null, contactListManager, searchManager, unused<Navigator>(), dispatcher)
        val view = RecordingView()
        presenter.addListener(view)
        return presenter to view
    }

    @Test
    fun `a failed search with nothing listed shows the generic error, clearing it brings the contact list back`() {
        val (presenter, view) = presenter(ContactList(enabled = true))
        // The IDLE state, replayed on registration, shows loading and hides the list.
        assertEquals(listOf("showLoading", "hideContactList"), view.log)

        // Two characters are below the search length, so no request is made and the call returns
        // true.
        assertTrue("a too short term is not searched", presenter.onSearchTerm("an"))
        assertEquals(emptyList<String>(), serviceCalls)

        view.log.clear()
        failing = true
        // Three characters are searched. While the service fails, the call returns false, and with
        // nothing listed the view gets the generic error.
        assertFalse(presenter.onSearchTerm("ann"))
        assertEquals(listOf("getContactListByPhoneOrName"), serviceCalls)
        assertEquals(listOf("showLoading", "hideContactList", "hideLoading", "showGenericError"), view.log)

        view.log.clear()
        failing = false
        // Clearing falls back to the full name-ordered list, which now succeeds and shows c1 and
        // c2.
        presenter.clearResults()
        assertEquals(listOf("getContactListByPhoneOrName", "getContactsListByNameOrdered"), serviceCalls)
        assertEquals(listOf("showLoading", "hideContactList", "hideLoading", "list [c1, c2]"), view.log)

        // The swipe refresh fetches the list again.
        presenter.loadContacts()
        assertEquals(listOf("getContactListByPhoneOrName", "getContactsListByNameOrdered", "getContactsListByNameOrdered"), serviceCalls)
    }

    @Test
    fun `a failed further page keeps the listed contacts and offers to load more again`() {
        // The next-page link is what adds the LoadMore item after c1.
        val listed = ContactList(listOf(contact("c1"), contact("c2", phone = "")), "https://backend.test/p2", enabled = true)
        val (presenter, view) = presenter(listed)
        // Contacts without a phone number cannot get an SMS, so they are not offered.
        assertEquals(listOf("hideLoading", "list [c1, LoadMore]"), view.log)

        view.log.clear()
        failing = true
        // The page request fails with the service's error, because failing is checked before the
        // method is matched.
        presenter.onLoadMore()
        assertEquals(listOf("getContactsListNextPage"), serviceCalls)
        assertFalse(view.log.contains("showGenericError"))
        // The error round shows the load-more error, then the list without LoadMore, then the list
        // with it again. LOADED then restores the plain list, and the generic error never appears.
        assertEquals(
            listOf(
                "hideLoading", "list [c1, LoadMore]", // LOADING keeps the list
                "hideLoading", "showLoadMoreError", "list [c1]", "list [c1, LoadMore]", // ERROR
                "hideLoading", "list [c1, LoadMore]" // back to LOADED
            ),
            view.log
        )
    }
}
