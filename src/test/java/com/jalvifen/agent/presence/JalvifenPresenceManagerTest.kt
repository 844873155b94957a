/*
 * Runs the presence manager with fake session and agent managers, a presence service that logs
 * each call, and a connection factory whose connections log connect, subscribe, listen and their
 * reverses into the same list. Loading an agent fetches a subscription, builds a connection, then
 * listens, connects and subscribes. Signing out disconnects and unlistens, and a stream error
 * tears the connection down and builds a new one. Status changes go through updatePresence, whose
 * result decides whether the new status shows at once or waits for the next real-time update. A
 * failed change restores the last status.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.account.Status
import com.jalvifen.agent.analytics.RecordingAnalyticsService
import com.jalvifen.agent.analytics.event.PresenceChangedEvent
import com.jalvifen.agent.presence.http.UpdateStatusResult
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.State.Name.LOADING
import com.jalvifen.agent.state.StateListener
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.io.IOException

/**
 * The presence manager with fakes for the session and agent it follows, the presence HTTP service
 * and the real-time (MQTT) connection.
 */
class JalvifenPresenceManagerTest {

    /**
     * A session manager whose signOut moves to idle with an empty Session. Its other operations do
     * nothing.
     */
    private class Sessions : SessionManager(ServiceErrorFactory(), State(IDLE, Session())) {
        fun signOut() = moveToIdle(Session())
        override fun setup() {}
        override fun clearAuthorization() {}
        override fun logout() {}
        override fun scheduleAuthenticationRefresh(periodicTimeInMinutes: Long) {}
        override fun removeAuthenticationRefreshSchedule() {}
    }

    private class Agents : AgentManager(ServiceErrorFactory(), State(IDLE)) {
        fun load(agent: Agent) = moveToLoaded(agent)
        override fun setup() {}
        override fun loadAgent() {}
    }

    /**
     * Inner, so each connection writes to the test's shared log, and the order across the service
     * and every connection can be asserted in one list.
     */
    private inner class Connection : RealTimePresenceService {
        var listener: PresenceUpdateListener? = null
        override fun connect() { log.add("connect") }
        override fun subscribe() { log.add("subscribe") }
        override fun registerListener(listener: PresenceUpdateListener) { this.listener = listener; log.add("listen") }
        override fun unregisterListener() { listener = null; log.add("unlisten") }
        override fun disconnect() { log.add("disconnect") }
    }

    /**
     * Three manual statuses of unknown type, carried by the agent below.
     */
    private val statuses = listOf("available", "away", "lunch").map {
        Status(it, it, Status.Type.UNKNOWN, "#000", autoSelect = false, manual = true)
    }
    private val agent = Agent("42", "7", Name("Ada"), "agent", statuses, 720, emptyList())

    private val log = mutableListOf<String>()
    private val connections = mutableListOf<Connection>()
    /**
     * Number of getPresenceSubscription calls that throw before one succeeds. With the
     * post-decrement, a value of 1 fails the first call (1 > 0) and passes the next (0 > 0 is
     * false).
     */
    private var subscriptionFailures = 0
    /**
     * Result of the next updatePresence. With the flag false the status shows at once; with it
     * true the manager waits in LOADING.
     */
    private var updateResult: () -> UpdateStatusResult = { UpdateStatusResult(false, SynchronousPresence("lunch")) }
    private val subscription = object : PresenceSubscription {}
    private val analytics = RecordingAnalyticsService()
    private val sessions = Sessions()
    private val agents = Agents()
    private val manager = JalvifenPresenceManager(
        sessions,
        agents,
        object : PresenceService {
            override fun updatePresence(agentId: String, statusId: String): UpdateStatusResult {
                log.add("update $agentId $statusId")
                return updateResult()
            }
            override fun getPresenceSubscription(agentId: String): PresenceSubscription {
                log.add("subscription $agentId")
                if (subscriptionFailures-- > 0) throw ServiceException(IOException("offline"))
                return subscription
            }
        },
        analytics,
        object : RealTimePresenceServiceFactory {
            override fun create(presenceSubscription: PresenceSubscription): RealTimePresenceService {
                // The factory must receive exactly the subscription that the service returned.
                assertEquals(subscription, presenceSubscription)
                return Connection().also { connections.add(it) }
            }
        },
        0,
        RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline()),
        ServiceErrorFactory()
    )
    private val states = mutableListOf<State<PresenceStatus>>()
    private val presence get() = states.last().value!!

    /**
     * The listener is registered before the agent loads, so states sees the LOADED state that
     * follows.
     */
    private fun start() {
        manager.setup()
        manager.registerListener(object : StateListener<PresenceStatus> {
            override fun onStateUpdate(state: State<PresenceStatus>) { states.add(state) }
        })
        agents.load(agent)
    }

    @Test
    fun `a loaded agent is subscribed to real-time presence, updates move the status, and sign-out disconnects`() {
        start()
        // Order on load: one subscription fetch, then listen, connect and subscribe on the new
        // connection.
        assertEquals(listOf("subscription 42", "listen", "connect", "subscribe"), log)
        assertEquals(LOADED, states.last().name)
        assertEquals("42", presence.agentId)
        // Before any real-time update arrives, the current status id is unknown.
        assertEquals("unknown", presence.currentStatus.id)

        connections.single().listener!!.onPresenceUpdate(MQTTPresence("away"))
        assertEquals("away", presence.currentStatus.id)
        // The analytics event pairs the previous status id with the new one.
        assertEquals(PresenceChangedEvent("unknown", "away"), analytics.events.last())

        log.clear()
        sessions.signOut()
        // Sign-out disconnects before unlistening, and then publishes IDLE.
        assertEquals(listOf("disconnect", "unlisten"), log)
        assertEquals(IDLE, states.last().name)
    }

    @Test
    fun `a failed subscription is retried and a broken stream subscribes afresh`() {
        subscriptionFailures = 1
        start()
        // With one failure the subscription is fetched twice, and only the second fetch goes on to
        // connect.
        assertEquals(listOf("subscription 42", "subscription 42", "listen", "connect", "subscribe"), log)

        log.clear()
        connections.single().listener!!.onPresenceUpdateError(IOException("connection lost"))
        // A stream error disconnects and unlistens the old connection, then fetches a new
        // subscription and builds a second connection. The first connection is left without a
        // listener.
        assertEquals(listOf("disconnect", "unlisten", "subscription 42", "listen", "connect", "subscribe"), log)
        assertEquals(2, connections.size)
        assertNull(connections.first().listener)
    }

    @Test
    fun `a status change shows at once, or waits for presence, or falls back to the last status`() {
        start()
        connections.single().listener!!.onPresenceUpdate(MQTTPresence("away"))

        manager.updateStatus("lunch")
        // The latest log line shows the update was sent for agent 42 with the chosen status id.
        assertEquals("update 42 lunch", log.last())
        assertEquals(LOADED, states.last().name)
        assertEquals("lunch", presence.currentStatus.id)

        updateResult = { UpdateStatusResult(true, SynchronousPresence("available")) }
        manager.updateStatus("available")
        // With the flag true, the manager stays LOADING until a real-time update confirms the
        // status.
        assertEquals(LOADING, states.last().name)
        connections.single().listener!!.onPresenceUpdate(MQTTPresence("available"))
        assertEquals("available", presence.currentStatus.id)

        updateResult = { throw ServiceException(IOException("offline")) }
        manager.updateStatus("away")
        // A failed update goes LOADING, then ERROR, then back to LOADED with the status held
        // before it, available.
        assertEquals(listOf(LOADING, ERROR, LOADED), states.takeLast(3).map { it.name })
        assertEquals("available", presence.currentStatus.id)
    }
}
