package com.jalvifen.agent.presence

import org.eclipse.paho.client.mqttv3.MqttException

/**
 * Real-time presence connection that delivers
 * presence updates to a registered listener.
 */
interface RealTimePresenceService {
    fun connect()
    fun subscribe()
    fun registerListener(listener: PresenceUpdateListener)
    fun unregisterListener()
    /**
     * Declared so Java callers must handle MqttException; Kotlin callers are not forced to.
     */
    @Throws(MqttException::class)
    fun disconnect()
}
