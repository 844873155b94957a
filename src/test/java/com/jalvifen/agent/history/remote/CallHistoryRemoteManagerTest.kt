/*
 * Runs the call-history remote manager against a local HTTP server, with the real HTTP service,
 * query converter and shared-preferences filter persistence. start builds a fresh manager over the
 * same preference file, so a later start shows what earlier ones saved. The first test checks how
 * the chosen filter maps to the filter_by and call_type query parameters. It also checks that the
 * filter survives restarts, falls back after a failed load, and is narrowed when the agent's
 * call-history permission shrinks. The second test checks that loadMoreItems follows the next link
 * in _links until it is gone.
 */
package com.jalvifen.agent.history.remote

import android.content.Context
import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.history.remote.CallHistoryFilterType.MY_AGENT
import com.jalvifen.agent.history.remote.CallHistoryFilterType.MY_RING_GROUPS
import com.jalvifen.agent.history.remote.filters.ActivityFilterError
import com.jalvifen.agent.history.remote.http.CallHistoryFilterQueryParameterConverter
import com.jalvifen.agent.history.remote.http.HttpCallHistoryRemoteService
import com.jalvifen.agent.history.remote.local.CallHistoryFilterJsonSerializer
import com.jalvifen.agent.history.remote.local.SharedPreferencesCallHistoryFilterPersistence
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.InlineDispatcher
import com.jalvifen.agent.ui.LocalServer
import com.jalvifen.agent.ui.json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallHistoryRemoteManagerTest {

    /**
     * An agent manager loaded by hand, so each test can set which call-history permission the
     * agent holds.
     */
    private class Agents : AgentManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun loadAgent() {}
        fun load(vararg permissions: Agent.Permission) =
            moveToLoaded(Agent("a1", "acc1", Name("Me"), "agent", emptyList(), 30, permissions.toList()))
    }

    private var failing = false
    /**
     * Paths ending in /page2 get the last page. Any other path gets a first page of i1 and i2,
     * whose next link points at page2. While failing is set, every answer is a 500 error body.
     */
    private val server: LocalServer = LocalServer { request ->
        when {
            failing -> json("""{"code":"500","message":"down"}""", 500)
            request.path.endsWith("/page2") -> json(page("i3", next = null))
            else -> json(page("i1", "i2", next = "${baseUrl}callbar/mobile-app/activities/page2?cursor=c2"))
        }
    }
    /**
     * A getter, because the server's handler uses it before server is assigned. The lookup only
     * happens when a request arrives, by which time server exists.
     */
    private val baseUrl: String get() = server.baseUrl
    private val agents = Agents()

    @After
    fun tearDown() = server.close()

    /** One start of the app: a new manager, service and persistence over the same preference file. */
    private fun start(): Pair<JalvifenCallHistoryRemoteManager, MutableList<State<RemoteCallHistoryState>>> {
        // The same preference name is used on each start, so every start reads what earlier starts
        // in the same test wrote.
        val preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("CALL_HISTORY_FILTER_PERSISTENCE_PREFERENCE", Context.MODE_PRIVATE)
        // The 20 passed here shows up as per_page=20 at the head of every query below.
        val service = HttpCallHistoryRemoteService(server.baseUrlProvider, 20, server.executor,
            CallHistoryRemoteJsonObjectConverter(), CallHistoryFilterQueryParameterConverter())
        val manager = JalvifenCallHistoryRemoteManager(service, InlineDispatcher(), agents,
            SharedPreferencesCallHistoryFilterPersistence(preferences, CallHistoryFilterJsonSerializer()), ServiceErrorFactory())
        val states = mutableListOf<State<RemoteCallHistoryState>>()
        manager.setup()
        manager.registerListener(object : StateListener<RemoteCallHistoryState> {
            override fun onStateUpdate(state: State<RemoteCallHistoryState>) { states.add(state) }
        })
        return manager to states
    }

    /**
     * Query parameters of the latest request, compared as an ordered list, so the order the
     * service appends them in matters.
     */
    private val lastQuery get() = server.requests.last().query

    @Test
    fun `a chosen filter is sent as filter_by, kept for the next start and narrowed to the agent's permission`() {
        val (first, firstStates) = start()
        agents.load(Agent.Permission.CALL_HISTORY_ALL)
        // With CALL_HISTORY_ALL and nothing saved yet, the filter starts as NonFiltered and no
        // filter_by is sent.
        assertEquals(CallHistoryFilter.NonFiltered, firstStates.last().value!!.callHistoryFilter)
        first.loadCalls()
        assertEquals(listOf("per_page=20"), lastQuery)

        first.filterCalls(CallHistoryFilter.Filtered(setOf(MY_AGENT, MY_RING_GROUPS)))
        // Choosing both MY_AGENT and MY_RING_GROUPS sends only filter_by=my_user_id.
        assertEquals(listOf("per_page=20", "filter_by=my_user_id"), lastQuery)
        first.filterCalls(CallHistoryFilter.Filtered(setOf(MY_RING_GROUPS)))

        // A filter whose load fails is reported, the previous one comes back, and nothing is saved.
        failing = true
        first.filterCalls(CallHistoryFilter.NonFiltered)
        // The error state comes second to last. The last state restores the ring-groups filter,
        // and the second start shows that this is still the saved value.
        assertEquals(ActivityFilterError, firstStates[firstStates.size - 2].error)
        assertEquals(CallHistoryFilter.Filtered(setOf(MY_RING_GROUPS)), firstStates.last().value!!.callHistoryFilter)
        failing = false

        val (second, secondStates) = start()
        assertEquals(CallHistoryFilter.Filtered(setOf(MY_RING_GROUPS)), secondStates.last().value!!.callHistoryFilter)
        second.loadMissedCalls()
        // call_type=missed comes before filter_by, and the filter restored from preferences
        // applies without being chosen again.
        assertEquals(listOf("per_page=20", "call_type=missed", "filter_by=my_ring_groups"), lastQuery)
        second.filterCalls(CallHistoryFilter.Filtered(setOf(MY_AGENT, MY_RING_GROUPS)))
        assertEquals(listOf("per_page=20", "call_type=missed", "filter_by=my_user_id"), lastQuery)

        agents.load(Agent.Permission.CALL_HISTORY_RING_GROUPS)
        // With only the ring-groups permission, the filter of MY_AGENT plus MY_RING_GROUPS becomes
        // Filtered(MY_AGENT). With only the agent permission it becomes NonFiltered.
        assertEquals(CallHistoryFilter.Filtered(setOf(MY_AGENT)), secondStates.last().value!!.callHistoryFilter)
        assertEquals(CallHistoryPermission.RING_GROUPS, secondStates.last().value!!.callHistoryPermission)
        agents.load(Agent.Permission.CALL_HISTORY_AGENT)
        assertEquals(CallHistoryFilter.NonFiltered, secondStates.last().value!!.callHistoryFilter)

        agents.load(Agent.Permission.CALL_HISTORY_ALL)
        second.filterCalls(CallHistoryFilter.NonFiltered)
        assertEquals(listOf("per_page=20", "call_type=missed"), lastQuery)
        // A third start reads NonFiltered, so clearing the filter is saved as well.
        val (_, thirdStates) = start()
        assertEquals(CallHistoryFilter.NonFiltered, thirdStates.last().value!!.callHistoryFilter)
    }

    @Test
    fun `more items follow the next link and append until the last page`() {
        val (manager, states) = start()
        agents.load(Agent.Permission.CALL_HISTORY_ALL)
        manager.loadCalls()
        // The next link is kept exactly as given in _links: an absolute URL with its cursor.
        assertEquals("${baseUrl}callbar/mobile-app/activities/page2?cursor=c2",
            states.last().value!!.callHistoryRemoteList.nextPageUrl)

        manager.loadMoreItems()
        val request = server.requests.last()
        assertEquals("/callbar/mobile-app/activities/page2", request.path)
        assertTrue(request.query.contains("cursor=c2"))
        val list = states.last().value!!.callHistoryRemoteList
        // Page two's i3 is appended after i1 and i2, and its missing next link leaves nextPageUrl
        // null.
        assertEquals(listOf("i1", "i2", "i3"), list.calls.map { it.interactionId })
        assertEquals(null, list.nextPageUrl)

        val requestCount = server.requests.size
        val stateCount = states.size
        // With no next page, loadMoreItems sends no request and publishes no state.
        manager.loadMoreItems()
        assertEquals(requestCount, server.requests.size)
        assertEquals(stateCount, states.size)
    }

    /**
     * Builds one activities page. A null next leaves _links as an empty object, which is how the
     * last page is marked.
     */
    private fun page(vararg ids: String, next: String?) = """{"_links":{${next?.let { "\"next\":\"$it\"" } ?: ""}},
        "activities":[${ids.joinToString(",") { id ->
            """{"interaction_id":"$id","call_type":"INBOUND","contact":{"name":"Ann","phone_number":"+15550100"},
            "started_at":"2024-01-02T10:11:12Z","duration":30,"agent":{"name":"Me","is_me":true}}"""
        }}]}"""
}
