/*
 * Placeholder row appended at the list end while more loads.
 */
package com.jalvifen.agent.history.remote

class CallHistoryLoadingMore(
    override val id: Long = -1
) : CallHistory
