/*
 * Defines the screen operations the presenter drives: loading, refresh and paging indicators,
 * error and toast messages, the list with its count, a fade during assignment, and the paging
 * scroll listener.
 */
package com.jalvifen.agent.conversations.unassigned

interface UnassignedConversationsView {
    fun showLoadingConversations()

    fun showRefreshLoading()

    fun hideRefreshLoading()

    fun showMoreUnassignedConversationsLoading()

    fun hideMoreUnassignedConversationsLoading()

    fun showLoadingMoreUnassignedConversationsError()

    fun showLoadingConversationsError()

    fun showEmptyConversations()

    /**
     * Receives the total reported with the list, not the number of rows shown.
     */
    fun showSmsCount(conversationsCount: Int)

    fun hideSmsCount()

    fun showConversations(conversations: List<UnassignedConversationViewModel>)

    fun applyFadeOutToScreen()

    fun disableFadeOutToScreen()

    fun showSuccessfulToastAssignConversation()

    fun showErrorToastAssignConversation()

    fun enableScrollListener()

    fun disableScrollListener()

}
