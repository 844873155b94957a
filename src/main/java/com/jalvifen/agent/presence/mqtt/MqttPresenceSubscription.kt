package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.presence.PresenceSubscription

/**
 * Represents the MQTT specific required information to subscribe to real time presence updates.
 *
 * @param url mqtt url to the mqtt broker
 * @param password used to connect to the mqtt broker
 * @param username used to connect to the mqtt broker
 * @param clientId mqtt client id
 * @param topic mqtt broker topic
 */
internal data class MqttPresenceSubscription(
    val url: String,
    val password: String,
    val username: String,
    val clientId: String,
    val topic: String
) : PresenceSubscription
