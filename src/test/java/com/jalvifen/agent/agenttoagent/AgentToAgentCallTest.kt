/*
 * Wires a real JalvifenTelephoneManager to stub outbound and inbound managers, recorders, and a
 * lookup whose agent id is also its status name. The first test checks which remote agent statuses
 * let an agent-to-agent call go out, reading the telephone states and the outbound stub's called
 * ids. The second test drives AgentSearchListPresenter and reads the view calls it records.
 * readyTelephone must run first: it sets the telephone up, brings both managers to LOADED, and
 * only then starts collecting states.
 */
package com.jalvifen.agent.agenttoagent

import com.jalvifen.agent.Name
import com.jalvifen.agent.agenttoagent.search.AgentSearchListPresenter
import com.jalvifen.agent.agenttoagent.search.AgentSearchListView
import com.jalvifen.agent.agenttoagent.search.RemoteAgentRecentSearchManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.country.Country
import com.jalvifen.agent.country.Flag
import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.remote.RemoteAgentStatus
import com.jalvifen.agent.remote.RemoteAgentStatusService
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.JalvifenTelephoneManager
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.inbound.IdleCall
import com.jalvifen.agent.telephone.inbound.InboundManager
import com.jalvifen.agent.telephone.outbound.OutboundManager
import com.jalvifen.agent.ui.InlineDispatcher
import com.jalvifen.agent.ui.recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AgentToAgentCallTest {

    /**
     * Records each agent id passed to callToAgent; ready moves to LOADED with a dialing call for
     * agent me in the US.
     */
    private class Outbound : OutboundManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        val calledAgents = mutableListOf<String>()
        override fun call(phoneNumber: String) {}
        override fun setup() {}
        override fun dial(phoneNumber: String) {}
        override fun callToAgent(contactAgentId: String) { calledAgents.add(contactAgentId) }
        fun ready() = moveToLoaded(DialingCall(agentId = "me", country = Country("US", "United States", object : Flag {}, "+1")))
    }

    /**
     * idle moves the inbound side to LOADED with an idle call.
     */
    private class Inbound : InboundManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun accept() {}
        override fun reject() {}
        fun idle() = moveToLoaded(IdleCall())
    }

    /**
     * RecentSearches and RemoteAgents are no-op managers, needed only to build the presenter.
     */
    private class RecentSearches : RemoteAgentRecentSearchManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        override fun saveSearchTerm(term: String) {}
        override fun loadSearchRecentTerms(startedBy: String) {}
    }

    private class RemoteAgents : RemoteAgentManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun loadAgents() {}
        override fun searchAgentByName(name: String) {}
        override fun loadMoreAgents() {}
    }

    /** Agents are looked up by id; the id is their status' name, and an unknown id fails the lookup. */
    private val statusService = object : RemoteAgentStatusService {
        // For example, id BUSY yields an agent with status BUSY, while missing matches no status
        // and throws ServiceException.
        override fun getAgent(agentId: String) =
            RemoteAgent(agentId, Name("Bo"), RemoteAgentStatus.values().firstOrNull { it.name == agentId } ?: throw ServiceException())
    }
    private val outbound = Outbound()
    private val inbound = Inbound()
    private val telephone = JalvifenTelephoneManager(outbound, inbound, recorder<VoiceService>(mutableListOf()), statusService,
        InlineDispatcher(), recorder<AnalyticsService>(mutableListOf()), ServiceErrorFactory())
    private val states = mutableListOf<State<Telephone>>()

    private fun readyTelephone() {
        telephone.setup()
        inbound.idle()
        outbound.ready()
        // Registered last, so the collected states start from the ready telephone.
        telephone.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) { states.add(state) }
        })
    }

    @Test
    fun `only an available, away or unknown agent is called, any other status is refused as unavailable`() {
        readyTelephone()
        for (status in RemoteAgentStatus.values()) {
            // States are cleared each round, so firstOrNull and last only see the states from this
            // call.
            states.clear()
            telephone.callToAgent(status.name)
            val callable = status in setOf(RemoteAgentStatus.AVAILABLE, RemoteAgentStatus.AWAY, RemoteAgentStatus.UNKNOWN)
            // The status name is the assertion message, so a failure names the status.
            assertEquals(status.name, callable, outbound.calledAgents.lastOrNull() == status.name)
            // A refused call must raise AgentUnavailableForCallError as its first state and then
            // settle back to LOADED.
            assertEquals(status.name, !callable, states.firstOrNull()?.error is AgentUnavailableForCallError)
            if (!callable) assertEquals(State.Name.LOADED, states.last().name)
        }

        // A failed lookup places no call and raises no unavailable error.
        states.clear()
        val calls = outbound.calledAgents.size
        // The ServiceException from the lookup must not escape callToAgent; the call count is
        // compared with the one taken before.
        telephone.callToAgent("missing")
        assertEquals(calls, outbound.calledAgents.size)
        assertTrue(states.none { it.error is AgentUnavailableForCallError })
    }

    @Test
    fun `the agent search list tells the user the agent is unavailable and searches again`() {
        readyTelephone()
        val view = mutableListOf<String>()
        val presenter = AgentSearchListPresenter(RecentSearches(), RemoteAgents(), telephone, InlineDispatcher(), 3)
        presenter.addListener(recorder<AgentSearchListView>(view))
        // Clears the view calls made while attaching, so only the reaction to the call is checked.
        view.clear()

        presenter.callToAgent(RemoteAgentStatus.BUSY.name)
        // The view must show the error, clear the chosen agent and rerun the last search, in that
        // order.
        assertEquals(listOf("showAgentUnavailableErrorMessage", "clearSelectedAgent", "retryLastSearch"), view)
        assertTrue(outbound.calledAgents.isEmpty())
        // The dialing call is left idle after the refusal.
        assertEquals(Call.Status.IDLE, states.last().value!!.dialingCall!!.status)
    }
}
