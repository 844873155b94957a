/*
 * Switches between the unassigned and assigned conversation lists.
 */
package com.jalvifen.agent.conversations

interface ConversationsNavigator {

    fun navigateToUnassignedConversations()

    fun navigateToAssignedConversations()

}
