package com.jalvifen.agent.presence.mqtt

import org.eclipse.paho.client.mqttv3.IMqttClient

/**
 * Creates instances of [IMqttClient].
 *
 * @see [IMqttClient]
 */
internal interface MqttClientFactory {

    /**
     * Creates a new [IMqttClient].
     *
     * @param url url of the mqtt broker
     * @param clientId id of the client
     * @return a new [IMqttClient]
     */
    fun create(url: String, clientId: String): IMqttClient
}
