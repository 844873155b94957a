// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. Only the type is used; the stand-in reports no users.
package com.twilio.conversations;

public final class User {

    private User() {
    }

    public enum UpdateReason { FRIENDLY_NAME, ATTRIBUTES }
}
