/*
 * Filter choices; when a set holds both, MY_AGENT takes precedence.
 */
package com.jalvifen.agent.history.remote

enum class CallHistoryFilterType {
    MY_AGENT, MY_RING_GROUPS
}
