/*
 * Checks PreTransferPresenter.searchByName with a minimum query length of 3. The manager fakes and
 * the proxy recorders for the navigator and the view all write to one list, so a single assertion
 * pins both which calls happen and their exact order.
 */
package com.jalvifen.agent.transfer.pretransfer

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.FakeTelephoneManager
import com.jalvifen.agent.transfer.ringgroup.RingGroupList
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager
import com.jalvifen.agent.ui.recorder
import org.junit.Assert.assertEquals
import org.junit.Test

/** The pre-transfer search box: which tab's list it searches or reloads, and when it only guides. */
class PreTransferSearchTest {

    /**
     * Shared by every fake, so its order is the order of the calls.
     */
    private val calls = mutableListOf<String>()

    private val ringGroups = object : RingGroupManager(ServiceErrorFactory(), State(State.Name.IDLE, RingGroupList(emptyList(), 0))) {
        override fun loadRingGroups() { calls.add("loadRingGroups") }
        override fun searchRingGroupByName(name: String) { calls.add("searchRingGroupByName $name") }
    }

    private val agents = object : RemoteAgentManager(ServiceErrorFactory(), State(State.Name.IDLE, RemoteAgentList())) {
        override fun loadAgents() { calls.add("loadAgents") }
        override fun searchAgentByName(name: String) { calls.add("searchAgentByName $name") }
        override fun loadMoreAgents() {}
    }

    @Test
    fun `three characters search the tab's list, a blank query reloads it, anything shorter only guides`() {
        // 3 is the minimum query length for a search.
        val presenter = PreTransferPresenter(ringGroups, FakeTelephoneManager(), agents, recorder<Navigator>(calls), 3, false)
        presenter.addListener(recorder<PreTransferView>(calls))

        // The length check uses the trimmed query: " Sal " is 3 characters, enough to search. The
        // manager still gets the text untouched, spaces and all.
        presenter.searchByName(" Sal ", PreTransferScreenType.RING_GROUP)
        presenter.searchByName("Grace", PreTransferScreenType.AGENT)
        // A query that is blank after trimming reloads the agent tab's full list instead of
        // searching.
        presenter.searchByName("   ", PreTransferScreenType.AGENT)
        presenter.searchByName("", PreTransferScreenType.RING_GROUP)
        // " ab " trims to 2 characters, below 3, so only the guiding label is shown, without
        // clearing focus or hiding the keyboard.
        presenter.searchByName(" ab ", PreTransferScreenType.AGENT)

        val search = listOf("removeSearchFocus", "hideKeyboard")
        assertEquals(search + "searchRingGroupByName  Sal " + search + "searchAgentByName Grace" + search + "loadAgents" +
            search + "loadRingGroups" + "showGuidingLabelError", calls)
    }
}
