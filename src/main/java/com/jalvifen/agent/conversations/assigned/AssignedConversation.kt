/*
 * Common row type for the assigned-conversations list.
 */
package com.jalvifen.agent.conversations.assigned

interface AssignedConversation
