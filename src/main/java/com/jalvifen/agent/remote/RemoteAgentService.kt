/*
 * Backend calls that fetch, page through and search the remote agent list.
 */
package com.jalvifen.agent.remote

interface RemoteAgentService {

    fun getAgents(): RemoteAgentList

    fun loadMoreAgents(nextPageUrl: String): RemoteAgentList

    fun searchAgentByName(name: String): RemoteAgentList

}
