/*
 * Row item carrying no data, for a loading entry.
 */
package com.jalvifen.agent.conversations.assigned

class AssignedConversationLoadingViewModel : AssignedConversation
