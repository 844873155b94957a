/*
 * Base for presence kinds that pick a Status from a list; subclasses supply statusId and
 * currentStatus and share getStatus, which returns an "unknown" placeholder when no id matches.
 */
package com.jalvifen.agent.presence

import com.jalvifen.agent.account.Status

abstract class Presence {

    abstract fun currentStatus(statuses: List<Status>) : Status

    protected fun getStatus(statuses: List<Status>, id: String) : Status {
        return statuses.find { it.id == id } ?:
            Status(
                id = "unknown",
                autoSelect = false,
                color = "unknown",
                type = Status.Type.UNKNOWN,
                description = ""
            )
    }

    abstract val statusId: String
}
