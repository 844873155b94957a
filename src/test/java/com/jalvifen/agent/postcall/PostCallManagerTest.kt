/*
 * Exercises the post-call wrap-up manager with hand-loaded agent and on-call contact managers, a
 * fake telephone manager, and a local server for disposition sets, submit and the before_call
 * status call. Calls arrive through phone.publish. The agent's PostCall settings decide whether a
 * finished call in each direction opens the wrap-up, and the contact loaded for the call supplies
 * callId and contact_id. Presenter checks register a PostCallPresenter with recorder fakes, so the
 * names of view and navigator calls can be asserted. After submit or discard, the state returns to
 * IDLE keeping only the direction, the enabled flags and callFinished.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.contact.Contact
import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.SingleContact
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.telephone.InOutTelephone
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.Destination
import com.jalvifen.agent.telephone.information.NormalCallInformation.TransferInformation.State.FAILED
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.ui.InlineDispatcher
import com.jalvifen.agent.ui.LocalServer
import com.jalvifen.agent.ui.json
import com.jalvifen.agent.ui.recorder
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PostCallManagerTest {

    /**
     * An agent with no permissions, whose PostCall settings enable the wrap-up separately for
     * inbound and outbound calls.
     */
    private class Agents : AgentManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun loadAgent() {}
        fun load(inbound: Boolean, outbound: Boolean) = moveToLoaded(
            Agent("a1", "acc1", Name("Me"), "agent", emptyList(), 30, emptyList(),
                PostCall(inboundEnabled = inbound, outboundEnabled = outbound))
        )
    }

    /**
     * A contact manager loaded by hand. Its other operations do nothing, since these tests only
     * need the loaded OnCallContact.
     */
    private class Contacts : OnCallContactManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun loadContact() {}
        override fun createContact(name: String) {}
        override fun preSelectContact(id: String) {}
        override fun selectContact(id: String) {}
        fun load(contact: Contact) = moveToLoaded(OnCallContact(contact))
    }

    /**
     * A call whose status, direction, providerId and call type vary between cases. The default p1
     * matches the default contact's providerId.
     */
    private data class TestCall(
        override val status: Call.Status,
        override val direction: Call.Direction,
        override val providerId: String = "p1",
        override val callType: Call.CallType = Call.CallType.NORMAL
    ) : Call() {
        override val startTimestamp = 1000L
        override val stopTimestamp = 61000L
        override val customerPhoneNumber = "+15550100"
        override val providerAgentId = "pa1"
        override val agentToAgentCallId = ""
        override val muted = false
    }

    private var failSubmit = false
    /**
     * Serves the DISPOSITIONS sets, a 500 error on the submit path while failSubmit is set, and an
     * empty JSON object for anything else, such as before_call.
     */
    private val server = LocalServer { request ->
        when {
            request.path == "/disposition-sets" -> json(DISPOSITIONS)
            request.path == "/callbar/call/disposition" && failSubmit -> json("""{"code":"500","message":"down"}""", 500)
            else -> json("{}")
        }
    }
    /**
     * Names of the methods called on the recorder analytics service, used to count logEvent calls.
     */
    private val analyticsCalls = mutableListOf<String>()
    private val agents = Agents()
    private val contacts = Contacts()
    private val phone = FakeTelephoneManager()
    private val states = mutableListOf<State<PostCall>>()
    /**
     * The listener is registered inside apply, so states receives every state the manager
     * publishes from the start.
     */
    private val manager = JalvifenPostCallManager(
        HttpPostCallService(server.baseUrlProvider, server.executor, PostCallJsonObjectConverter()),
        agents, contacts, phone, recorder<AnalyticsService>(analyticsCalls), InlineDispatcher(), ServiceErrorFactory()
    ).apply {
        setup()
        registerListener(object : StateListener<PostCall> {
            override fun onStateUpdate(state: State<PostCall>) { states.add(state) }
        })
    }

    @After
    fun tearDown() = server.close()

    /**
     * The default contact: id c1, interaction i1 and provider p1, matching TestCall's default
     * providerId.
     */
    private fun contact(providerId: String = "p1") =
        SingleContact("c1", "i1", providerId, "+15550100", Name("Ann Lee"))

    /**
     * Puts the call on the inbound or outbound leg according to its direction, with an optional
     * transfer.
     */
    private fun finish(call: Call, transfer: Transfer? = null) =
        phone.publish(if (call.direction == Call.Direction.INBOUND) InOutTelephone(inboundCall = call, transfer = transfer)
                   else InOutTelephone(outboundCall = call, transfer = transfer))

    /**
     * Status of the latest PostCall. It throws if the latest state has no value.
     */
    private val status get() = states.last().value!!.status

    @Test
    fun `the wrap-up opens only for the tracked call, in a direction the agent enabled, and never agent to agent`() {
        agents.load(inbound = true, outbound = false)
        contacts.load(contact())
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND))
        assertEquals(State.Name.LOADED, states.last().name)
        assertEquals(PostCall.Status.ENABLED, status)
        // callId is the contact's interaction id i1, not the call's providerId.
        assertEquals("i1", states.last().value!!.callId)

        contacts.load(contact())
        finish(TestCall(Call.Status.FINISHED, Call.Direction.OUTBOUND))
        // Outbound is off for this agent, so DISABLED is published and then the state resets to
        // IDLE, keeping the direction and the inbound flag.
        assertEquals(PostCall.Status.DISABLED, states[states.size - 2].value!!.status)
        assertEquals(State(State.Name.IDLE, PostCall(callDirection = Call.Direction.OUTBOUND, inboundEnabled = true,
            callFinished = true)), states.last())

        agents.load(inbound = true, outbound = true)
        contacts.load(contact())
        // An agent-to-agent call does not open the wrap-up even with both directions enabled.
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND, callType = Call.CallType.AGENT_TO_AGENT))
        assertEquals(State.Name.IDLE, states.last().name)

        // A call ringing on the tracked provider keeps its contact; a call on another provider drops it.
        contacts.load(contact())
        // A call ringing on p1 keeps the p1 contact, so finishing it still opens the wrap-up.
        phone.publish(InOutTelephone(inboundCall = TestCall(Call.Status.RINGING, Call.Direction.INBOUND)))
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND))
        assertEquals(PostCall.Status.ENABLED, status)
        phone.publish(InOutTelephone(inboundCall = TestCall(Call.Status.RINGING, Call.Direction.INBOUND, "p2")))
        // Ringing on p2 drops the p1 contact, so finishing the p2 call leaves the wrap-up closed.
        assertEquals(null, states.last().value!!.contact)
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND, "p2"))
        assertEquals(State.Name.IDLE, states.last().name)

        // Analytics is checked only as one total over everything this test did.
        assertEquals(5, analyticsCalls.count { it == "logEvent" })
    }

    @Test
    fun `after a transfer the wrap-up opens unless the transfer ended on this agent's side`() {
        agents.load(inbound = true, outbound = true)
        val call = TestCall(Call.Status.FINISHED, Call.Direction.INBOUND)
        // Each transfer is paired with whether the wrap-up should open. A transfer requested by
        // this agent with default state and destination keeps it closed. A FAILED transfer, or one
        // to an EXTERNAL_NUMBER destination, opens it.
        val cases = listOf(
            Transfer(providerAgentCallId = null, requestedByMe = true) to false,
            Transfer(providerAgentCallId = null, requestedByMe = true, state = FAILED) to true,
            Transfer(providerAgentCallId = null, requestedByMe = true, destination = Destination.EXTERNAL_NUMBER) to true
        )
        for ((transfer, opens) in cases) {
            // The contact is loaded afresh each round, so every case starts from the same contact.
            contacts.load(contact())
            finish(call, transfer)
            // The transfer's toString is the failure message, so a broken case names itself.
            assertEquals(transfer.toString(), opens, states.last().name == State.Name.LOADED && status == PostCall.Status.ENABLED)
        }
    }

    @Test
    fun `submit needs a disposition and a chosen contact, and the presenter shows which is missing`() {
        agents.load(inbound = true, outbound = true)
        contacts.load(contact())
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND))
        val view = mutableListOf<String>()
        PostCallPresenter(recorder<Navigator>(mutableListOf()), recorder<PostCallView>(view), InlineDispatcher(),
            recorder<AnalyticsService>(mutableListOf())).let(manager::registerListener)
        // With no disposition chosen yet, the last thing the presenter tells the view is
        // disableSubmit.
        assertTrue(view.contains("disableSubmit") && view.last() == "disableSubmit")

        view.clear()
        manager.submit("notes")
        // Only missingDisposition is set, because the single contact already counts as chosen.
        assertEquals(PostCallError(missingDisposition = true), states.last().error)
        assertTrue(view.contains("showMissingDispositionError"))
        assertFalse(view.contains("showMissingContactError") || view.contains("showSubmitError"))

        // A MultipleContact with two candidates and none chosen, so the contact check fails once a
        // disposition is selected.
        val unchosen = MultipleContact("i1", "p1", "+15550100", listOf(contact(), contact().copy(id = "c2")))
        contacts.load(unchosen)
        manager.loadDispositions()
        manager.selectDisposition("s1", "d1")
        view.clear()
        manager.submit("notes")
        assertEquals(PostCallError(missingContact = true), states.last().error)
        assertTrue(view.contains("showMissingContactError"))
        assertFalse(view.contains("showMissingDispositionError"))
        // Neither failed check reached the server: no POST was sent.
        assertTrue(server.requests.none { it.method == "POST" })
    }

    @Test
    fun `submit posts the chosen disposition, then both submit and discard close the wrap-up`() {
        agents.load(inbound = true, outbound = false)
        contacts.load(contact())
        phone.publish(InOutTelephone(inboundCall = TestCall(Call.Status.RINGING, Call.Direction.INBOUND)))
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND))
        val view = mutableListOf<String>()
        val navigator = mutableListOf<String>()
        PostCallPresenter(recorder<Navigator>(navigator), recorder<PostCallView>(view), InlineDispatcher(),
            recorder<AnalyticsService>(mutableListOf())).let(manager::registerListener)

        manager.loadDispositions()
        // Dispositions are fetched for the contact's interaction id, with the dispositions
        // embedded in each set.
        assertEquals("/disposition-sets?interaction_id=i1&embed=dispositions", server.requests.last().uri)
        manager.selectDisposition("s2", "d9")
        // s2 has no d9, so nothing becomes selected.
        assertEquals(null, states.last().value!!.selectedDispositionSet)
        manager.selectDisposition("s1", "d1")
        manager.selectDisposition("s2", "d3")
        // Choosing d3 in s2 after d1 in s1 clears s1's choice, so only one set holds a selection
        // at a time.
        assertEquals(listOf(null, "d3"), states.last().value!!.dispositionSets.map { it.selectedDisposition?.id })
        assertEquals("enableSubmit", view.last())

        failSubmit = true
        manager.submit("called back")
        // A failed submit keeps the wrap-up open with the selection in place, so it can be sent
        // again.
        assertTrue(states.last().error is ServiceException)
        assertTrue(view.contains("showSubmitError"))
        assertEquals("d3", states.last().value!!.selectedDispositionSet!!.selectedDisposition!!.id)

        failSubmit = false
        manager.submit("called back")
        val posted = JSONObject(server.requests.last { it.path == "/callbar/call/disposition" }.body)
        // The body carries the interaction, set and disposition ids, the notes, and the contact
        // id. It also carries provider p1 as call_sid, the disposition name as call_disposition,
        // and the disposition id again as disposition_code.
        assertEquals(listOf("i1", "s2", "d3", "called back", "c1", "p1", "Callback", "d3"),
            listOf("interaction_id", "disposition_set_id", "disposition_id", "description", "contact_id", "call_sid",
                "call_disposition", "disposition_code").map(posted::getString))
        // A successful submit is followed by a before_call status request.
        assertEquals("/callbar/user/status/before_call", server.requests.last().path)
        // SUBMITTED is published, then the reset state, and the presenter navigates back once.
        assertEquals(PostCall.Status.SUBMITTED, states[states.size - 2].value!!.status)
        val reset = State(State.Name.IDLE, PostCall(callDirection = Call.Direction.INBOUND, inboundEnabled = true,
            callFinished = true))
        assertEquals(reset, states.last())
        assertEquals(listOf("navigateBack"), navigator)

        contacts.load(contact())
        finish(TestCall(Call.Status.FINISHED, Call.Direction.INBOUND))
        // discard goes the same way: DISCARDED, the reset state, a second before_call request and
        // a second navigateBack.
        manager.discard()
        assertEquals(PostCall.Status.DISCARDED, states[states.size - 2].value!!.status)
        assertEquals(reset, states.last())
        assertEquals(2, server.requests.count { it.path == "/callbar/user/status/before_call" })
        assertEquals(listOf("navigateBack", "navigateBack"), navigator)
    }

    private companion object {
        /**
         * Two sets: s1 holds d1 and d2, and s2 holds only d3, whose name Callback is what gets
         * posted as call_disposition.
         */
        const val DISPOSITIONS = """{"_embedded":{"disposition_sets":[
            {"id":"s1","name":"Sales","_embedded":{"dispositions":[{"id":"d1","name":"Sold"},{"id":"d2","name":"Lost"}]}},
            {"id":"s2","name":"Support","_embedded":{"dispositions":[{"id":"d3","name":"Callback"}]}}]}}"""
    }
}
