package com.jalvifen.agent.conversations.unassigned

/** @suppress */
class UnassignedConversationLoadingViewModel : UnassignedConversation
