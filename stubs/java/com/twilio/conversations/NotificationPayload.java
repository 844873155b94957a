// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. The data map of a Conversations push: twi_message_type
// ("twilio.conversations.new_message", ".added_to_conversation", ".removed_from_conversation"), conversation_sid,
// author and twi_body (the message text). A missing key reads as "".
package com.twilio.conversations;

import java.util.Map;

public class NotificationPayload {

    public enum Type { UNKNOWN, NEW_MESSAGE, ADDED_TO_CONVERSATION, REMOVED_FROM_CONVERSATION }

    private final Map<String, String> data;

    public NotificationPayload(Map<String, String> data) {
        this.data = data;
    }

    public Type getType() {
        switch (value("twi_message_type")) {
            case "twilio.conversations.new_message":
                return Type.NEW_MESSAGE;
            case "twilio.conversations.added_to_conversation":
                return Type.ADDED_TO_CONVERSATION;
            case "twilio.conversations.removed_from_conversation":
                return Type.REMOVED_FROM_CONVERSATION;
            default:
                return Type.UNKNOWN;
        }
    }

    public String getBody() {
        return value("twi_body");
    }

    public String getAuthor() {
        return value("author");
    }

    public String getConversationSid() {
        return value("conversation_sid");
    }

    private String value(String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
