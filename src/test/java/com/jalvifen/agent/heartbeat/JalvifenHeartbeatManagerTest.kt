/*
 * Drives the heartbeat manager from a hand-set presence manager and a fake telephone manager, then
 * counts how many heartbeats the stub service sends and which HearbeatEvent values analytics
 * records. A heartbeat goes out on the first loaded presence, on moving from an offline status to
 * another status, and once per accepted call id. The event carries now minus the previous
 * successful heartbeat time, or 0 when there is none. The clock returns the mutable now field and
 * the trampoline dispatcher runs work inline, so each assertion sees the outcome of the call just
 * before it.
 */
package com.jalvifen.agent.heartbeat

import com.jalvifen.agent.account.Status
import com.jalvifen.agent.analytics.RecordingAnalyticsService
import com.jalvifen.agent.analytics.event.HearbeatEvent
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.presence.PresenceManager
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.presence.SynchronousPresence
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.ERROR
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.telephone.InOutTelephone
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test

class JalvifenHeartbeatManagerTest {

    /**
     * A presence manager whose state the test sets directly: show loads a status for agent 42,
     * picked from the shared statuses list, and stop goes back to idle with an empty
     * PresenceStatus.
     */
    private class Presences : PresenceManager(ServiceErrorFactory(), State(IDLE, PresenceStatus())) {
        fun show(statusId: String) = moveToLoaded(PresenceStatus("42", statuses, SynchronousPresence(statusId)))
        fun stop() = moveToIdle(PresenceStatus())
        override fun setup() {}
        override fun updateStatus(statusId: String) {}
    }

    /**
     * An inbound call that is already accepted. Only providerId varies between instances, and the
     * last test shows that a repeated id sends nothing new.
     */
    private class AcceptedCall(override val providerId: String) : Call() {
        override val status = Call.Status.ACCEPTED
        override val startTimestamp = 0L
        override val stopTimestamp = 0L
        override val customerPhoneNumber: String? = null
        override val direction = Call.Direction.INBOUND
        override val providerAgentId = "agent-leg"
        override val callType = Call.CallType.NORMAL
        override val agentToAgentCallId = ""
        override val muted = false
    }

    private companion object {
        val statuses = listOf(
            Status("available", "Available", Status.Type.AVAILABLE, "#0f0", autoSelect = false),
            Status("away", "Away", Status.Type.AWAY, "#ff0", autoSelect = false),
            Status("offline", "Offline", Status.Type.OFFLINE, "#000", autoSelect = false)
        )
    }

    /**
     * Milliseconds returned by the fake clock's now and elapsedTime(). Tests move it forward to
     * set the gap reported in each HearbeatEvent.
     */
    private var now = 10_000L
    /**
     * When true, the stub service throws, so the manager has to turn a failed send into an ERROR
     * state.
     */
    private var sendFails = false
    private var sent = 0
    private val analytics = RecordingAnalyticsService()
    private val presences = Presences()
    private val telephones = FakeTelephoneManager()
    private val manager = JalvifenHeartbeatManager(
        presences,
        telephones,
        object : HeartBeatService {
            override fun sendHeartbeat() { if (sendFails) throw IllegalStateException("down") else sent++ }
        },
        object : Clock {
            override fun now() = now
            override fun elapsedTime() = now
            override fun elapsedTime(timestamp: Long) = timestamp
            override fun isToday(timestamp: Long) = false
            override fun isYesterday(timestamp: Long) = false
        },
        analytics,
        RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline()),
        ServiceErrorFactory()
    )
    private val states = mutableListOf<State<Heartbeat>>()

    /**
     * setup runs before the listener is registered. From then on, states gathers every Heartbeat
     * state published.
     */
    init {
        manager.setup()
        manager.registerListener(object : StateListener<Heartbeat> {
            override fun onStateUpdate(state: State<Heartbeat>) { states.add(state) }
        })
    }

    @Test
    fun `a heartbeat goes out on the first presence and on leaving offline, with the time since the last one`() {
        presences.show("available")
        assertEquals(1, sent)
        // This is the first heartbeat, so there is no earlier one to measure from and the event
        // carries 0.
        assertEquals(HearbeatEvent(0), analytics.events.last())

        now = 20_000L
        presences.show("away")
        presences.show("offline")
        // Moving from available to away, and from away to offline, sends nothing. Only leaving
        // offline does.
        assertEquals(1, sent)

        now = 70_000L
        presences.show("available")
        assertEquals(2, sent)
        // 70_000 minus the previous heartbeat at 10_000 gives 60_000. The away and offline changes
        // at 20_000 play no part.
        assertEquals(HearbeatEvent(60_000), analytics.events.last())

        // Presence ending resets the heartbeat, so the next presence is a first one again.
        presences.stop()
        presences.show("away")
        assertEquals(3, sent)
        assertEquals(HearbeatEvent(0), analytics.events.last())
    }

    @Test
    fun `a failed heartbeat is an error that keeps the presence but not the time`() {
        sendFails = true
        presences.show("offline")

        // The failed send publishes ERROR and then LOADED. The loaded value keeps the presence but
        // holds time 0, not the clock value.
        assertEquals(listOf(ERROR, LOADED), states.takeLast(2).map { it.name })
        assertEquals(Heartbeat(0, PresenceStatus("42", statuses, SynchronousPresence("offline"))), states.last().value)

        sendFails = false
        now = 40_000L
        presences.show("available")
        // No event was recorded for the failed send and its time was not kept, so the first
        // success at 40_000 reports 40_000 minus 0.
        assertEquals(HearbeatEvent(40_000), analytics.events.single())
    }

    @Test
    fun `each accepted call sends one heartbeat`() {
        presences.show("available")
        now = 25_000L
        // The same call id published twice sends one heartbeat, so sent rises from 1 to 2, not 3.
        telephones.publish(InOutTelephone(inboundCall = AcceptedCall("call-1")))
        telephones.publish(InOutTelephone(inboundCall = AcceptedCall("call-1")))
        assertEquals(2, sent)
        // 25_000 minus the heartbeat at 10_000 from the first presence gives 15_000.
        assertEquals(HearbeatEvent(15_000), analytics.events.last())

        telephones.publish(InOutTelephone(inboundCall = AcceptedCall("call-2")))
        assertEquals(3, sent)
    }
}
