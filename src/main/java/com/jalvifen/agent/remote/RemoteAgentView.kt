/*
 * Screen operations that the presenter calls to show the agent list, loading and error states,
 * agent selection, and transfer progress. Each is a one-way command with no return value, and the
 * presenter's listeners invoke them inside dispatcher.dispatch blocks.
 */
package com.jalvifen.agent.remote

interface RemoteAgentView {

    fun applyFadeOutToScreen()

    fun showLoading()

    fun showTransferButtonLoading()

    fun showLoadingMore()

    fun hideLoadingAndErrors()

    fun hideTransferButtonLoading()

    fun hideLoadingMore()

    fun showNoInternetError()

    fun showGenericError()

    fun showLoadingMoreAgentsError()

    fun hideAgentsList()

    fun showAgents(agents: List<RemoteAgentViewModel>)

    fun showEmptyAgentsListWarning()

    fun showTransferButton()

    fun hideTransferButton()

    fun clearSelectedAgent()

    fun showBlindTransferSuccessMessage()

    fun showTransferErrorMessage()

    fun showAgentUnavailableErrorMessage()

    fun showDisconnectedMessage()

    fun disableFadeOutToScreen()
}
