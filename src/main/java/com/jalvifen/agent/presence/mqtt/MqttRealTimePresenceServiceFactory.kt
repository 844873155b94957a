package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.presence.PresenceSubscription
import com.jalvifen.agent.presence.RealTimePresenceService
import com.jalvifen.agent.presence.RealTimePresenceServiceFactory
import javax.net.SocketFactory
import org.eclipse.paho.client.mqttv3.MqttConnectOptions

/**
 * Creates instances of [RealTimePresenceService] using MQTT.
 *
 * @param presenceJsonConverter responsible to parse presence from a json string into a [Presence] object
 * @param clientFactory responsible for creating the mqtt clients
 * @param socketFactory responsible for creating the socket connections for mqtt
 * @see [RealTimePresenceService]
 * @see [IMqttClient]
 * @see [SocketFactory]
 */
internal class MqttRealTimePresenceServiceFactory(
    private val presenceJsonConverter: PresenceJsonConverter,
    private val clientFactory: MqttClientFactory,
    private val socketFactory: SocketFactory? = null
) : RealTimePresenceServiceFactory {

    /**
     * {@inheritDoc}
     */
    override fun create(presenceSubscription: PresenceSubscription): RealTimePresenceService {
        // This cast smart-casts the parameter for the rest of the method. Any other
        // PresenceSubscription type throws ClassCastException.
        presenceSubscription as MqttPresenceSubscription
        // Every call builds a new client from the subscription's url and clientId, so services
        // never share a client.
        return MqttRealTimePresenceService(
            clientFactory.create(presenceSubscription.url, presenceSubscription.clientId),
            presenceSubscription.topic,
            presenceJsonConverter,
            MqttConnectOptions().apply {
                userName = presenceSubscription.username
                // Paho takes the password as a char array, not a String.
                password = presenceSubscription.password.toCharArray()
                // A null factory (the default) leaves socket creation to Paho.
                setSocketFactory(socketFactory)
            }
        )
    }
}
