// Stand-in for the Twilio Voice Android SDK's Call (com.twilio.voice.Call), written from this app's calls in
// telephone/twilio. A call without audio: it goes CONNECTING -> RINGING (outbound only) -> CONNECTED, and
// DISCONNECTED after disconnect(); each step is reported to its Call.Listener on the main looper. mute() and
// sendDigits() act on the call's own state.
package com.twilio.voice

class Call internal constructor(val sid: String, private val listener: Listener, val params: Map<String, String> = emptyMap()) {

    enum class State { CONNECTING, RINGING, CONNECTED, RECONNECTING, DISCONNECTED }

    enum class CallQualityWarning { HIGH_RTT, HIGH_JITTER, HIGH_PACKET_LOSS, LOW_MOS, CONSTANT_AUDIO_INPUT_LEVEL }

    interface Listener {
        fun onConnectFailure(call: Call, callException: CallException)
        fun onRinging(call: Call)
        fun onConnected(call: Call)
        fun onReconnecting(call: Call, callException: CallException)
        fun onReconnected(call: Call)
        fun onDisconnected(call: Call, callException: CallException?)
        fun onCallQualityWarningsChanged(
            call: Call,
            currentWarnings: MutableSet<CallQualityWarning>,
            previousWarnings: MutableSet<CallQualityWarning>
        ) {
        }
    }

    @Volatile
    var state: State = State.CONNECTING
        private set

    @Volatile
    var isMuted: Boolean = false
        private set

    private val digits = StringBuilder()

    /** The DTMF digits sent on this call so far. */
    val sentDigits: String
        get() = synchronized(digits) { digits.toString() }

    fun mute(mute: Boolean) {
        if (state != State.DISCONNECTED) isMuted = mute
    }

    /** Digits go out only on a connected call; the valid ones are 0-9, *, # and w (a pause). */
    fun sendDigits(digits: String) {
        if (state != State.CONNECTED) return
        synchronized(this.digits) { digits.filter { it.isDigit() || it in "*#w" }.forEach { this.digits.append(it) } }
    }

    fun disconnect() {
        if (state == State.DISCONNECTED) return
        state = State.DISCONNECTED
        Voice.post { listener.onDisconnected(this, null) }
    }

    internal fun ring() = Voice.post {
        if (state == State.CONNECTING) {
            state = State.RINGING
            listener.onRinging(this)
        }
    }

    internal fun answer() = Voice.post {
        if (state == State.CONNECTING || state == State.RINGING) {
            state = State.CONNECTED
            listener.onConnected(this)
        }
    }

    internal fun fail(callException: CallException) {
        state = State.DISCONNECTED
        Voice.post { listener.onConnectFailure(this, callException) }
    }
}
