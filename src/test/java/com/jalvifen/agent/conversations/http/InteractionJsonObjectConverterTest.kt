/*
 * Checks how the interaction converter maps backend JSON to interactions and to unassigned pages,
 * and how it builds the body for a new conversation. Inputs come from one JSON template, and the
 * model each should produce is built beside it. Every rejected input must surface as
 * ServiceException.
 */
package com.jalvifen.agent.conversations.http

import android.app.Application
import com.jalvifen.agent.Name
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.state.ServiceException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InteractionJsonObjectConverterTest {

    private val converter = InteractionJsonObjectConverter()

    /**
     * The contact's endpoint and the touchpoint's value become the interaction's two phone
     * numbers. channel_type and the touchpoint type do not appear in the model.
     */
    private fun interactionJson(id: String, sid: String) = """{"id":"$id","date_created":"2026-12-01T10:00:00Z",
        "provider_conversation_id":"$sid","channel_type":"SMS",
        "contact_person":{"name":"Ann Lee","endpoint":"+15550100"},"touchpoint":{"value":"+15550199","type":"phone"}}"""

    private fun interaction(id: String, sid: String) =
        Interaction(id, Name("Ann Lee"), "+15550100", "+15550199", "2026-12-01T10:00:00Z", sid)

    /**
     * Passes only on ServiceException. fail() raises an AssertionError, which this catch does not
     * take, so an accepted input fails the test.
     */
    private fun assertRejected(parse: () -> Unit) {
        try {
            parse()
            fail("accepted")
        } catch (expected: ServiceException) {
        }
    }

    @Test
    fun `assigned interactions come as an array, and one incomplete element fails the list`() {
        assertEquals(
            listOf(interaction("i1", "CH1"), interaction("i2", "CH2")),
            converter.parseAssignedInteractionsList("[${interactionJson("i1", "CH1")},${interactionJson("i2", "CH2")}]")
        )
        // An empty array is a valid, empty list.
        assertEquals(emptyList<Interaction>(), converter.parseAssignedInteractionsList("[]"))

        // Dropping provider_conversation_id from one element rejects the whole list, not just that
        // element.
        val withoutConversation = interactionJson("i3", "CH3").replace("\"provider_conversation_id\":\"CH3\",", "")
        assertRejected { converter.parseAssignedInteractionsList("[${interactionJson("i1", "CH1")},$withoutConversation]") }
        // Renaming endpoint leaves the contact without its number, and the interaction is
        // rejected.
        assertRejected { converter.parseInteraction(interactionJson("i1", "CH1").replace("\"endpoint\"", "\"phone\"")) }
        // An object where an array is expected is rejected.
        assertRejected { converter.parseAssignedInteractionsList("""{"_embedded":[]}""") }
    }

    @Test
    fun `unassigned page carries conversations, the next link and the total`() {
        val page = converter.parseUnassignedInteractionsList(
            """{"_embedded":[${interactionJson("i1", "CH1")}],"total":7,
                "_links":{"self":{"href":"https://backend.test/a"},"next":{"href":"https://backend.test/a?page=2"}}}"""
        )
        assertEquals(listOf(interaction("i1", "CH1")), page.unassignedConversationsList.map { it.interaction })
        // Unassigned conversations start with no unread messages.
        assertEquals(0, page.unassignedConversationsList.single().unreadCount)
        assertEquals("https://backend.test/a?page=2", page.nextPageUrl)
        assertEquals(7, page.total)

        // The last page: no next link, or a blank one, ends the paging.
        assertNull(converter.parseUnassignedInteractionsList("""{"_embedded":[],"total":0,"_links":{}}""").nextPageUrl)
        assertNull(converter.parseUnassignedInteractionsList(
            """{"_embedded":[],"total":0,"_links":{"next":{"href":" "}}}""").nextPageUrl)

        // A page without total is rejected.
        assertRejected { converter.parseUnassignedInteractionsList("""{"_embedded":[],"_links":{}}""") }
    }

    @Test
    fun `a new conversation is asked for as an SMS to the contact from the caller id`() {
        val body = JSONObject(converter.convertToCreateConversationJson("+15550100", "+15550199"))
        assertEquals("SMS", body.getString("channel_type"))
        assertEquals("+15550100", body.getString("contact_person"))
        assertEquals("+15550199", body.getString("touchpoint"))
        // The body holds exactly these three keys and nothing more.
        assertEquals(3, body.length())
    }
}
