/*
 * Holds the via_presence flag and the presence parsed from a status update.
 */
package com.jalvifen.agent.presence.http

import com.jalvifen.agent.presence.Presence

data class UpdateStatusResult(
    val viaPresence: Boolean,
    val presence: Presence
)
