// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/TwilioConversationService. Conversations and messages live in the conversations stand-in server on
// this machine (part of the backend stand-in), reached over HTTP; this client asks it for them, and polls it every
// second while a listener is attached to report new conversations, last-message changes and new messages. Every
// callback comes on the client's own worker thread ("conversations-standin"), never on the caller's.
//
// Protocol (JSON over HTTP, UTF-8). Base URL: the system property conversations.standin.url, by default
// http://localhost:8089/conversations-standin. Every request carries "Authorization: Bearer <access token>", the token
// given to create or updateToken as the backend issued it; the server maps it to the user's identity. A failure is
// any non-2xx status with the body {"code":<int>,"message":"<text>"} (401 for an unknown or expired token, 404 for an
// unknown conversation); the client hands it to onError as ErrorInfo(code, message).
//   GET  /me                                  -> {"identity":"<id>","expires_at":<epoch seconds, optional>}
//                                                the token's identity and expiry (the client warns and reports from it)
//   GET  /conversations                       -> {"conversations":[<conversation>...]}  the identity's conversations
//   GET  /conversations/{sid}                 -> <conversation>  ({sid} may also be a unique name)
//   GET  /conversations/{sid}/messages?count=N[&before=I]
//                                             -> {"messages":[<message>...]}  the last N messages (of those with
//                                                index <= I when before is given), ascending by index
//   GET  /conversations/{sid}/messages?after=I -> {"messages":[<message>...]}  every message with index > I, ascending
//   POST /conversations/{sid}/messages  {"body":"<text>"|null,"attributes":{...}|null}
//                                             -> <message>  (the server gives sid, index, date and author = identity)
//   POST /conversations/{sid}/read-index  {"index":I}  -> <conversation>  (the identity's read index is now I)
//   POST /fcm-token  {"fcm_token":"<token>"}  -> {}  (the device token that Conversations pushes go to)
//   <conversation> = {"sid":"CH...","messages_count":n,"last_message_index":n|null,"unread_count":n|null}
//                    unread_count is null while the identity has set no read index in it
//   <message> = {"sid":"IM...","index":n,"author":"<identity or phone>","body":"<text>"|null,"attributes":{...}|null,
//                "date_created":"2024-01-01T10:00:00Z","type":"text"|"media"}
// A push of a new message (see NotificationPayload) is the run's to deliver, through FirebaseMessagingService.
package com.twilio.conversations;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationsClient {

    public enum SynchronizationStatus { STARTED, CONVERSATIONS_COMPLETED, COMPLETED, FAILED }

    public enum ConnectionState { CONNECTING, CONNECTED, DISCONNECTED }

    public static final class Properties {

        private Properties() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {

            public Properties createProperties() {
                return new Properties();
            }
        }
    }

    public static final class FCMToken {

        final String token;

        public FCMToken(String token) {
            this.token = token;
        }
    }

    interface Work<T> {
        T run() throws Exception;
    }

    static final class Failure extends Exception {

        final ErrorInfo errorInfo;

        Failure(ErrorInfo errorInfo) {
            super(errorInfo.toString());
            this.errorInfo = errorInfo;
        }
    }

    private static final String TAG = "ConversationsStandIn";
    private static final long POLL_MILLIS = 1000;
    private static final long ABOUT_TO_EXPIRE_MILLIS = 180_000;

    private final String baseUrl = System.getProperty("conversations.standin.url", "http://localhost:8089/conversations-standin")
            .replaceAll("/+$", "");
    private final ScheduledThreadPoolExecutor worker;
    private final List<ConversationsClientListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Conversation> myConversations = new CopyOnWriteArrayList<>();
    private final Map<String, Conversation> known = new ConcurrentHashMap<>();
    private final List<ScheduledFuture<?>> expiryTimers = new ArrayList<>();
    private volatile String token;
    private String identity;

    private ConversationsClient(String token) {
        this.token = token;
        worker = new ScheduledThreadPoolExecutor(1, runnable -> {
            Thread thread = new Thread(runnable, "conversations-standin");
            thread.setDaemon(true);
            return thread;
        });
        worker.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    /** Checks the token and loads the identity's conversations, then answers and reports the synchronization. */
    public static void create(Context context, String token, Properties properties, CallbackListener<ConversationsClient> callback) {
        ConversationsClient client = new ConversationsClient(token);
        client.execute(() -> {
            try {
                JSONObject me = client.request("GET", "/me", null);
                client.identity = me.getString("identity");
                client.refresh(false);
                client.scheduleExpiry(me);
            } catch (Exception e) {
                client.worker.shutdown();
                callback.onError(errorInfo(e));
                return null;
            }
            callback.onSuccess(client);
            for (ConversationsClientListener listener : client.listeners) {
                listener.onClientSynchronization(SynchronizationStatus.CONVERSATIONS_COMPLETED);
                listener.onClientSynchronization(SynchronizationStatus.COMPLETED);
            }
            client.worker.scheduleWithFixedDelay(() -> client.guard(client::poll), POLL_MILLIS, POLL_MILLIS, TimeUnit.MILLISECONDS);
            return null;
        });
    }

    public void addListener(ConversationsClientListener listener) {
        listeners.add(listener);
    }

    public void registerFCMToken(FCMToken fcmToken, StatusListener listener) {
        asyncStatus(listener, () -> request("POST", "/fcm-token", new JSONObject().put("fcm_token", fcmToken.token)));
    }

    public List<Conversation> getMyConversations() {
        return new ArrayList<>(myConversations);
    }

    /** Answers the conversation, then reports to its listeners that it is synchronized (ALL). */
    public void getConversation(String sidOrUniqueName, CallbackListener<Conversation> callback) {
        execute(() -> {
            Conversation conversation;
            try {
                JSONObject json = request("GET", "/conversations/" + Uri.encode(sidOrUniqueName), null);
                conversation = known.get(json.getString("sid"));
                if (conversation == null) {
                    conversation = new Conversation(this, json);
                    known.put(conversation.getSid(), conversation);
                }
                conversation.lastDeliveredIndex = json.isNull("last_message_index") ? -1 : json.getLong("last_message_index");
                conversation.synchronizationStatus = Conversation.SynchronizationStatus.ALL;
            } catch (Exception e) {
                callback.onError(errorInfo(e));
                return null;
            }
            callback.onSuccess(conversation);
            for (ConversationListener listener : conversation.listeners) {
                listener.onSynchronizationChanged(conversation);
            }
            return null;
        });
    }

    /** The new token must be for the same identity. */
    public void updateToken(String newToken, StatusListener listener) {
        asyncStatus(listener, () -> {
            JSONObject me = request("GET", "/me", null, newToken);
            if (!me.getString("identity").equals(identity)) {
                throw new Failure(new ErrorInfo(401, "The token is for another identity than " + identity));
            }
            token = newToken;
            scheduleExpiry(me);
            return null;
        });
    }

    public void shutdown() {
        listeners.clear();
        for (Conversation conversation : known.values()) {
            conversation.removeAllListeners();
        }
        worker.shutdown();
    }

    // --- worker ---------------------------------------------------------------------------------------------------

    void execute(Work<?> work) {
        try {
            worker.execute(() -> guard(work));
        } catch (RejectedExecutionException e) {
            Log.w(TAG, "Client is shut down; call dropped");
        }
    }

    <T> void async(CallbackListener<T> callback, Work<? extends T> work) {
        execute(() -> {
            T result;
            try {
                result = work.run();
            } catch (Exception e) {
                callback.onError(errorInfo(e));
                return null;
            }
            callback.onSuccess(result);
            return null;
        });
    }

    private void asyncStatus(StatusListener listener, Work<?> work) {
        async(new CallbackListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                listener.onSuccess();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                listener.onError(errorInfo);
            }
        }, work);
    }

    private void guard(Work<?> work) {
        try {
            work.run();
        } catch (Exception e) {
            Log.w(TAG, "Conversations stand-in: " + e, e);
        }
    }

    private static ErrorInfo errorInfo(Exception e) {
        return e instanceof Failure ? ((Failure) e).errorInfo : new ErrorInfo(0, String.valueOf(e));
    }

    private void scheduleExpiry(JSONObject me) throws JSONException {
        for (ScheduledFuture<?> timer : expiryTimers) {
            timer.cancel(false);
        }
        expiryTimers.clear();
        if (me.isNull("expires_at")) return;
        long left = me.getLong("expires_at") * 1000 - System.currentTimeMillis();
        expiryTimers.add(worker.schedule(() -> guard(() -> {
            for (ConversationsClientListener listener : listeners) listener.onTokenAboutToExpire();
            return null;
        }), Math.max(0, left - ABOUT_TO_EXPIRE_MILLIS), TimeUnit.MILLISECONDS));
        expiryTimers.add(worker.schedule(() -> guard(() -> {
            for (ConversationsClientListener listener : listeners) listener.onTokenExpired();
            return null;
        }), Math.max(0, left), TimeUnit.MILLISECONDS));
    }

    private Void poll() throws Exception {
        boolean listened = !listeners.isEmpty();
        for (Conversation conversation : known.values()) listened |= !conversation.listeners.isEmpty();
        if (!listened) return null;
        refresh(true);
        for (Conversation conversation : known.values()) deliverNewMessages(conversation);
        return null;
    }

    /** Reloads the identity's conversation list; with notify, reports what was added, updated or deleted. */
    private void refresh(boolean notify) throws Exception {
        JSONArray list = request("GET", "/conversations", null).getJSONArray("conversations");
        Set<String> sids = new HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            Conversation conversation = known.get(json.getString("sid"));
            boolean changed = false;
            if (conversation == null) {
                conversation = new Conversation(this, json);
                known.put(conversation.getSid(), conversation);
            } else {
                changed = conversation.update(json);
            }
            sids.add(conversation.getSid());
            if (!myConversations.contains(conversation)) {
                myConversations.add(conversation);
                if (notify) for (ConversationsClientListener listener : listeners) listener.onConversationAdded(conversation);
            } else if (changed && notify) {
                for (ConversationsClientListener listener : listeners) listener.onConversationUpdated(conversation, Conversation.UpdateReason.LAST_MESSAGE);
            }
        }
        for (Conversation conversation : myConversations) {
            if (!sids.contains(conversation.getSid())) {
                myConversations.remove(conversation);
                if (notify) for (ConversationsClientListener listener : listeners) listener.onConversationDeleted(conversation);
            }
        }
    }

    /** Reports the messages that came after the last one reported, to a synchronized conversation's listeners. */
    Void deliverNewMessages(Conversation conversation) throws Exception {
        if (conversation.listeners.isEmpty() || conversation.synchronizationStatus != Conversation.SynchronizationStatus.ALL) return null;
        JSONObject answer = request("GET", conversation.path() + "/messages?after=" + conversation.lastDeliveredIndex, null);
        for (Message message : Conversation.messages(answer)) {
            conversation.lastDeliveredIndex = message.getMessageIndex();
            for (ConversationListener listener : conversation.listeners) listener.onMessageAdded(message);
        }
        return null;
    }

    // --- HTTP -----------------------------------------------------------------------------------------------------

    JSONObject request(String method, String path, JSONObject body) throws Failure {
        return request(method, path, body, token);
    }

    private JSONObject request(String method, String path, JSONObject body, String bearer) throws Failure {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status < 200 || status > 299) {
                throw new Failure(serverError(status, text));
            }
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (IOException | JSONException e) {
            throw new Failure(new ErrorInfo(0, "Conversations stand-in at " + baseUrl + ": " + e));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8").trim();
        }
    }

    private static ErrorInfo serverError(int status, String text) {
        try {
            JSONObject json = new JSONObject(text);
            return new ErrorInfo(json.optInt("code", status), json.optString("message", text));
        } catch (JSONException e) {
            return new ErrorInfo(status, text);
        }
    }
}
