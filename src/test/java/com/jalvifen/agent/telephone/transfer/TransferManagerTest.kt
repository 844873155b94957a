/*
 * Tests JalvifenTransferManager against three test doubles: a call-information source it listens
 * to, a TransferService that records each request and can be made to throw, and a polling service
 * that does nothing. CallInformationSource publishes one fixed inbound call, with transfer JSON
 * added only when given. A registered listener collects every Transfer state. The tests check two
 * rules. A refused request yields an ERROR state carrying FAILED, followed by LOADED. After a
 * cancel or a final state, transfer news is ignored until the agent asks for a new transfer.
 */
package com.jalvifen.agent.telephone.transfer

import com.jalvifen.agent.featureflag.JalvifenFeatureFlagRepository
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.FakeFeatureFlagManager
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.telephone.callInformationConverter
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation
import com.jalvifen.agent.ui.InlineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The transfer state machine's rules on failures, cancels and the call information that follows them. */
class TransferManagerTest {

    /**
     * setup does nothing; each publish parses a fixed map through the real converter and moves to
     * LOADED, so the manager gets a fresh call-information update.
     */
    private class CallInformationSource : CallInformationManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        /**
         * interaction-1 and CA-agent-1 here are the ids the manager hands to the service for blind
         * transfers and cancels; transfer_information is added only when given.
         */
        fun publish(transfer: String?) = moveToLoaded(callInformationConverter().parseCallInformation(mapOf(
            "id" to "interaction-1", "call_type" to "normal", "direction" to "inbound", "status" to "answered",
            "provider_call_id" to "CA-1", "provider_agent_call_id" to "CA-agent-1", "via_phone_number" to "+15550001111",
            "phone_number" to "+14155550100", "single_contact" to "false", "ring_groups" to "[]") +
            (transfer?.let { mapOf("transfer_information" to it) } ?: emptyMap())))
    }

    /**
     * record adds the request before it may throw, so a refused request still shows in calls.
     */
    private class Service(var failing: Boolean = false) : TransferService {
        val calls = mutableListOf<String>()
        private fun record(call: String) {
            calls.add(call)
            if (failing) throw IllegalStateException("refused")
        }
        override fun cancelTransfer(agentCallId: String) = record("abort $agentCallId")
        override fun blindTransferToAgent(agentCallId: String, agentId: String, interactionId: String) = record("blind $agentId $interactionId")
        override fun blindTransferToExternalNumber(agentCallId: String, externalNumber: String, interactionId: String) = record("blind $externalNumber")
        override fun blindTransferToRingGroup(agentCallId: String, ringGroupName: String, interactionId: String) = record("blind $ringGroupName")
        override fun warmTransferToAgent(agentCallId: String, agentId: String) = record("warm $agentId")
        override fun warmTransferToExternalNumber(agentCallId: String, externalNumber: String) = record("warm $externalNumber")
        override fun warmTransferToRingGroup(agentCallId: String, ringGroupName: String) = record("warm $ringGroupName")
        override fun addContactToCall(callSid: String) = record("merge $callSid")
    }

    /**
     * Does nothing; these tests feed transfer information only through CallInformationSource.
     */
    private class Polling : PollingTransferInformationService {
        override fun startTransferInformationPolling(providerCallId: String) {}
        override fun stopTransferInformationPolling() {}
        override fun registerTransferInformationListener(pollingTransferInformationListener: PollingTransferInformationListener) {}
        override fun unRegisterTransferInformationListener() {}
    }

    private val information = CallInformationSource()
    private val service = Service()
    /**
     * setup runs at construction, so the manager already listens to the information source before
     * any publish.
     */
    private val manager = JalvifenTransferManager(information, FakeTelephoneManager(), FakeFeatureFlagManager(false),
        JalvifenFeatureFlagRepository(), service, Polling(), InlineDispatcher(), ServiceErrorFactory()).apply { setup() }
    /**
     * Registered after setup, so it collects every Transfer state the tests cause.
     */
    private val states = mutableListOf<State<Transfer>>().also { list ->
        manager.registerListener(object : StateListener<Transfer> {
            override fun onStateUpdate(state: State<Transfer>) {
                list.add(state)
            }
        })
    }

    /**
     * A warm transfer to agent-2 requested by this agent; only the transfer state varies between
     * calls.
     */
    private fun transfer(state: String) = """{"type":"warm","detail":"agent-2","state":"$state","destination":"agent","requested_by_me":true}"""

    @Test
    fun `a refused blind transfer reports a failed transfer, then offers a new one`() {
        information.publish(null)
        service.failing = true
        manager.blindTransferToAgent("agent-2")

        // A blind transfer to an agent sends the interaction id taken from the call information.
        assertEquals(listOf("blind agent-2 interaction-1"), service.calls)
        // single also asserts that the refusal produced exactly one ERROR state.
        val error = states.single { it.name == State.Name.ERROR }
        assertEquals(TransferInformation.State.FAILED, error.value!!.state)
        assertFalse(error.value!!.isOnGoingTransfer)
        // After the error the manager moves on to LOADED, so a new transfer can be requested.
        assertEquals(State.Name.LOADED, states.last().name)
    }

    @Test
    fun `after a cancel, call information about the cancelled transfer is ignored until a new transfer starts`() {
        information.publish(null)
        manager.warmTransferToAgent("agent-2")
        information.publish(transfer("ringing"))
        assertEquals(TransferInformation.State.RINGING, states.last().value!!.state)

        // The cancel is sent for the agent's call leg CA-agent-1, taken from the call information.
        manager.cancelTransfer()
        assertEquals(listOf("warm agent-2", "abort CA-agent-1"), service.calls)
        assertEquals(State.Name.IDLE, states.last().name)
        // Snapshot the state count, so the next check can show that the late publish added
        // nothing.
        val afterCancel = states.size
        information.publish(transfer("ringing"))   // late news of the cancelled transfer
        assertEquals(afterCancel, states.size)

        // A new request makes transfer news count again.
        manager.warmTransferToAgent("agent-2")
        information.publish(transfer("answered"))
        assertEquals(TransferInformation.State.ANSWERED, states.last().value!!.state)

        // a final state ends the transfer: later news is ignored too
        information.publish(transfer("failed"))
        // FAILED is final, so the manager returns to IDLE.
        assertEquals(State.Name.IDLE, states.last().name)
        val afterFailure = states.size
        // Any news after that final state is ignored as well, so the state count stays the same.
        information.publish(transfer("answered"))
        assertEquals(afterFailure, states.size)
    }
}
