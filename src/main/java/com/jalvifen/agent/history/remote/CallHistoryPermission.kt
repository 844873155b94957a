/*
 * Three call history permission levels: ALL, AGENT and RING_GROUPS.
 */
package com.jalvifen.agent.history.remote

enum class CallHistoryPermission {
    ALL, AGENT, RING_GROUPS
}
