// Stand-in for the Twilio Conversations Android SDK (com.twilio.conversations), written from this app's calls in
// conversations/ and telephone/. Callback of an asynchronous call; the stand-in delivers it on its worker thread.
package com.twilio.conversations;

public interface CallbackListener<T> {

    void onSuccess(T result);

    default void onError(ErrorInfo errorInfo) {
    }
}
