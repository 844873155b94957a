package com.jalvifen.agent.transfer.ringgroup

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

/**
 * This is a [RingGroup] management class that loads and searches the agent [RingGroupList]
 * through the [RingGroupService].
 *
 * Implements the [StateMachine] which allows to share state changes
 * to multiple classes.
 *
 */
internal class JalvifenRingGroupManager internal constructor(
    private val ringGroupService: RingGroupService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<RingGroupList> = State(
        State.Name.IDLE,
        RingGroupList(emptyList(), 0)
    )
) : RingGroupManager(errorFactory, currentState) {

    /**
     * This will load the agent [RingGroupList].
     * Will give you a snapshot of how the agent ring groups was at that moment.
     */
    override fun loadRingGroups() {
        // Failures thrown inside the first block are handled in the second block, which logs them
        // and moves the state to ERROR.
        dispatcher.dispatch({
            moveToLoading()
            val ringGroups = ringGroupService.getRingGroups()
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully loaded Ring Groups.")
            moveToLoaded(ringGroups)
        }, {
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to load Ring Groups.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
            moveToError(it)
        })
    }

    override fun searchRingGroupByName(name: String) {
        // This follows the same pattern as loadRingGroups. A failed search leaves the state in
        // ERROR rather than keeping the previous list.
        dispatcher.dispatch({
            moveToLoading()
            val result = ringGroupService.searchRingGroupByName(name )
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully searched for Ring Groups.")
            moveToLoaded(result)
        }, {
            Woodstock.log(TAG, Logger.LogLevel.TRACE, "Failed to search for Ring Groups.")
            Woodstock.log(TAG, Logger.LogLevel.ERROR, it)
            moveToError(it)
        })
    }

    companion object {
        const val TAG = "RingGroup"
    }
}
