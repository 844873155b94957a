/*
 * Placeholder row shown while call history first loads, id -1 by default.
 */
package com.jalvifen.agent.history.remote

class CallHistoryLoading(
    override val id: Long = -1
) : CallHistory
