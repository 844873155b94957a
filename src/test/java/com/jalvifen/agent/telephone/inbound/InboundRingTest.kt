/*
 * Feeds Voice pushes into the Twilio voice service and reads the Call states
 * JalvifenInboundManager publishes through the InboundStack wiring. push idles the main looper
 * after each message so the handling it posts has finished before any assertion. The tests cover
 * how invite parameters choose call type and customer number, when a cancel becomes a missed call
 * or is ignored, and what accept, reject and hang-up publish and log.
 */
package com.jalvifen.agent.telephone.inbound

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Call.CallType.AGENT_TO_AGENT
import com.jalvifen.agent.telephone.Call.CallType.BLIND_TRANSFER
import com.jalvifen.agent.telephone.Call.CallType.NORMAL
import com.jalvifen.agent.telephone.Call.CallType.WARM_TRANSFER
import com.jalvifen.agent.telephone.InboundStack
import com.jalvifen.agent.telephone.invitePush
import com.jalvifen.agent.telephone.record
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Voice pushes through the Twilio voice service and ring converter into the inbound manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InboundRingTest {

    private val stack = InboundStack(RuntimeEnvironment.getApplication())
    /**
     * Recording starts at construction, so states[0] is the initial IDLE state; the ignored-cancel
     * test relies on that single entry.
     */
    private val states = stack.inbound.record()
    private val call: Call get() = states.last().value!!

    private fun push(message: RemoteMessage) {
        stack.voice.onNewMessage(message)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun `invite parameters choose the call type, and a cancel leaves a missed call of that type`() {
        val cases = listOf(
            // params, call type, customer number, agent-to-agent call id
            listOf("customer_phone_number=%2B14155550100", NORMAL, "+14155550100", ""),
            listOf("transfer_type=warm&customer_phone_number=%2B14155550100", WARM_TRANSFER, null, ""),
            listOf("transfer_type=BLIND", BLIND_TRANSFER, null, ""),
            listOf("transfer_type=&from_agent_id=agent-2&call_sid=CA-parent", AGENT_TO_AGENT, null, "CA-parent"),
            listOf("", NORMAL, null, "")
        )
        // Traced cases: a warm transfer drops the customer number even though the parameter is
        // present, and BLIND in capitals still gives BLIND_TRANSFER. An empty transfer_type with
        // from_agent_id gives AGENT_TO_AGENT and takes call_sid as agentToAgentCallId, and empty
        // params give NORMAL with a null number.
        cases.forEachIndexed { i, (params, type, number, agentCallId) ->
            val sid = "CA-type-$i"
            // The cast is needed because each row is a List<Any?>.
            push(invitePush(sid, params as String))
            assertEquals(State.Name.LOADED, states.last().name)
            assertEquals(listOf(sid, Call.Status.RINGING, type, number, agentCallId, Call.Direction.INBOUND),
                with(call) { listOf(providerId, status, callType, customerPhoneNumber, agentToAgentCallId, direction) })

            // A cancel publishes the MissedCall first and then IdleCall, so states[before] is the
            // missed call.
            val before = states.size
            push(invitePush(sid, params, cancelled = true))
            val missed = states[before].value!!
            assertEquals(listOf(sid, Call.Status.MISSED, type, number, agentCallId),
                with(missed) { listOf(providerId, status, callType, customerPhoneNumber, agentToAgentCallId) })
            assertEquals(IdleCall(), call)
        }
        // One call_ringing per invite; the cancels log nothing.
        assertEquals(List(cases.size) { "call_ringing" }, stack.analytics.events)
    }

    @Test
    fun `a cancel that overtakes its invite, and a cancel of another call, are ignored`() {
        // A cancel for an unknown sid publishes nothing, and the invite that follows for the same
        // sid also publishes no state.
        push(invitePush("CA-late", "", cancelled = true))
        push(invitePush("CA-late", ""))
        assertEquals(1, states.size)
        assertEquals(State.Name.IDLE, states.last().name)

        push(invitePush("CA-ring", ""))
        val ringing = states.size
        // A cancel whose sid differs from the ringing call publishes nothing and leaves the
        // ringing call in place.
        push(invitePush("CA-other", "", cancelled = true))
        assertEquals(ringing, states.size)
        assertEquals("CA-ring", call.providerId)
        assertEquals(Call.Status.RINGING, call.status)
        assertEquals(listOf("call_ringing"), stack.analytics.events)
    }

    @Test
    fun `accept and reject answer the invite, and only customer calls reach Looker and the call events`() {
        push(invitePush("CA-customer", "customer_phone_number=%2B14155550100"))
        // accept publishes ACCEPTED at once, the state is still ACCEPTED after the looper runs,
        // and the customer call's sid is passed once to registerCall.
        stack.inbound.accept()
        assertEquals(Call.Status.ACCEPTED, call.status)
        ShadowLooper.idleMainLooper()
        assertEquals(Call.Status.ACCEPTED, call.status)
        assertEquals(listOf("CA-customer"), stack.analytics.lookerCalls)

        // The clock starts at 1_000, so moving it to 61_000 before hang-up gives the expected
        // 60_000 duration.
        stack.clock.time = 61_000L
        stack.voice.hangUp()
        ShadowLooper.idleMainLooper()
        // Hang-up publishes FINISHED and then IdleCall, so the finished call is second to last.
        val finished = states[states.size - 2].value!!
        assertEquals(Call.Status.FINISHED, finished.status)
        assertEquals(60_000L, finished.duration)
        assertEquals(IdleCall(), call)

        // An agent-to-agent call is accepted too, but adds no sid to lookerCalls and no
        // call_accepted event.
        push(invitePush("CA-agent", "from_agent_id=agent-2&call_sid=CA-parent"))
        stack.inbound.accept()
        ShadowLooper.idleMainLooper()
        assertEquals(Call.Status.ACCEPTED, call.status)
        assertEquals(listOf("CA-customer"), stack.analytics.lookerCalls)
        stack.voice.hangUp()
        ShadowLooper.idleMainLooper()

        // Each reject publishes a MissedCall with that sid and then returns to IdleCall, whichever
        // kind of call it was.
        for ((sid, params) in listOf("CA-reject" to "customer_phone_number=%2B14155550100", "CA-reject-agent" to "from_agent_id=agent-2&call_sid=CA-p2")) {
            push(invitePush(sid, params))
            val before = states.size
            stack.inbound.reject()
            assertTrue(states.drop(before).any { it.value is MissedCall && it.value!!.providerId == sid })
            assertEquals(IdleCall(), call)
        }
        // Traced: customer ringing and accepted, agent ringing, customer ringing and rejected,
        // then agent ringing; the agent call's accept and reject log nothing.
        assertEquals(
            listOf("call_ringing", "call_accepted", "call_ringing", "call_ringing", "call_rejected", "call_ringing"),
            stack.analytics.events
        )
    }
}
