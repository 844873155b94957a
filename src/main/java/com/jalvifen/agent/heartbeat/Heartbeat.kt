/*
 * Heartbeat state value: the send time and presence; the defaults mean none recorded yet.
 */
package com.jalvifen.agent.heartbeat

import com.jalvifen.agent.presence.PresenceStatus

data class Heartbeat(val timestamp: Long = 0, val presence: PresenceStatus? = null)
