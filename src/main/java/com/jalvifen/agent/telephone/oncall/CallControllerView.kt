/*
 * Display operations that CallControllerPresenter runs on the main dispatcher for call mode, mute,
 * hold and speaker state.
 */
package com.jalvifen.agent.telephone.oncall

/**
 * Public contract to communicate with [CallControllerPresenter]
 */
interface CallControllerView {

    fun showOnCallMode()

    fun hideMoreOptions()

    fun showMoreOptions()

    fun showActiveMute()

    fun showDeactivateMute()

    fun showOnHoldError()

    fun showOnHoldLoading()

    /**
     * Called before every showHold or showUnHold.
     */
    fun hideOnHoldLoading()

    fun showHold()

    fun showUnHold()

    fun showSpeakerOn()

    fun showSpeakerOff()
}
