// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/. One conversation of the conversations stand-in server: its messages, counts and read index are
// asked of the server (protocol in ConversationsClient); results come back on the client's worker thread. Once
// getConversation has synchronized it (status ALL), the client's polling reports each new message to its listeners
// through onMessageAdded, a sent one included.
package com.twilio.conversations;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation {

    public enum SynchronizationStatus { NONE, IDENTIFIER, METADATA, ALL, FAILED }

    public enum UpdateReason { LAST_MESSAGE }

    private final ConversationsClient client;
    private final String sid;
    private volatile Long lastMessageIndex;
    volatile SynchronizationStatus synchronizationStatus = SynchronizationStatus.METADATA;
    final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();
    /** Index of the last message reported to the listeners (worker thread only). */
    long lastDeliveredIndex = -1;

    Conversation(ConversationsClient client, JSONObject json) throws JSONException {
        this.client = client;
        this.sid = json.getString("sid");
        update(json);
    }

    /** Takes the server's metadata; true when the last message changed. */
    boolean update(JSONObject json) throws JSONException {
        Long index = json.isNull("last_message_index") ? null : json.getLong("last_message_index");
        boolean changed = !Objects.equals(index, lastMessageIndex);
        lastMessageIndex = index;
        return changed;
    }

    String path() {
        return "/conversations/" + Uri.encode(sid);
    }

    static List<Message> messages(JSONObject answer) throws JSONException {
        JSONArray array = answer.getJSONArray("messages");
        List<Message> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(new Message(array.getJSONObject(i)));
        }
        return messages;
    }

    private static Long optLong(JSONObject json, String key) throws JSONException {
        return json.isNull(key) ? null : json.getLong(key);
    }

    public String getSid() {
        return sid;
    }

    public SynchronizationStatus getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public void addListener(ConversationListener listener) {
        listeners.add(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public void sendMessage(Message.Options options, CallbackListener<Message> callback) {
        client.async(callback, () -> {
            JSONObject attributes = options.attributes == null ? null : options.attributes.getJSONObject();
            JSONObject body = new JSONObject()
                    .put("body", options.body == null ? JSONObject.NULL : options.body)
                    .put("attributes", attributes == null ? JSONObject.NULL : attributes);
            return new Message(client.request("POST", path() + "/messages", body));
        });
        // Runs after the callback, on the same worker: the sent message reaches onMessageAdded at once.
        client.execute(() -> client.deliverNewMessages(this));
    }

    /** The last count messages, oldest first. */
    public void getLastMessages(int count, CallbackListener<List<Message>> callback) {
        client.async(callback, () -> messages(client.request("GET", path() + "/messages?count=" + count, null)));
    }

    /** The count messages up to index (included), oldest first. */
    public void getMessagesBefore(long index, int count, CallbackListener<List<Message>> callback) {
        client.async(callback, () -> messages(client.request("GET", path() + "/messages?before=" + index + "&count=" + count, null)));
    }

    /** Null while this user has set no read index in the conversation. */
    public void getUnreadMessagesCount(CallbackListener<Long> callback) {
        client.async(callback, () -> optLong(client.request("GET", path(), null), "unread_count"));
    }

    public void getMessagesCount(CallbackListener<Long> callback) {
        client.async(callback, () -> client.request("GET", path(), null).getLong("messages_count"));
    }

    /** Answers the unread count that follows. */
    public void setLastReadMessageIndex(long index, CallbackListener<Long> callback) {
        client.async(callback, () -> optLong(client.request("POST", path() + "/read-index", new JSONObject().put("index", index)), "unread_count"));
    }
}
