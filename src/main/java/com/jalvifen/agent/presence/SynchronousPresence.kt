package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Status

/**
 * Agent presence identified by
 * its status id only.
 */
data class SynchronousPresence(
        override val statusId: String = ""
) : Presence() {
    /**
     * An id that matches no status resolves to the placeholder with id "unknown".
     */
    override fun currentStatus(statuses: List<Status>): Status {
        return getStatus(statuses, statusId)
    }

}
