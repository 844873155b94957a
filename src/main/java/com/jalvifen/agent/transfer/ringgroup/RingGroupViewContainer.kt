package com.jalvifen.agent.transfer.ringgroup

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.telephone.transfer.TransferManager

/**
 * Defines what container should be provided when we create a [RingGroupPresenter].
 *
 * This interface allows for us to change the implementation of it without editing the [RingGroupPresenter] itself.
 */
interface RingGroupViewContainer {

    /**
     * Gets a [Navigator] to be able to navigate through our views.
     */
    val navigator: Navigator

    /**
     * Gets a [RingGroupManager] to be able to manipulate state of the [RingGroupList].
     */
    val ringGroupManager: RingGroupManager

    /**
     * Gets a [TransferManager] to be able to manipulate state of the [Transfer].
     */
    val transferManager: TransferManager

    /**
     * Gets the main [Dispatcher].
     */
    val mainDispatcher: Dispatcher
}
