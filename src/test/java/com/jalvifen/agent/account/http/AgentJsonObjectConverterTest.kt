/*
 * Feeds AgentJsonObjectConverter one agent JSON template, with an optional post_call tail spliced
 * in before the closing brace. It checks the parsed Agent field by field, and checks that broken
 * input raises ServiceException.
 */
package com.jalvifen.agent.account.http

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.Status
import com.jalvifen.agent.postcall.PostCall
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AgentJsonObjectConverterTest {

    private val converter = AgentJsonObjectConverter()

    /**
     * postCall, when given, must start with a comma because it follows the permissions array
     * inside the object.
     */
    private fun agentJson(postCall: String = "") = """
        {"id": "42", "account_id": "7", "name": " Ada Lovelace ", "role": "agent",
         "statuses": [
           {"id": "available", "description": "Available", "type": "available", "color": "#0f0", "auto_select": true, "manual": true},
           {"id": "lunch", "description": "Lunch", "type": "away", "color": "#ff0", "auto_select": false, "manual": true},
           {"id": "new", "description": "New", "type": "something_new", "color": "#000", "auto_select": false, "manual": false}
         ],
         "refresh_token_periodic_time_in_minutes": 720,
         "permissions": ["contacts.view", "CALLS.SCOPE.ALL", "some.future.permission"]
         $postCall}
    """

    @Test
    fun `the agent profile is read with its statuses, known permissions and post-call flags`() {
        val agent = converter.parseAgent(agentJson(""", "post_call": {"inbound_enabled": true, "outbound_enabled": false}"""))

        assertEquals("42", agent.id)
        assertEquals("7", agent.accountId)
        // The name is trimmed: the JSON has spaces around it.
        assertEquals("Ada Lovelace", agent.name.full)
        // The refresh period is read as a Long.
        assertEquals(720L, agent.refreshTokenPeriodicTimeInMinutes)
        // All three statuses are kept, the non-manual one included.
        assertEquals(
            listOf(
                Status("available", "Available", Status.Type.AVAILABLE, "#0f0", autoSelect = true, manual = true),
                Status("lunch", "Lunch", Status.Type.AWAY, "#ff0", autoSelect = false, manual = true),
                // A type the app does not know is kept as UNKNOWN rather than failing the profile.
                Status("new", "New", Status.Type.UNKNOWN, "#000", autoSelect = false, manual = false)
            ),
            agent.statuses
        )
        // Ids match case-insensitively; unknown ids are skipped.
        assertEquals(listOf(Agent.Permission.READ_CONTACT, Agent.Permission.CALL_HISTORY_ALL), agent.permissions)
        assertEquals(PostCall(inboundEnabled = true, outboundEnabled = false), agent.postCall)

        // Without "post_call" both post-call screens stay off.
        assertEquals(PostCall(), converter.parseAgent(agentJson()).postCall)
    }

    @Test
    fun `a profile missing a required field or a status field fails as a service error`() {
        assertThrows(ServiceException::class.java) {
            // Removing the refresh period, a required field, must fail the whole profile.
            converter.parseAgent(agentJson().replace("\"refresh_token_periodic_time_in_minutes\": 720,", ""))
        }
        assertThrows(ServiceException::class.java) {
            // This removes only the last status' manual flag, since only that status has a false
            // manual; one bad status fails the whole agent.
            converter.parseAgent(agentJson().replace(", \"manual\": false", ""))
        }
        // A non-JSON body, such as an HTML error page, must also surface as ServiceException and
        // not as a parse error of another type.
        assertThrows(ServiceException::class.java) { converter.parseAgent("<html>502</html>") }
    }
}
