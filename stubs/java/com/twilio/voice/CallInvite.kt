// Stand-in for the Twilio Voice Android SDK's CallInvite and CancelledCallInvite (com.twilio.voice), written from
// this app's calls in telephone/twilio. Voice.handleMessage makes them from a push's data map: the call sid comes
// from twi_call_sid and the custom parameters from twi_params. accept() gives a Call with the invite's sid that
// connects (by the same Call.Listener callbacks as an outbound call); an invite answers only once.
package com.twilio.voice

import android.content.Context

class CallInvite internal constructor(val callSid: String, val customParameters: Map<String, String>) {

    fun accept(context: Context, listener: Call.Listener): Call {
        val call = Call(callSid, listener).also { Voice.calls.add(it) }
        if (Voice.endInvite(callSid)) call.answer() else call.fail(CallException(31603, "Call invite is no longer pending"))
        return call
    }

    fun reject(context: Context) {
        Voice.endInvite(callSid)
    }
}

class CancelledCallInvite internal constructor(val callSid: String, val customParameters: Map<String, String>)
