/*
 * Callback that receives each Ring update from a ring source.
 */
package com.jalvifen.agent.telephone.inbound

interface RingListener {
    fun onRingUpdate(ring: Ring)
}
