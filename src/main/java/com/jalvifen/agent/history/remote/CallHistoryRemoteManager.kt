package com.jalvifen.agent.history.remote

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

/** Manager responsible for managing fetching of remote call history and managing states for it state.*/
abstract class CallHistoryRemoteManager(errorFactory: ErrorFactory, currentState: State<RemoteCallHistoryState>)
    : StateMachine<RemoteCallHistoryState>(errorFactory, currentState) {

    /**
     * Hook for subclass preparation. This class neither calls it nor orders it against the load
     * methods.
     */
    abstract fun setup()

    /** Loads remote call history. */
    abstract fun loadCalls()

    /** Loads only missed remote call history. */
    abstract fun loadMissedCalls()

    /** Loads the next page of remote call history items. */
    abstract fun loadMoreItems()

    /** Filter the Call History Remote list. */
    abstract fun filterCalls(filter: CallHistoryFilter)
}
