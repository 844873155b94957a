// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. Events of one conversation; the stand-in reports
// onSynchronizationChanged after getConversation and onMessageAdded for each new message that it polls.
package com.twilio.conversations;

public interface ConversationListener {

    void onMessageAdded(Message message);

    void onMessageUpdated(Message message, Message.UpdateReason reason);

    void onMessageDeleted(Message message);

    void onParticipantAdded(Participant participant);

    void onParticipantUpdated(Participant participant, Participant.UpdateReason reason);

    void onParticipantDeleted(Participant participant);

    void onTypingStarted(Conversation conversation, Participant participant);

    void onTypingEnded(Conversation conversation, Participant participant);

    void onSynchronizationChanged(Conversation conversation);
}
