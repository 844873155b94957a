// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. A message as the conversations stand-in server
// sends it (see ConversationsClient); Message.options() builds one to send.
package com.twilio.conversations;

import java.time.Instant;
import java.util.Date;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {

    public enum Type { TEXT, MEDIA }

    public enum UpdateReason { BODY, ATTRIBUTES }

    public static class Options {

        String body;
        Attributes attributes;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }

        public Options withAttributes(Attributes attributes) {
            this.attributes = attributes;
            return this;
        }
    }

    private final String sid;
    private final long messageIndex;
    private final String messageBody;
    private final Attributes attributes;
    private final Date dateCreated;
    private final Type type;

    Message(JSONObject json) throws JSONException {
        sid = json.getString("sid");
        messageIndex = json.getLong("index");
        messageBody = json.isNull("body") ? null : json.getString("body");
        attributes = new Attributes(json.optJSONObject("attributes"));
        dateCreated = new Date(Instant.parse(json.getString("date_created")).toEpochMilli());
        type = "media".equals(json.optString("type")) ? Type.MEDIA : Type.TEXT;
    }

    public static Options options() {
        return new Options();
    }

    public String getSid() {
        return sid;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public Date getDateCreatedAsDate() {
        return dateCreated;
    }

    public Type getType() {
        return type;
    }
}
