package com.jalvifen.agent.transfer.ringgroup

/**
 * This interface defines what is the interaction between the ring group screen and [RingGroupPresenter].
 */
interface RingGroupView {

    /**
     * Shows ring group list.
     */
    fun showRingGroups(ringGroups: List<RingGroupListItem>)

    /**
     * Hides ring group list.
     */
    fun hideRingGroupList()

    /**
     * Shows empty ring group list warning.
     */
    fun showEmptyRingGroupListWarning()

    /**
     * Shows loading.
     */
    fun showLoading()

    /**
     * Hides loading and errors.
     */
    fun hideLoadingAndErrors()

    /**
     * Shows generic error.
     */
    fun showGenericError()

    /**
     * Shows no internet error.
     */
    fun showNoInternetError()

    /**
     * Shows message of no agents available to warm transfer.
     */
    fun showNoAgentsAvailableMessage()

    /**
     * Shows message of warm transfer disconnection.
     */
    fun showDisconnectedMessage()

    /**
     * Shows message of successful transfer.
     */
    fun showTransferSuccessfulMessage()

    /**
     * Shows message of transfer error.
     */
    fun showTransferErrorMessage()

    /**
     * Applies fade out to screen
     */
    fun applyFadeOutToScreen()

    /**
     * Disables fade out to screen
     */
    fun disableFadeOutToScreen()

    /**
     * Shows button for transfer.
     */
    fun showTransferButton()

    /**
     * Shows transfer button animation.
     */
    fun showTransferButtonLoading()

    /**
     * Hides transfer button animation.
     */
    fun hideTransferButtonLoading()
}
