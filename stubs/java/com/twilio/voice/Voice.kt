// Stand-in for the Twilio Voice Android SDK (com.twilio.voice), written from this app's calls in telephone/twilio.
// The real SDK loads a native library that no JVM here can load. This one acts like a device without audio:
// register/unregister answer their listeners, connect gives a Call that rings and then connects, and handleMessage
// turns a Voice push's data map into a CallInvite or a CancelledCallInvite. Every callback is posted on the main looper.
package com.twilio.voice

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.security.SecureRandom
import java.util.Collections

object Voice {

    enum class RegistrationChannel { FCM }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val random = SecureRandom()

    /** The calls that this device made or answered, newest last: a run reads their sid, params, digits and mute. */
    val calls: MutableList<Call> = java.util.concurrent.CopyOnWriteArrayList()

    /** Sids of invites that were accepted, rejected or cancelled: they cannot be answered again. */
    private val endedInvites: MutableSet<String> = Collections.synchronizedSet(HashSet())

    internal fun post(action: () -> Unit) {
        mainHandler.post(action)
    }

    /** An outbound call gets a new sid ("CA" and 32 hex digits); its first callback already carries it. */
    fun connect(context: Context, options: ConnectOptions, listener: Call.Listener): Call {
        val call = Call("CA" + (1..16).joinToString("") { "%02x".format(random.nextInt(256)) }, listener, options.params)
        calls.add(call)
        if (options.accessToken.isBlank()) {
            call.fail(CallException(20101, "Invalid Access Token"))
        } else {
            call.ring()
            call.answer()
        }
        return call
    }

    fun register(accessToken: String, channel: RegistrationChannel, registrationToken: String, listener: RegistrationListener) {
        post {
            if (accessToken.isBlank() || registrationToken.isBlank()) {
                listener.onError(RegistrationException(20101, "Invalid access token or registration token"), accessToken, registrationToken)
            } else {
                listener.onRegistered(accessToken, registrationToken)
            }
        }
    }

    fun unregister(accessToken: String, channel: RegistrationChannel, registrationToken: String, listener: UnregistrationListener) {
        post {
            if (accessToken.isBlank() || registrationToken.isBlank()) {
                listener.onError(RegistrationException(20101, "Invalid access token or registration token"), accessToken, registrationToken)
            } else {
                listener.onUnregistered(accessToken, registrationToken)
            }
        }
    }

    /**
     * A Voice push carries twi_message_type ("twilio.voice.call" or "twilio.voice.cancel"), twi_call_sid, and the
     * custom parameters URL-encoded in twi_params ("k1=v1&k2=v2"). Anything else is not a Voice message: false.
     */
    fun handleMessage(context: Context, data: Map<String, String>, listener: MessageListener): Boolean {
        val callSid = data["twi_call_sid"]
        if (callSid.isNullOrEmpty()) return false
        val parameters = data["twi_params"].orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            Uri.decode(it.substringBefore("=")) to Uri.decode(it.substringAfter("=", ""))
        }
        when (data["twi_message_type"]) {
            "twilio.voice.call" -> {
                endedInvites.remove(callSid)
                val invite = CallInvite(callSid, parameters)
                post { listener.onCallInvite(invite) }
            }
            "twilio.voice.cancel" -> {
                endedInvites.add(callSid)
                val cancelled = CancelledCallInvite(callSid, parameters)
                post { listener.onCancelledCallInvite(cancelled, null) }
            }
            else -> return false
        }
        return true
    }

    /** Marks an invite answered; false if it had already been answered or cancelled. */
    internal fun endInvite(callSid: String): Boolean = endedInvites.add(callSid)
}

class ConnectOptions private constructor(
    val accessToken: String,
    val params: Map<String, String>,
    val preferredAudioCodecs: List<AudioCodec>
) {
    class Builder(private val accessToken: String) {
        private var params: Map<String, String> = emptyMap()
        private var audioCodecs: List<AudioCodec> = emptyList()

        fun params(params: Map<String, String>): Builder = apply { this.params = params }

        fun preferAudioCodecs(audioCodecs: List<AudioCodec>): Builder = apply { this.audioCodecs = audioCodecs }

        fun build(): ConnectOptions = ConnectOptions(accessToken, params, audioCodecs)
    }
}

abstract class AudioCodec(val name: String)

class OpusCodec : AudioCodec("opus")

class PcmuCodec : AudioCodec("PCMU")

open class CallException(val errorCode: Int, message: String) : Exception(message)

class RegistrationException(val errorCode: Int, message: String) : Exception(message)

interface MessageListener {
    fun onCallInvite(callInvite: CallInvite)
    fun onCancelledCallInvite(cancelledCallInvite: CancelledCallInvite, callException: CallException?)
}

interface RegistrationListener {
    fun onRegistered(accessToken: String, fcmToken: String)
    fun onError(registrationException: RegistrationException, accessToken: String, fcmToken: String)
}

interface UnregistrationListener {
    fun onUnregistered(accessToken: String, fcmToken: String)
    fun onError(registrationException: RegistrationException, accessToken: String, fcmToken: String)
}
