/*
 * Holds an interaction with its messages in a mutable list that starts empty and grows in place.
 */
package com.jalvifen.agent.conversations.models

import com.jalvifen.agent.conversations.onconversation.SingleMessage

data class SingleConversation(
        val interaction: Interaction,
        val singleMessages: MutableList<SingleMessage> = arrayListOf()
)
