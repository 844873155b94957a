/*
 * Source of Ring updates, delivered to listeners registered with it.
 */
package com.jalvifen.agent.telephone.inbound

interface RingService {
    fun registerListener(listener : RingListener)
}
