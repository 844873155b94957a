/*
 * A contract for adding and removing push-token change listeners.
 */
package com.jalvifen.agent.telephone.firebase

interface PushTokenChangeService {

    fun registerListener(listener: PushTokenChangeListener)

    fun unregisterListener(listener: PushTokenChangeListener)

}
