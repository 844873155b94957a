/*
 * Keeps a set of token-change listeners and, acting as a listener itself, passes each new token to
 * every registered one. A listener that is added twice is held only once, and one that was never
 * added is ignored on removal.
 */
package com.jalvifen.agent.telephone.firebase

class FirebasePushTokenChangeService(private val listeners: MutableSet<PushTokenChangeListener> = mutableSetOf()) :
        PushTokenChangeService, PushTokenChangeListener {

    override fun registerListener(listener: PushTokenChangeListener) {
        listeners.add(listener)
    }

    override fun unregisterListener(listener: PushTokenChangeListener) {
        listeners.remove(listener)
    }

    override fun onNewToken(token: String) {
        listeners.forEach { it.onNewToken(token) }
    }
}
