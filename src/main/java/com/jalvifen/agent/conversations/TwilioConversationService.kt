package com.jalvifen.agent.conversations

import android.content.Context
import android.os.ConditionVariable
import com.jalvifen.agent.conversations.assigned.AssignedConversations
import com.jalvifen.agent.conversations.assigned.AssignedConversationsListener
import com.jalvifen.agent.conversations.assigned.AssignedConversationsService
import com.jalvifen.agent.conversations.onconversation.SingleMessage
import com.jalvifen.agent.conversations.onconversation.SingleMessageConverter
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock
import com.twilio.conversations.Attributes
import com.twilio.conversations.CallbackListener
import com.twilio.conversations.Conversation
import com.twilio.conversations.ConversationListener
import com.twilio.conversations.ConversationsClient
import com.twilio.conversations.ConversationsClientListener
import com.twilio.conversations.ErrorInfo
import com.twilio.conversations.Message
import com.twilio.conversations.Participant
import com.twilio.conversations.StatusListener
import com.twilio.conversations.User
import org.json.JSONObject
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

class TwilioConversationService(
        private val context: Context,
        private val singleMessageObjectConverter: SingleMessageConverter,
        private val dispatcher: Dispatcher
) : ConversationService, AssignedConversationsService {

    // Blocks the calling thread until the dispatched Twilio operation signals completion or failure
    private val registerLock = ConditionVariable(true)

    private var conversationsClient: ConversationsClient? = null
    private var currentTwilioConversation: Conversation? = null

    private var singleConversationListener: SingleConversationListener? = null
    private var assignedConversationListener: AssignedConversationsListener? = null
    private var conversationTokenExpirationListener: ConversationTokenExpirationListener? = null

    override fun registerSingleConversationListener(singleConversationListener: SingleConversationListener) {
        this@TwilioConversationService.singleConversationListener = singleConversationListener
    }

    override fun register(chatToken: String, smsPushToken: String) {
        // Set by the error callback before the lock opens, then read after block returns so the
        // failure is thrown on the caller's thread.
        var twilioError: ErrorInfo? = null
        val conversationsClientCallbackListener = object : CallbackListener<ConversationsClient> {
            override fun onSuccess(newConversationsClient: ConversationsClient) {
                conversationsClient = newConversationsClient
                conversationsClient!!.addListener(conversationsClientListener)
                // register does not wait for this result; only its success is logged.
                conversationsClient?.registerFCMToken(ConversationsClient.FCMToken(smsPushToken)) {
                    Woodstock.log(TAG, LogLevel.TRACE, "Successfully register FCM token")
                }
                Woodstock.log(TAG, LogLevel.TRACE, "Registered with Twilio access token")
            }

            override fun onError(errorInfo: ErrorInfo) {
                twilioError = errorInfo
                Woodstock.log(TAG, LogLevel.ERROR, "Error provisioning Twilio Conversations SDK: $errorInfo")
                super.onError(errorInfo)
                registerLock.open()
            }
        }
        registerLock.close()
        val props = ConversationsClient.Properties.newBuilder().createProperties()
        dispatcher.dispatch { ConversationsClient.create(context, chatToken, props, conversationsClientCallbackListener) }
        // The success callback never opens the lock; it opens only when onClientSynchronization
        // reports COMPLETED or later, so this returns once the client has synchronized, not merely
        // once it has been created.
        registerLock.block()
        throwErrorIfExists(twilioError)
    }

    override fun sendMessage(providerConversationId: String, messageText: String, agentId: String) {
        val json = JSONObject()
        // Attributes mark the message as sent by an agent and record which agent.
        json.put("isAgentMessage", true)
        json.put("agentId", agentId)
        val attributes = Attributes(json)

        val messageBuilder = Message
                .options()
                .withBody(messageText)
                .withAttributes(attributes)

        var twilioError: ErrorInfo? = null
        registerLock.close()
        dispatcher.dispatch {
            currentTwilioConversation!!.sendMessage(messageBuilder, object : CallbackListener<Message> {
                override fun onSuccess(result: Message?) {
                    registerLock.open()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    twilioError = errorInfo
                    Woodstock.log(TAG, LogLevel.ERROR, "Error sending a message: $errorInfo")
                    super.onError(errorInfo)
                    registerLock.open()
                }
            })
        }
        registerLock.block()
        throwErrorIfExists(twilioError)
    }

    override fun loadConversation(providerConversationId: String) {
        registerLock.close()
        var twilioError: ErrorInfo? = null
        dispatcher.dispatch {
            conversationsClient!!.getConversation(providerConversationId, object : CallbackListener<Conversation> {
                override fun onSuccess(newTwilioConversation: Conversation) {
                    currentTwilioConversation = newTwilioConversation
                    // The listener must be attached here because its onSynchronizationChanged
                    // opens the lock, so loadConversation returns only after the conversation
                    // reaches ALL synchronization.
                    currentTwilioConversation?.addListener(conversationListener)
                }

                override fun onError(errorInfo: ErrorInfo) {
                    twilioError = errorInfo
                    super.onError(errorInfo)
                    registerLock.open()
                }
            })
        }
        registerLock.block()
        throwErrorIfExists(twilioError)
    }

    override fun unloadConversation() {
        // Detaches every listener, including the one that feeds new messages to
        // singleConversationListener.
        currentTwilioConversation!!.removeAllListeners()
    }

    override fun registerAssignedConversationsListener(assignedConversationsListener: AssignedConversationsListener) {
        this@TwilioConversationService.assignedConversationListener = assignedConversationsListener
    }

    override fun loadMyConversations(): List<AssignedConversations> {
        val myConversations = conversationsClient!!.myConversations
        // Each conversation counts the latch down exactly once, on either the success or the error
        // path, so await returns when every callback has finished. With no conversations the count
        // is 0 and the empty list is returned at once.
        val lock = CountDownLatch(myConversations.size)
        // Entries are appended in callback order, not in the order of myConversations.
        val assignedConversations: MutableList<AssignedConversations> = ArrayList()
        dispatcher.dispatch {
            myConversations.forEach { conversation ->
                conversation.getLastMessages(1, object : CallbackListener<List<Message>> {
                    override fun onSuccess(messages: List<Message>) {
                        getConversationUnreadMessages(conversation) { count, _ ->
                            assignedConversations.add(
                                    getAssignedConversations(messages, conversation.sid, count)
                            )
                            lock.countDown()
                        }
                    }

                    // If the last message cannot be read, the conversation is still listed with no
                    // last message. The unread count is used if it was fetched, otherwise 0.
                    override fun onError(errorInfo: ErrorInfo) {
                        super.onError(errorInfo)
                        getConversationUnreadMessages(conversation) { count, error ->
                            assignedConversations.add(
                                    if (error == null) getAssignedConversations(emptyList(), conversation.sid, count)
                                    else getAssignedConversations(emptyList(), conversation.sid, null)
                            )
                            lock.countDown()
                        }
                    }
                })
            }
        }
        lock.await()
        return assignedConversations
    }

    /**
     * A successful update is sent in full. If the unread count failed, only the last message is
     * reported. If the last message failed, only the unread count is reported, and nothing is sent
     * when both fail.
     */
    private fun notifyOfConversationUpdate(conversation: Conversation) {
        dispatcher.dispatch {
            conversation.getLastMessages(1, object : CallbackListener<List<Message>> {
                override fun onSuccess(messages: List<Message>) {
                    getConversationUnreadMessages(conversation) { count, error ->
                        if (error == null) {
                            assignedConversationListener?.onAssignedConversationUpdated(
                                    getAssignedConversations(messages, conversation.sid, count)
                            )
                        } else {
                            assignedConversationListener?.onLastMessageUpdated(
                                    getAssignedConversations(messages, conversation.sid, null)
                            )
                        }
                    }
                }

                override fun onError(errorInfo: ErrorInfo) {
                    super.onError(errorInfo)
                    getConversationUnreadMessages(conversation) { count, error ->
                        if (error == null) {
                            assignedConversationListener?.onUnreadCountUpdated(
                                    getAssignedConversations(emptyList(), conversation.sid, count)
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * A null count becomes 0 unread. A null message list throws. Only the first message is used,
     * and callers ask for at most one. An empty list gives no last message.
     */
    private fun getAssignedConversations(messages: List<Message>?, sid: String, count: Long?) = AssignedConversations(
            sid,
            count?.toInt() ?: 0,
            if (messages!!.isEmpty()) null
            else singleMessageObjectConverter.parseMessage(messages[0])
    )

    override fun loadCurrentConversationMessages(messageCount: Int): List<SingleMessage> {
        registerLock.close()
        var twilioError: ErrorInfo? = null
        val messages: MutableList<SingleMessage> = ArrayList()
        dispatcher.dispatch {
            currentTwilioConversation!!.getLastMessages(messageCount, object : CallbackListener<List<Message?>?> {
                override fun onSuccess(newMessages: List<Message?>?) {
                    if (newMessages != null) {
                        for (message in newMessages) {
                            // A null element in a non-null list throws here.
                            messages.add(singleMessageObjectConverter.parseMessage(message!!))
                        }
                    }
                    registerLock.open()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    twilioError = errorInfo
                    super.onError(errorInfo)
                    registerLock.open()
                }
            })
        }
        registerLock.block()
        throwErrorIfExists(twilioError)
        return messages
    }

    override fun loadCurrentConversationPreviousMessages(messageIndex: Long, messageCount: Int): List<SingleMessage> {
        registerLock.close()
        var twilioError: ErrorInfo? = null
        val messages: MutableList<SingleMessage> = ArrayList()
        dispatcher.dispatch {
            // One extra message is requested to make room for the message at messageIndex, which
            // is then filtered out. For example, index 50 with count 20 asks for 21 messages and
            // keeps those whose index is not 50.
            currentTwilioConversation!!.getMessagesBefore(messageIndex, messageCount + 1, object : CallbackListener<List<Message?>?> {
                override fun onSuccess(newMessages: List<Message?>?) {
                    if (newMessages != null) {
                        for (message in newMessages) {
                            if (message!!.messageIndex != messageIndex) {
                                messages.add(singleMessageObjectConverter.parseMessage(message))
                            }
                        }
                    }
                    registerLock.open()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    twilioError = errorInfo
                    super.onError(errorInfo)
                    registerLock.open()
                }
            })
        }
        registerLock.block()
        throwErrorIfExists(twilioError)
        return messages
    }

    override fun setLastMessageReadIndex(index: Long) {
        // This is not dispatched or awaited. A failure is only logged and is never raised to the
        // caller.
        currentTwilioConversation!!.setLastReadMessageIndex(index, object : CallbackListener<Long?> {
            override fun onSuccess(result: Long?) {}
            override fun onError(twilioError: ErrorInfo?) {
                super.onError(twilioError)
                Woodstock.log(TAG, LogLevel.ERROR, "Error while setting last read message index: ${twilioError?.message}")
            }
        })
    }

    override fun updateToken(token: String) {
        registerLock.close()
        var twilioError: ErrorInfo? = null
        dispatcher.dispatch {
            conversationsClient?.updateToken(token, object : StatusListener {
                override fun onSuccess() {
                    registerLock.open()
                }

                override fun onError(errorInfo: ErrorInfo) {
                    twilioError = errorInfo
                    super.onError(errorInfo)
                    registerLock.open()
                }
            })
        }
        registerLock.block()
        throwErrorIfExists(twilioError)
    }

    override fun registerConversationTokenExpirationListener(conversationTokenExpirationListener: ConversationTokenExpirationListener) {
        this@TwilioConversationService.conversationTokenExpirationListener = conversationTokenExpirationListener
    }

    override fun unregister() {
        // After this, calls that use !! on the client or the current conversation throw until
        // register and loadConversation run again.
        conversationsClient?.shutdown()
        conversationsClient = null
        currentTwilioConversation = null
        singleConversationListener = null
        assignedConversationListener = null
        conversationTokenExpirationListener = null
        Woodstock.log(TAG, LogLevel.TRACE, "Successfully unregistered everything related to Conversations.")
    }

    private fun throwErrorIfExists(twilioError: ErrorInfo?) {
        // Wraps the SDK error's text in a ServiceException so callers handle a single exception
        // type.
        twilioError?.let { errorInfo -> throw ServiceException(Throwable(errorInfo.toString())) }
    }

    /**
     * Reports (count, null) on success. A null unread count falls back to the total message count.
     * A failed unread-count call reports (null, null), so callers see no error and the count
     * becomes 0. A failed fallback reports (null, error).
     */
    private fun getConversationUnreadMessages(conversation: Conversation, updateCallback: (Long?, ErrorInfo?) -> Unit) {
        conversation.getUnreadMessagesCount(object : CallbackListener<Long?> {
            override fun onSuccess(count: Long?) {
                if (count != null) updateCallback(count, null)
                else {
                    conversation.getMessagesCount(object : CallbackListener<Long?> {
                        override fun onSuccess(count: Long?) = updateCallback(count, null)
                        override fun onError(errorInfo: ErrorInfo) {
                            super.onError(errorInfo)
                            updateCallback(null, errorInfo)
                        }
                    })
                }
            }

            override fun onError(errorInfo: ErrorInfo) {
                super.onError(errorInfo)
                updateCallback(null, null)
            }
        })
    }

    private val conversationsClientListener = object : ConversationsClientListener {
        override fun onConversationUpdated(conversation: Conversation?, reason: Conversation.UpdateReason) {
            // Only last-message changes are forwarded to the assigned-conversations listener.
            // Other update reasons are ignored.
            if (reason == Conversation.UpdateReason.LAST_MESSAGE) {
                conversation?.let { notifyOfConversationUpdate(conversation) }
            }
        }

        override fun onClientSynchronization(synchronizationStatus: ConversationsClient.SynchronizationStatus?) {
            synchronizationStatus?.let {
                // This compares the enum's declaration order: any status at or beyond COMPLETED
                // releases the caller blocked in register.
                if (it >= ConversationsClient.SynchronizationStatus.COMPLETED) {
                    registerLock.open()
                }
            }
        }

        override fun onTokenAboutToExpire() {
            conversationTokenExpirationListener?.onTokenAboutToExpire()
        }

        override fun onConversationAdded(conversation: Conversation) = notifyOfConversationUpdate(conversation)
        override fun onConversationSynchronizationChange(conversation: Conversation) {}
        override fun onConversationDeleted(conversation: Conversation) {}
        override fun onError(errorInfo: ErrorInfo) {}
        override fun onUserUpdated(user: User, reason: User.UpdateReason) {}
        override fun onUserSubscribed(user: User) {}
        override fun onUserUnsubscribed(user: User) {}
        override fun onConnectionStateChange(connectionState: ConversationsClient.ConnectionState) {}
        override fun onTokenExpired() {}
        override fun onNewMessageNotification(conversationSid: String, messageSid: String, messageIndex: Long) {}
        override fun onAddedToConversationNotification(conversationSid: String) {}
        override fun onRemovedFromConversationNotification(conversationSid: String) {}
        override fun onNotificationSubscribed() {}
        override fun onNotificationFailed(errorInfo: ErrorInfo) {}
    }

    private val conversationListener = object : ConversationListener {
        override fun onMessageDeleted(message: Message?) {}
        override fun onTypingStarted(conversation: Conversation, participant: Participant) {}
        override fun onParticipantUpdated(participant: Participant, reason: Participant.UpdateReason) {}
        override fun onParticipantDeleted(participant: Participant) {}
        override fun onTypingEnded(conversation: Conversation, participant: Participant) {}
        override fun onParticipantAdded(participant: Participant) {}
        override fun onMessageUpdated(message: Message, reason: Message.UpdateReason) {}
        override fun onMessageAdded(message: Message) {
            val singleMessage = singleMessageObjectConverter.parseMessage(message)
            singleConversationListener?.onMessageAdded(singleMessage)
        }
        override fun onSynchronizationChanged(conversation: Conversation?) {
            // Replaces the current conversation with the instance reported by the SDK. A null here
            // leaves it null for later calls.
            currentTwilioConversation = conversation
            if (conversation != null && conversation.synchronizationStatus >= Conversation.SynchronizationStatus.ALL) {
                registerLock.open()
            }
        }
    }

    companion object {
        const val TAG = "TwilioConversationService"
    }
}
