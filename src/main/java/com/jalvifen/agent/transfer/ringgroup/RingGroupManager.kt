package com.jalvifen.agent.transfer.ringgroup

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateMachine

/**
 * This is a [RingGroup] management class that holds the agent [RingGroupList] state.
 *
 * Implements the [StateMachine] which allows to share state changes
 * to multiple classes.
 *
 */
abstract class RingGroupManager(
    errorFactory: ErrorFactory,
    currentState: State<RingGroupList>,
) : StateMachine<RingGroupList>(errorFactory, currentState) {

    /**
     * Results are not returned. They arrive as state updates to the listeners registered on this
     * state machine.
     */
    abstract fun loadRingGroups()

    /**
     * Reports through state updates the same way loadRingGroups does, replacing the shown list
     * with the search result.
     */
    abstract fun searchRingGroupByName(name: String)
}
