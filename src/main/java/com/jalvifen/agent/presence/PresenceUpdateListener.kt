package com.jalvifen.agent.presence

/**
 * Receives presence updates as well as any
 * errors that occur while receiving them.
 */
interface PresenceUpdateListener {
    /**
     * The presence may be any subclass, such as MQTTPresence or SynchronousPresence.
     */
    fun onPresenceUpdate(presence: Presence)
    fun onPresenceUpdateError(throwable: Throwable)
}
