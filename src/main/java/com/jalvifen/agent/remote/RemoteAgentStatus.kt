/*
 * Presence states a remote agent can report, with UNKNOWN as a separate value.
 */
package com.jalvifen.agent.remote

enum class RemoteAgentStatus{
    AVAILABLE, AFTER_CALL_WORK, AWAY, BUSY, OFFLINE, UNKNOWN
}
