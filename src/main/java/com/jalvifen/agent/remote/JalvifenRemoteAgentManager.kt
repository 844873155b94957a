/*
 * Runs agent loading, name search and paging through the dispatcher, moving the manager to loading
 * and then to loaded or error. Each method hands the dispatcher a work block and a failure block.
 * The work block calls the service and finishes with moveToLoaded, while the failure block logs
 * the throwable and calls moveToError. Paging appends a new page to the list held in currentState,
 * so it depends on an earlier load or search having filled that state.
 */
package com.jalvifen.agent.remote

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenRemoteAgentManager(
    private val remoteAgentService: RemoteAgentService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<RemoteAgentList> = State(State.Name.IDLE, RemoteAgentList())
) : RemoteAgentManager(errorFactory, currentState) {

    companion object {
        const val TAG = "RemoteAgent"
    }

    /**
     * No guard against a load already in flight; each call dispatches a new request.
     */
    override fun loadAgents() {
        dispatcher.dispatch(
            {
                moveToLoading()

                // Make service call for agents
                val remoteAgentList = remoteAgentService.getAgents()

                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded Pre Transfer Agents.")

                moveToLoaded(remoteAgentList)
            },
            {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to load Pre Transfer Agents.")
                Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
                moveToError(it)
            }
        )
    }

    /**
     * Replaces the whole list with the search results instead of appending, so paging later
     * continues from the search's nextPageUrl.
     */
    override fun searchAgentByName(name: String) {
        dispatcher.dispatch(
            {
                moveToLoading()

                // Make service call for agents
                val remoteAgentList = remoteAgentService.searchAgentByName(name)

                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully searched for Pre Transfer Agents.")

                moveToLoaded(remoteAgentList)
            },
            {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to search for Pre Transfer Agents.")
                Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
                moveToError(it)
            }
        )
    }

    override fun loadMoreAgents() {
        // Only this method skips while LOADING, which keeps two page requests from appending the
        // same next page.
        if (currentState.name == State.Name.LOADING) {
            // Is already loading more agents
            return
        }

        // The list is read here, before dispatch, and the work block appends to this copy rather
        // than to the state at completion time.
        val currentRemoteList = currentState.value
        if (currentRemoteList?.nextPageUrl == null || currentRemoteList.remoteAgentList.isEmpty()) {
            // If there is no nextPageUrl or the currentRemoteList is empty
            return
        }

        dispatcher.dispatch(
            {
                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Loading more agents")
                moveToLoading()

                // Make service call for more agents
                val remoteAgentList = remoteAgentService.loadMoreAgents(currentRemoteList.nextPageUrl)

                // The old agents are kept in front and the new page goes after them, and the
                // next-page link is replaced by the new page's one. For example, 20 loaded agents
                // plus a page of 10 give 30. A null next link stops later calls at the check
                // above.
                moveToLoaded(currentRemoteList.copy(remoteAgentList = currentRemoteList.remoteAgentList + remoteAgentList.remoteAgentList,
                        nextPageUrl = remoteAgentList.nextPageUrl))

                Woodstock.log(TAG, Logger.LogLevel.TRACE, "Loaded more agents")
            },
            {
                // Unlike the other two methods, the failure goes into an interpolated ERROR
                // message rather than a TRACE line plus the throwable.
                Woodstock.log(TAG, Logger.LogLevel.ERROR, "Failed to load more agents: $it")
                moveToError(it)

                // Return to the loaded state after reporting the error
                moveToLoaded()
            }
        )
    }

}
