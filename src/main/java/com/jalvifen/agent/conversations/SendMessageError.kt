package com.jalvifen.agent.conversations

import com.jalvifen.agent.state.Error

/**
 * Raised when a message could not be sent in the open conversation.
 */
class SendMessageError : Error {
    override fun isNetwork(): Boolean = false
}
