/*
 * Drives call-information pushes end to end, from PushCallInformationService through its converter
 * into JalvifenCallInformationManager, and checks the states the manager reports. A fake telephone
 * publishes the agent's current outbound call, and the push service receives the messages. The
 * manager is set up while the test is built, so device registration has already happened when a
 * test body starts. The recorded state list holds only IDLE until a push is accepted. Tests check
 * which pushes are accepted: only complete ones for the current call, and only while the polling
 * flag is off.
 */
package com.jalvifen.agent.telephone.information

import android.app.Application
import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.featureflag.JalvifenFeatureFlagRepository
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.FakeAgentManager
import com.jalvifen.agent.telephone.FakeFeatureFlagManager
import com.jalvifen.agent.telephone.FakeSessionManager
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.telephone.InOutTelephone
import com.jalvifen.agent.telephone.NoPolling
import com.jalvifen.agent.telephone.Tokens
import com.jalvifen.agent.telephone.callInformationConverter
import com.jalvifen.agent.telephone.callInformationPush
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.inlineDispatcher
import com.jalvifen.agent.telephone.invitePush
import com.jalvifen.agent.telephone.record
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Call-information pushes through the push service and its converter into the call-information manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushCallInformationTest {

    /**
     * Holds the agent's current call, which onCall publishes; a push counts only when its id
     * matches it, as CA9 against CA1 shows.
     */
    private val telephone = FakeTelephoneManager()
    /**
     * Polling starts off, so the manager takes the push path; the second test switches the flag
     * while the test runs.
     */
    private val flags = FakeFeatureFlagManager(polling = false)
    private val push = PushCallInformationService(callInformationConverter())
    /**
     * Each DeviceService call appends "push <agent> <token>" or "polling <agent> <token>", so a
     * test can assert which channel setup used and how often.
     */
    private val registrations = mutableListOf<String>()
    /**
     * setup runs inside apply, so registration and listener wiring are done before any test body
     * runs.
     */
    private val manager = JalvifenCallInformationManager(
        FakeSessionManager(), FakeAgentManager(), telephone, flags, JalvifenFeatureFlagRepository(),
        object : DeviceService {
            override fun register(agentId: String, deviceToken: String) {
                registrations.add("push $agentId $deviceToken")
            }
            override fun registerPolling(agentId: String, deviceToken: String) {
                registrations.add("polling $agentId $deviceToken")
            }
        },
        Tokens, push, NoPolling, Tokens, 5L, inlineDispatcher(), ServiceErrorFactory()
    ).apply { setup() }
    /**
     * Attached after setup, so the list holds the current state and every later update.
     */
    private val states = manager.record()

    /**
     * agentToAgentCallId picks the call type: empty gives NORMAL, anything else AGENT_TO_AGENT, so
     * one helper publishes both kinds of current call.
     */
    private fun onCall(providerId: String, agentToAgentCallId: String = "") = telephone.publish(
        InOutTelephone(
            outboundCall = DialingCall(
                agentId = "agent-1", status = Call.Status.ACCEPTED, providerId = providerId, agentToAgentCallId = agentToAgentCallId,
                callType = if (agentToAgentCallId.isEmpty()) Call.CallType.NORMAL else Call.CallType.AGENT_TO_AGENT
            )
        )
    )

    /**
     * Copies the message's data and applies each pair: a null value removes that key and any other
     * value sets it. For example, "id" to null yields a push with no id.
     */
    private fun RemoteMessage.with(vararg changes: Pair<String, String?>) =
        RemoteMessage(data.toMutableMap().apply { changes.forEach { (k, v) -> if (v == null) remove(k) else put(k, v) } })

    @Test
    fun `only a complete call-information push for the current call becomes its call information`() {
        // Setup registered exactly once, on the push channel, because polling is off.
        assertEquals(listOf("push agent-1 push-token"), registrations)
        onCall("CA1")

        // Not call information itself; its URL-encoded customer number (%2B for +) matches the
        // contact number expected below.
        push.onNewMessage(invitePush("CA1", "customer_phone_number=%2B14155550100"))
        // One push per key, each missing just that key; none of these five incomplete pushes may
        // change the state.
        for (key in listOf("direction", "via_phone_number", "call_type", "id", "provider_call_id")) {
            push.onNewMessage(callInformationPush("CA1", "CA-leg").with(key to null))
        }
        // Complete, but for CA9 while CA1 is the current call, so it is ignored too.
        push.onNewMessage(callInformationPush("CA9", "CA-leg"))
        // Still only the initial IDLE state, after all seven rejected pushes.
        assertEquals(listOf(State.Name.IDLE), states.map { it.name })

        // The first acceptable push: complete and for CA1, so the state moves to LOADED with the
        // value below.
        push.onNewMessage(callInformationPush("CA1", "CA-leg"))
        assertEquals(
            NormalCallInformation(
                providerCallId = "CA1", callDirection = Call.Direction.INBOUND, callStatus = Call.Status.ACCEPTED,
                viaPhoneNumber = "+15550001111", providerAgentCallId = "CA-leg", ringGroups = listOf("Sales"),
                contact = MultipleContact("call-CA1", "CA1", "+14155550100")
            ),
            states.last().value
        )

        // The new current call is agent-to-agent, so the push is matched on its A2A-2 id rather
        // than on the provider id CA2.
        onCall("CA2", agentToAgentCallId = "A2A-2")
        push.onNewMessage(
            callInformationPush("A2A-2", "CA-leg-2", status = "ringing")
                .with("call_type" to "agent_to_agent", "contact_agent_id" to "agent-2", "contact_agent_name" to "Bo Agent")
        )
        // The call_type override makes the converter build AgentToAgentCallInformation, and the
        // push's "ringing" status becomes RINGING.
        val information = states.last().value as AgentToAgentCallInformation
        assertEquals(listOf("A2A-2", Call.Status.RINGING, "agent-2"), listOf(information.providerCallId, information.callStatus, information.contactAgentId))
    }

    @Test
    fun `pushes are dropped while the polling flag is on`() {
        onCall("CA1")
        // The call is current and the push is complete, yet with polling on it is dropped.
        flags.polling = true
        push.onNewMessage(callInformationPush("CA1", "CA-leg"))
        assertEquals(listOf(State.Name.IDLE), states.map { it.name })

        // Switching polling off lets the very same push through, with no new registration or call
        // needed.
        flags.polling = false
        push.onNewMessage(callInformationPush("CA1", "CA-leg"))
        assertEquals(State.Name.LOADED, states.last().name)
    }
}
