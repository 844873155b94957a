// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. Only the type is used; the stand-in reports no
// participants.
package com.twilio.conversations;

public final class Participant {

    private Participant() {
    }

    public enum UpdateReason { ATTRIBUTES, LAST_READ_MESSAGE_INDEX }
}
