/*
 * Display operations the assigned conversations presenter calls through its dispatcher to show
 * loading, list, empty and error states.
 */
package com.jalvifen.agent.conversations.assigned

interface AssignedConversationsView {
    fun showConversations(conversations: List<AssignedConversationViewModel>)
    fun showEmptyConversations()
    fun showError()
    fun showShortLoading()
    fun showLongLoading()
    fun hideLoading()
    fun showSmsIcon()
    fun showConversationsLoading()
}
