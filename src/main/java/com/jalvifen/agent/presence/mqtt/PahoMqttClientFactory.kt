package com.jalvifen.agent.presence.mqtt

import org.eclipse.paho.client.mqttv3.IMqttClient
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Creates Paho [MqttClient]s that keep their in-flight messages in memory only.
 */
internal class PahoMqttClientFactory : MqttClientFactory {

    override fun create(url: String, clientId: String): IMqttClient =
        MqttClient(url, clientId, MemoryPersistence())
}
