/*
 * Contract for sending one heartbeat, with no arguments and no result.
 */
package com.jalvifen.agent.heartbeat

interface HeartBeatService {

    fun sendHeartbeat()
}
