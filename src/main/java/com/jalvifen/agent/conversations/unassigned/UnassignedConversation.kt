/*
 * Common marker type for rows in the unassigned conversations list.
 */
package com.jalvifen.agent.conversations.unassigned

sealed interface UnassignedConversation
