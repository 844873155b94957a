/*
 * Builds a real-time presence connection from a presence subscription.
 */
package com.jalvifen.agent.presence

interface RealTimePresenceServiceFactory {
    fun create(presenceSubscription: PresenceSubscription): RealTimePresenceService
}
