package com.jalvifen.agent.presence.mqtt

import com.jalvifen.agent.presence.PresenceUpdateListener
import com.jalvifen.agent.presence.RealTimePresenceService
import com.jalvifen.agent.state.ServiceException
import org.eclipse.paho.client.mqttv3.IMqttClient
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import java.nio.charset.Charset

/**
 * Mqtt based implementation of the [RealTimePresenceService].
 *
 * @param topic topic to subscribe for real time presence changes
 * @param mqttClient abstraction of the mqtt client to use
 * @param presenceJsonConverter responsible to parse presence from a JSON string into a [Presence] object
 * @param options mqtt connection options
 * @see [IMqttClient]
 * @see [RealTimePresenceService]
 * @see [MqttConnectOptions]
 */
internal class MqttRealTimePresenceService(
    private val mqttClient: IMqttClient,
    private val topic: String,
    private val presenceJsonConverter: PresenceJsonConverter,
    private val options: MqttConnectOptions
) : RealTimePresenceService {
    /**
     * The field is nullable so that messages arriving after unregisterListener are dropped rather
     * than delivered.
     */
    private var listener: PresenceUpdateListener? = null

    /**
     * {@inheritDoc}
     */
    override fun connect() {
        // subscribe() needs a connected client, so this must run first.
        mqttClient.connect(options)
    }

    /**
     * {@inheritDoc}
     */
    @Throws(MqttException::class)
    override fun disconnect() {
        mqttClient.disconnect()
    }

    /**
     * {@inheritDoc}
     */
    override fun subscribe() {
        mqttClient.subscribe(topic)
    }

    /**
     * {@inheritDoc}
     */
    override fun unregisterListener() {
        // The listener is cleared before the callback is removed. A message landing in between
        // finds null and is ignored.
        this.listener = null
        mqttClient.setCallback(null)
    }

    /**
     * {@inheritDoc}
     */
    override fun registerListener(listener: PresenceUpdateListener) {
        this.listener = listener
        // The callback reads the field at delivery time instead of capturing the argument, so a
        // later unregister or re-register applies immediately.
        mqttClient.setCallback(object : MqttCallback {
            @Throws(ServiceException::class)
            override fun messageArrived(topic: String, message: MqttMessage) {
                // The payload is decoded as UTF-8. A parse failure throws ServiceException out of
                // messageArrived, which Paho answers by closing the connection.
                this@MqttRealTimePresenceService.listener?.onPresenceUpdate(presenceJsonConverter.parsePresence(String(message.payload, Charset.forName("UTF-8"))))
            }

            override fun connectionLost(cause: Throwable) {
                // A lost connection is only reported to the listener; nothing here reconnects.
                this@MqttRealTimePresenceService.listener?.onPresenceUpdateError(cause)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) { /* Not used */
            }

        })
    }
}
