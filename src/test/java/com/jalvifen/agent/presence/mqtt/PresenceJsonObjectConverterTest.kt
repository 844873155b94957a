/*
 * Tests PresenceJsonObjectConverter on MQTT presence messages built by the message helper. Through
 * shownStatus it also checks which entry the parsed MQTTPresence picks from a fixed list of seven
 * statuses. The cases trace the order of precedence: an interaction's channel decides the status
 * before the plain status string does, and a custom status overrides the base one. Missing keys
 * and wrongly typed values surface as ServiceException.
 */
package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.account.Status
import com.jalvifen.agent.presence.MQTTPresence
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PresenceJsonObjectConverterTest {

    private val converter = PresenceJsonObjectConverter()

    /**
     * Each id is also the description with its first letter raised, so "meeting" has the
     * description "Meeting"; the custom busy cases below match one status by id and one by
     * description.
     */
    private val statuses = listOf("available", "away", "busy", "offline", "after_call_work", "lunch", "meeting").map {
        Status(id = it, description = it.replaceFirstChar(Char::uppercase), type = Status.Type.UNKNOWN, color = "#000", autoSelect = false)
    }

    /**
     * The defaults give an empty custom status and an empty interactions array, so every key the
     * parser requires is present unless a test leaves it out on purpose.
     */
    private fun message(status: String, customStatus: String = "", interactions: String = "") =
        """{"status": "$status", "custom_status": "$customStatus", "interactions": [$interactions]}"""

    /**
     * Parses the message and resolves it against the fixed list in one step, keeping only the
     * chosen id.
     */
    private fun shownStatus(json: String) = converter.parsePresence(json).currentStatus(statuses).id

    @Test
    fun `a presence message keeps only its first interaction`() {
        // Two interactions go in and only the first, call-1 with cost 100, comes out;
        // "channel_name" fills the second argument of Interaction.
        assertEquals(
            MQTTPresence("busy", "", listOf(MQTTPresence.Interaction("call-1", "voice", 100))),
            converter.parsePresence(
                message("busy", interactions = """{"id": "call-1", "cost": 100, "channel_name": "voice"}, {"id": "chat-2", "cost": 50, "channel_name": "chat"}""")
            )
        )
    }

    @Test
    fun `a presence message maps to the agent's status, interactions first`() {
        assertEquals("available", shownStatus(message("available")))
        // "online" is not an id in the list, yet it resolves to "available".
        assertEquals("available", shownStatus(message("online")))
        assertEquals("away", shownStatus(message("away")))
        // The custom status "Lunch" wins over the base status "away".
        assertEquals("lunch", shownStatus(message("away", customStatus = "Lunch")))
        assertEquals("offline", shownStatus(message("hidden")))
        // With the status "unknown", the result stays "unknown" even with a voice interaction,
        // while the next case shows that the same interaction turns "away" into "busy".
        assertEquals("unknown", shownStatus(message("unknown", interactions = """{"id": "c", "cost": 1, "channel_name": "voice"}""")))
        assertEquals("busy", shownStatus(message("away", interactions = """{"id": "c", "cost": 1, "channel_name": "voice"}""")))
        assertEquals("after_call_work", shownStatus(message("available", interactions = """{"id": "c", "cost": 1, "channel_name": "after_call_work"}""")))
        // A custom busy interaction names the status by id, else by description.
        assertEquals("lunch", shownStatus(message("available", interactions = """{"id": "lunch", "cost": 1, "channel_name": "custom_busy"}""")))
        assertEquals("meeting", shownStatus(message("available", interactions = """{"id": "Meeting", "cost": 1, "channel_name": "custom_busy"}""")))
        // A chat interaction gives "offline" even though the base status is "available".
        assertEquals("offline", shownStatus(message("available", interactions = """{"id": "c", "cost": 1, "channel_name": "chat"}""")))
    }

    @Test
    fun `a presence message missing a required key fails as a service error`() {
        // Each case removes one required piece: custom_status, then interactions, then a numeric
        // cost (the string "high" fails).
        assertThrows(ServiceException::class.java) { converter.parsePresence("""{"status": "away", "interactions": []}""") }
        assertThrows(ServiceException::class.java) { converter.parsePresence("""{"status": "away", "custom_status": ""}""") }
        assertThrows(ServiceException::class.java) {
            converter.parsePresence(message("busy", interactions = """{"id": "c", "cost": "high", "channel_name": "voice"}"""))
        }
    }
}
