/*
 * Stands in for a presence that cannot be resolved: its status id defaults to "unknown", and
 * currentStatus ignores the list it is given and returns a fixed UNKNOWN status.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Status

data class UnknownPresence(
        override val statusId: String = "unknown"
) : Presence() {

    override fun currentStatus(statuses: List<Status>) =
            Status(
                    id = "unknown",
                    description = "",
                    autoSelect = false,
                    color = "unknown",
                    type = Status.Type.UNKNOWN
            )
}
