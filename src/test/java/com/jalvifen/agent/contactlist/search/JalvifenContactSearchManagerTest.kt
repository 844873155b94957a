/*
 * Runs JalvifenContactSearchManager over the real HttpContactService and SQLite persistence, with
 * a fake agent manager, a ticking clock and an inline dispatcher, so every call settles before it
 * returns. The interceptor records each URL and answers with one contact, whose id counts the
 * requests so far, plus an optional next link, or with an error body when responseCode is not 200.
 * Tests read the recorded query parameters and the last published ContactList state. One test
 * follows filter detection, one follows paging and failures, and one follows the per-agent
 * recent-term storage.
 */
package com.jalvifen.agent.contactlist.search

import android.app.Application
import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.contact.http.ContactJsonObjectConverter
import com.jalvifen.agent.contact.http.HttpContactService
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactList.SearchFilter
import com.jalvifen.agent.http.OkHttpExecutor
import com.jalvifen.agent.json.JsonObjectConverter
import com.jalvifen.agent.regionalconfiguration.BaseURLProvider
import com.jalvifen.agent.sqlite.AgentSQLiteOpenHelper
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.InlineDispatcher
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The contact search as the app joins it: JalvifenContactSearchManager over the real HttpContactService (its requests
 * answered by an OkHttp interceptor, no network) and SQLiteContactSearchPersistence over the app's AgentSQLiteOpenHelper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class JalvifenContactSearchManagerTest {

    /**
     * load publishes a LOADED agent with the given id and drop returns to IDLE with no agent,
     * letting a test switch the current agent mid-test.
     */
    private class FakeAgentManager : AgentManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun loadAgent() {}
        fun load(id: String) = moveToLoaded(Agent(id, "account", Name("Agent"), "agent", emptyList(), 10, emptyList()))
        fun drop() = moveToIdle(null)
    }

    /**
     * now() returns 1000, 1001, 1002 and so on, so terms saved one after another get strictly
     * rising timestamps and a fixed newest-first order.
     */
    private class TickingClock : Clock {
        private var time = 1_000L
        override fun now() = time++
        override fun elapsedTime() = 0L
        override fun elapsedTime(timestamp: Long) = 0L
        override fun isToday(timestamp: Long) = false
        override fun isYesterday(timestamp: Long) = false
    }

    private val requests = mutableListOf<HttpUrl>()
    private var responseCode = 200
    private var nextHref: String? = null

    /**
     * The request is recorded before this runs, so the first answer carries contact "c1" and the
     * second "c2".
     */
    private fun contactsBody(): String {
        val links = nextHref?.let { """{"next":{"href":"$it"}}""" } ?: "{}"
        return """{"_embedded":{"contacts":[{"id":"c${requests.size}","name":"Ann Lee","phones":[{"number":"+15550100"}]}]},
            "_links":$links}"""
    }

    private val httpClient = OkHttpClient.Builder().addInterceptor { chain ->
        requests += chain.request().url()
        val body = if (responseCode == 200) contactsBody() else """{"code":"server_error","message":"down"}"""
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(responseCode).message("")
            .body(ResponseBody.create(MediaType.get("application/json"), body)).build()
    }.build()

    private val contactService = HttpContactService(
        object : BaseURLProvider { override fun getBaseUrl() = "https://backend.test/" },
        OkHttpExecutor(httpClient, JsonObjectConverter()),
        ContactJsonObjectConverter()
    )

    private val context = RuntimeEnvironment.getApplication()
    private val agentManager = FakeAgentManager()
    /**
     * Uses the same database name and version as the agent recent-search test.
     */
    private val persistence = SQLiteContactSearchPersistence(AgentSQLiteOpenHelper(context, "agent_db", 7))

    private val manager = JalvifenContactSearchManager(
        agentManager, contactService, persistence, 3, TickingClock(), InlineDispatcher(), ServiceErrorFactory()
    )
    private val seen = mutableListOf<State<ContactList>>()

    init {
        manager.registerListener(object : StateListener<ContactList> {
            override fun onStateUpdate(state: State<ContactList>) { seen += state }
        })
    }

    private fun state() = seen.last()

    private fun lastQuery(): Map<String, String?> =
        requests.last().let { url -> url.queryParameterNames().associateWith { url.queryParameter(it) } }

    @Test
    fun `free text picks its filter, the filter is kept for the next search until the term is cleared`() {
        manager.initContactList()

        // A term with an e-mail shape is sent as the "emails.loose" parameter, and EMAIL becomes
        // the list's filter.
        manager.searchContactsWithSearchFilterDetection("ann@example.com")
        assertEquals("/callbar/contacts", requests.last().encodedPath())
        assertEquals(mapOf("page" to "1", "emails.loose" to "ann@example.com"), lastQuery())
        assertEquals(State.Name.LOADED, state().name)
        assertEquals(SearchFilter.EMAIL, state().value!!.searchFilter)
        assertEquals("Ann Lee", state().value!!.contactList!!.single().name.full)

        // With a filter in place, even an e-mail-less term stays on it.
        manager.searchContactsWithSearchFilterDetection("Bob")
        assertEquals(mapOf("page" to "1", "emails.loose" to "Bob"), lastQuery())

        val detected = listOf(
            "+1 (555) 010-0100" to ("phones.loose" to SearchFilter.PHONE),
            "555 Main" to ("name.loose" to SearchFilter.NAME)
        )
        for ((term, expected) in detected) {
            // Clearing the term resets the filter to null, so the next free-text search detects
            // its filter afresh.
            manager.setSearchTerm("")
            assertNull(state().value!!.searchFilter)
            manager.searchContactsWithSearchFilterDetection(term)
            assertEquals(term, mapOf("page" to "1", expected.first to term), lastQuery())
            assertEquals(term, expected.second, state().value!!.searchFilter)
        }

        // A chip search sets its own filter, which free text then keeps.
        manager.searchContactsByCompany("Acme & Co")
        manager.searchContactsWithSearchFilterDetection("555")
        assertEquals(mapOf("page" to "1", "company.loose" to "555"), lastQuery())
    }

    @Test
    fun `more results follow the next link and are appended, a failed page keeps the list`() {
        // The first page carries this next link; it is cleared before loading more, so the second
        // page has none.
        nextHref = "https://backend.test/callbar/contacts?page=2&name.loose=Ann"
        manager.initContactList()
        manager.searchContactsByName("Ann")
        nextHref = null

        manager.loadMoreContacts()
        // The next link is requested verbatim, not rebuilt from the filter.
        assertEquals("https://backend.test/callbar/contacts?page=2&name.loose=Ann", requests.last().toString())
        val loaded = state().value!!
        // The second page's contact is appended after the first, and the filter carries over.
        assertEquals(listOf("c1", "c2"), loaded.contactList!!.map { it.id })
        assertEquals("", loaded.nextPageUrl)
        assertEquals(SearchFilter.NAME, loaded.searchFilter)

        // The last page asks for nothing more.
        manager.loadMoreContacts()
        // An empty next-page URL means loadMoreContacts sends nothing, so the count stays at two.
        assertEquals(2, requests.size)

        // A failing page: ERROR is published, then the state settles back on LOADED with the same list.
        nextHref = "https://backend.test/callbar/contacts?page=2"
        manager.searchContactsByName("Ann")
        responseCode = 500
        val from = seen.size
        manager.loadMoreContacts()
        assertEquals(listOf(State.Name.LOADING, State.Name.ERROR, State.Name.LOADED), seen.drop(from).map { it.name })
        // The failed page leaves the one contact from the new "Ann" search in place.
        assertEquals(1, state().value!!.contactList!!.size)

        // A failing search ends in ERROR with the results cleared.
        manager.searchContactsByName("Bob")
        assertEquals(State.Name.ERROR, state().name)
        assertNull(state().value!!.contactList)
    }

    @Test
    fun `searched terms are kept per agent, newest first, limited and matched by prefix`() {
        manager.setup()
        manager.initContactList()

        // No agent yet: nothing is saved.
        manager.searchContactsByName("Nobody")

        agentManager.load("agent-1")
        // The padded "  Anna " is saved trimmed, and the blank term is not saved at all, as the
        // final read shows.
        for (term in listOf("  Anna ", "Andrew", "Bob", "Carl", "   ")) {
            manager.searchContactsWithSearchFilterDetection(term)
            manager.setSearchTerm("")
        }
        manager.searchContactsByName("Anna") // searched again: moves to the front
        manager.setSearchTerm("")
        // Three terms with an empty prefix: Andrew, the oldest, is cut off.
        assertEquals(listOf("Anna", "Carl", "Bob"), state().value!!.searchRecentTerms)

        manager.setSearchTerm("AN")
        // The prefix matches case-insensitively, while the state keeps the term exactly as typed.
        assertEquals(listOf("Anna", "Andrew"), state().value!!.searchRecentTerms)
        assertEquals("AN", state().value!!.searchTerm)

        agentManager.load("agent-2")
        manager.setSearchTerm("")
        // agent-2 starts with no recent terms, since terms are stored per agent id.
        assertEquals(emptyList<String>(), state().value!!.searchRecentTerms)
        manager.searchContactsByName("Zed")

        agentManager.drop()
        // Searched with no agent loaded, so this term is not stored either.
        manager.searchContactsByName("Dropped")

        // The terms are in the database file, read again through a new helper (limit 0 = all).
        val reopened = SQLiteContactSearchPersistence(AgentSQLiteOpenHelper(context, "agent_db", 7))
        assertEquals(listOf("Anna", "Carl", "Bob", "Andrew"), reopened.getSearchTerms("agent-1", "", 0))
        assertEquals(listOf("Zed"), reopened.getSearchTerms("agent-2", "", 0))
    }
}
