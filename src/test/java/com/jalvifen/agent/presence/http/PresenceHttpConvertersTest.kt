/*
 * Checks the two HTTP presence converters on small JSON strings. Each test builds a converter,
 * compares the parsed result with an expected value object, and expects a ServiceException when a
 * required key is missing. The subscription body lists its keys in a different order from the
 * constructor's arguments, so that case also shows that key order does not matter and that
 * "client_id" lands in clientId.
 */
package com.jalvifen.agent.presence.http

import com.jalvifen.agent.presence.SynchronousPresence
import com.jalvifen.agent.presence.mqtt.MqttPresenceSubscription
import com.jalvifen.agent.state.ServiceException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PresenceHttpConvertersTest {

    @Test
    fun `the presence subscription gives each broker field its own place`() {
        val converter = PresenceSubscriptionObjectJsonConverter()

        assertEquals(
            MqttPresenceSubscription(url = "ssl://broker.test:8883", password = "pw", username = "user", clientId = "client-1", topic = "presence/42"),
            converter.parsePresenceSubscription(
                """{"topic": "presence/42", "client_id": "client-1", "username": "user", "password": "pw", "url": "ssl://broker.test:8883"}"""
            )
        )
        // Only "topic" is dropped here, so this failure marks that key as required.
        assertThrows(ServiceException::class.java) {
            converter.parsePresenceSubscription("""{"url": "ssl://broker.test:8883", "password": "pw", "username": "user", "client_id": "client-1"}""")
        }
    }

    @Test
    fun `the status update result says whether presence will deliver the change`() {
        val converter = PresenceUpdateResultJsonObjectConverter()

        assertEquals(
            UpdateStatusResult(false, SynchronousPresence("lunch")),
            converter.parseUpdateStatusResult("""{"via_presence": false, "status": "lunch"}""")
        )
        assertEquals(true, converter.parseUpdateStatusResult("""{"via_presence": true, "status": "lunch"}""").viaPresence)
        // Leaving out "via_presence" fails, so the flag has no default and must come from the
        // server.
        assertThrows(ServiceException::class.java) { converter.parseUpdateStatusResult("""{"status": "lunch"}""") }
    }
}
