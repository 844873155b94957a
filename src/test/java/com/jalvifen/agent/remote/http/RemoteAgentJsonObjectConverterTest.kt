/*
 * Tests RemoteAgentJsonObjectConverter on three shapes: a paged agent list, a search result and a
 * single agent. A shared agents array and its expected RemoteAgent values are reused across cases,
 * with each status.type mapped onto a RemoteAgentStatus of the same name.
 */
package com.jalvifen.agent.remote.http

import com.jalvifen.agent.Name
import com.jalvifen.agent.remote.RemoteAgent
import com.jalvifen.agent.remote.RemoteAgentList
import com.jalvifen.agent.remote.RemoteAgentStatus
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RemoteAgentJsonObjectConverterTest {

    private val converter = RemoteAgentJsonObjectConverter()

    private val agents = """[
        {"id": "1", "name": "Ada", "status": {"type": "AVAILABLE"}},
        {"id": "2", "name": "Bob", "status": {"type": "AFTER_CALL_WORK"}}]"""
    private val expected = listOf(
        RemoteAgent("1", Name("Ada"), RemoteAgentStatus.AVAILABLE),
        RemoteAgent("2", Name("Bob"), RemoteAgentStatus.AFTER_CALL_WORK)
    )

    @Test
    fun `an agents page gives the agents, the next page link and the remaining count`() {
        // The link comes from _links.next and the count from remaining_count, giving
        // RemoteAgentList(agents, link, 12).
        assertEquals(
            RemoteAgentList(expected, "https://gateway.test/callbar/mobile-app/agents?page=2", 12),
            converter.parseAgents(
                """{"agents": $agents, "_links": {"next": "https://gateway.test/callbar/mobile-app/agents?page=2"}, "remaining_count": 12}"""
            )
        )
        // The last page leaves "next" out.
        assertEquals(RemoteAgentList(emptyList(), null, 0), converter.parseAgents("""{"agents": [], "_links": {}, "remaining_count": 0}"""))
        // Without remaining_count a page fails, while parseSearchAgents accepts the same body and
        // reports a count of 0.
        assertThrows(ServiceException::class.java) { converter.parseAgents("""{"agents": $agents, "_links": {}}""") }
    }

    @Test
    fun `a search page needs no remaining count and one agent is read alone`() {
        assertEquals(RemoteAgentList(expected, null, 0), converter.parseSearchAgents("""{"agents": $agents, "_links": {}}"""))
        assertEquals(
            RemoteAgent("3", Name("Cy"), RemoteAgentStatus.OFFLINE),
            converter.parseAgent("""{"id": "3", "name": "Cy", "status": {"type": "OFFLINE"}}""")
        )
        // An agent without a status object fails rather than taking a default status.
        assertThrows(ServiceException::class.java) { converter.parseAgent("""{"id": "3", "name": "Cy"}""") }
    }
}
