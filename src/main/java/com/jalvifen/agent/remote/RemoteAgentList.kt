/*
 * One page of remote agents, with next-page link and remaining count.
 */
package com.jalvifen.agent.remote

data class RemoteAgentList(
    var remoteAgentList: List<RemoteAgent> = emptyList(),
    val nextPageUrl: String? = null,
    val remainingCount: Int = 0
)
