/*
 * Sorts a Twilio Conversations message into one of three SingleMessage kinds. A message is
 * outbound when its JSON attributes mark it as an agent message. Otherwise a media message becomes
 * an unsupported-format placeholder, and anything else is inbound. The agent check comes first, so
 * an agent's media message is still outbound.
 */
package com.jalvifen.agent.conversations.onconversation

import com.twilio.conversations.Message

class SingleMessageObjectConverter : SingleMessageConverter {

    companion object {
        private const val JSON_ATTR_IS_AGENT_MSG = "isAgentMessage"
    }

    override fun parseMessage(message: Message): SingleMessage {
        return when {
            isAgentMessage(message) ->
                OutboundSingleMessage(
                    message.messageBody,
                    message.dateCreatedAsDate,
                    message.sid,
                    message.messageIndex
                )
            // The placeholder gets no body, only the creation time, sid and index.
            message.type == Message.Type.MEDIA ->
                InboundFormatNotSupported(
                    message.dateCreatedAsDate,
                    message.sid,
                    message.messageIndex
                )
            else ->
                InboundSingleMessage(
                    message.messageBody,
                    message.dateCreatedAsDate,
                    message.sid,
                    message.messageIndex
                )
        }
    }

    private fun isAgentMessage(message: Message): Boolean {
        val jsonObject = message.attributes.jsonObject
        // Missing attributes JSON or a missing key both count as not sent by an agent.
        return if (jsonObject?.has(JSON_ATTR_IS_AGENT_MSG) == true) {
            jsonObject.getBoolean(JSON_ATTR_IS_AGENT_MSG)
        } else {
            false
        }
    }

}
