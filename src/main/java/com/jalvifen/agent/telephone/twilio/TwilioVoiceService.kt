/*
 * Adapts the Twilio Voice SDK to the app's VoiceService, RingService and FirebasePushReceiver
 * interfaces. Outbound calls start through Voice.connect, and inbound calls arrive as FCM pushes
 * handed to Voice.handleMessage, which stores the CallInvite and forwards converted rings to the
 * ring listener. accept and reject act on that stored invite. A single Call.Listener records the
 * latest Call, sends TwilioCall snapshots to every registered ProviderCallListener, and starts or
 * stops audio switching. register and unregister block the calling thread until the SDK reports
 * back, and rethrow SDK errors as ServiceException.
 */
package com.jalvifen.agent.telephone.twilio

import android.content.Context
import android.os.ConditionVariable
import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.ProviderCall
import com.jalvifen.agent.telephone.ProviderCallListener
import com.jalvifen.agent.telephone.VoiceService
import com.jalvifen.agent.telephone.firebase.FirebasePushReceiver
import com.jalvifen.agent.telephone.inbound.RingListener
import com.jalvifen.agent.telephone.inbound.RingService
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock.Companion.log
import com.twilio.voice.Call
import com.twilio.voice.CallException
import com.twilio.voice.CallInvite
import com.twilio.voice.CancelledCallInvite
import com.twilio.voice.ConnectOptions
import com.twilio.voice.MessageListener
import com.twilio.voice.OpusCodec
import com.twilio.voice.PcmuCodec
import com.twilio.voice.RegistrationException
import com.twilio.voice.RegistrationListener
import com.twilio.voice.UnregistrationListener
import com.twilio.voice.Voice

internal class TwilioVoiceService(
        private val context: Context,
        private val dispatcher: Dispatcher,
        private val callListeners: MutableList<ProviderCallListener> = mutableListOf(),
        private val twilioRingConverter: TwilioRingConverter,
        private var ringListener: RingListener? = null,
        private val audioSwitchService: AudioSwitchService
) : VoiceService, RingService, FirebasePushReceiver {

    /**
     * Set only from listener callbacks, so hangUp, mute and sendDigit do nothing until the first
     * callback for a call has run.
     */
    private var twilioCall: Call? = null
    /**
     * Only onCallInvite writes this, so each new invite replaces the previous one.
     */
    private var twilioCallInvite: CallInvite? = null

    /**
     * Every callback stores the call and notifies listeners. Only onConnected starts audio
     * switching, while onDisconnected and onConnectFailure stop it.
     */
    private val providerCallListener = object : Call.Listener {
        override fun onConnected(call: Call) {
            twilioCall = call
            updateCall(TwilioCall(call))

            startAudioSwitch()
        }

        override fun onDisconnected(call: Call, error: CallException?) {
            twilioCall = call
            updateCall(TwilioCall(call))

            stopAudioSwitch()
        }

        override fun onConnectFailure(call: Call, error: CallException) {
            twilioCall = call
            updateCall(TwilioCall(call))

            stopAudioSwitch()
        }

        override fun onRinging(call: Call) {
            twilioCall = call
            updateCall(TwilioCall(call))
        }

        override fun onReconnecting(call: Call, callException: CallException) {
            twilioCall = call
            updateCall(TwilioCall(call))
        }

        override fun onReconnected(call: Call) {
            twilioCall = call
            updateCall(TwilioCall(call))
        }

        override fun onCallQualityWarningsChanged(
                call: Call,
                currentWarnings: MutableSet<Call.CallQualityWarning>,
                previousWarnings: MutableSet<Call.CallQualityWarning>
        ) {
            // Quality warnings are only logged and are not forwarded to call listeners.
            logVoiceQuality(call.sid, currentWarnings, previousWarnings)
        }
    }

    /**
     * Both start open, so a block with no pending request returns at once. Separate variables keep
     * an unregister callback from releasing a waiting register.
     */
    private val registerLock: ConditionVariable = ConditionVariable(true)
    private val unregisterLock: ConditionVariable = ConditionVariable(true)

    override fun call(agentId: String, voiceToken: String, phoneNumber: String) {

        // The number is sent under both "to" and "ToNumber" along with the caller's AgentId as
        // connect parameters.
        val params = mapOf(
            "to" to phoneNumber,
            "ToNumber" to phoneNumber,
            "AgentId" to agentId
        )
        // Opus is listed first and PCMU second, so Opus is preferred when both sides support it.
        val connectOptions = ConnectOptions.Builder(voiceToken)
                .params(params)
                .preferAudioCodecs(listOf(OpusCodec(), PcmuCodec()))
                .build()

        Voice.connect(context, connectOptions, providerCallListener)
    }

    override fun callToAgent(agentId: String, voiceToken: String, contactAgentId: String) {

        // "to" addresses a client identity, so contactAgentId "42" becomes "client:42", while
        // ToNumber keeps the bare "42".
        val params = mapOf(
            "to" to "client:$contactAgentId",
            "ToNumber" to contactAgentId,
            "AgentId" to agentId
        )

        val connectOptions = ConnectOptions.Builder(voiceToken)
                .params(params)
                .preferAudioCodecs(listOf(OpusCodec(), PcmuCodec()))
                .build()

        Voice.connect(context, connectOptions, providerCallListener)
    }

    override fun hangUp() {
        twilioCall?.disconnect()

        // The trace is logged even when there was no call to disconnect.
        log("Twilio", Logger.LogLevel.TRACE, "Hangup - Call disconnected")
    }

    override fun register(pushToken: String, voiceToken: String) {
        // The listener captures this variable and writes it before opening the lock, and it is
        // read only after block returns.
        var exception: RegistrationException? = null

        val registrationListener = object : RegistrationListener {
            override fun onRegistered(accessToken: String, fcmToken: String) {
                registerLock.open()
                log("Twilio", Logger.LogLevel.TRACE, "Registered with Twilio access token: $accessToken")
            }

            override fun onError(error: RegistrationException, accessToken: String, fcmToken: String) {
                registerLock.open()
                exception = error
                log("Twilio", Logger.LogLevel.ERROR, "An Error occurred while registering Twilio: $error")
            }
        }

        // The lock is closed before dispatching so that a fast callback's open() cannot be lost;
        // closing after dispatch could block forever.
        registerLock.close()
        dispatcher.dispatch {
            Voice.register(
                    voiceToken,
                    Voice.RegistrationChannel.FCM,
                    pushToken,
                    registrationListener
            )
        }
        // block has no timeout, so the caller waits until one of the two listener callbacks runs.
        registerLock.block()

        exception?.let {
            throw ServiceException(it)
        }
    }

    /**
     * Follows the same close, dispatch, block and rethrow sequence as register, but logs nothing.
     */
    override fun unregister(pushToken: String, voiceToken: String) {
        var exception: RegistrationException? = null

        val unregistrationListener = object : UnregistrationListener {
            override fun onUnregistered(accessToken: String, fcmToken: String) {
                unregisterLock.open()
            }

            override fun onError(error: RegistrationException, accessToken: String, fcmToken: String) {
                unregisterLock.open()
                exception = error
            }
        }

        unregisterLock.close()
        dispatcher.dispatch {
            Voice.unregister(
                    voiceToken,
                    Voice.RegistrationChannel.FCM,
                    pushToken,
                    unregistrationListener
            )
        }

        unregisterLock.block()

        exception?.let {
            throw ServiceException(it)
        }
    }

    override fun accept() {
        // Reusing providerCallListener lets an answered inbound call follow the same update and
        // audio-switch path as an outbound one.
        twilioCallInvite?.accept(context, providerCallListener)
    }

    override fun reject() {
        twilioCallInvite?.reject(context)
    }

    override fun mute() {
        updateMute(true)
    }

    override fun unmute() {
        updateMute(false)
    }

    override fun sendDigit(digit: String) {
        twilioCall?.sendDigits(digit)
    }

    override fun registerListener(listener: ProviderCallListener) {
        // A plain list allows the same listener to be added twice, and it would then be notified
        // twice. remove drops one occurrence.
        callListeners.add(listener)
    }

    override fun unregisterListener(listener: ProviderCallListener) {
        callListeners.remove(listener)
    }

    override fun registerListener(listener: RingListener) {
        // Only one RingListener is held, and each call replaces the previous one.
        this.ringListener = listener
    }

    override fun onNewMessage(remoteMessage: RemoteMessage) {
        // Pushes without the twi_message_type key are not passed to the SDK; they are only logged
        // with their call_sid.
        if (remoteMessage.data["twi_message_type"] != null) {
            logTwilioPush(remoteMessage.data)
            Voice.handleMessage(context, remoteMessage.data, object : MessageListener {
                override fun onCallInvite(callInvite: CallInvite) {
                    // The invite is stored before the ring is reported, so a listener reacting to
                    // the ring can call accept or reject.
                    twilioCallInvite = callInvite
                    val ring = twilioRingConverter.convertInviteToRing(callInvite)
                    ringListener?.onRingUpdate(ring)
                }

                override fun onCancelledCallInvite(
                    cancelledCallInvite: CancelledCallInvite,
                    callException: CallException?
                ) {
                    // A cancellation is reported as a ring update, and twilioCallInvite keeps the
                    // cancelled invite.
                    val ring = twilioRingConverter.convertCancelledInviteToRing(cancelledCallInvite)
                    ringListener?.onRingUpdate(ring)
                }
            })

        } else {
            val message = "Twilio Message Type parameter not found in push. " +
                    "Call with Call SID: ${remoteMessage.data["call_sid"]}  will not be notified"
            log("Twilio", Logger.LogLevel.TRACE, message)
        }
    }

    private fun updateMute(isMuted: Boolean) {
        twilioCall?.mute(isMuted)
        // When there is no call, TwilioCall(null) is still sent to the listeners.
        updateCall(TwilioCall(twilioCall))
    }

    private fun updateCall(providerCall: ProviderCall) {
        // Listeners run synchronously on the caller's thread in the order they were registered.
        callListeners.forEach { it.onCallUpdate(providerCall) }
    }

    private fun stopAudioSwitch() {
        // Failures are logged through the error callback instead of propagating into the SDK
        // callback that triggered them.
        dispatcher.dispatch(
            { audioSwitchService.stopAudioSwitch() },
            { error ->
                log("Twilio", Logger.LogLevel.ERROR, "Unable to perform the stopAudioSwitch. Error:$error")
            })
    }

    private fun startAudioSwitch() {
        dispatcher.dispatch(
            { audioSwitchService.startAudioSwitch() },
            { error ->
                log("Twilio", Logger.LogLevel.ERROR, "Unable to perform the startAudioSwitch. Error:$error")
            })
    }

    private fun logTwilioPush(data: Map<String, String>) {
        // For example, "a=1&interaction_id=7" yields "interaction_id=7". If the entry is absent,
        // the message shows "null".
        val twiParams = data["twi_params"]?.split("&")?.find { it.startsWith("interaction_id") }
        val message = "Twilio Push message received. $twiParams, " +
                "call_sid=${data["twi_call_sid"]}, message_type=${data["twi_message_type"]}"
        log("Twilio", Logger.LogLevel.TRACE, message)
    }

    private fun logVoiceQuality(
        callSid: String,
        currentWarnings: MutableSet<Call.CallQualityWarning>,
        previousWarnings: MutableSet<Call.CallQualityWarning>) {

        // This mutates the SDK's sets in place. With previous {A,B} and current {B,C}, stillRaised
        // is {B}, current becomes {C} (newly raised) and previous becomes {A} (cleared). With an
        // empty previous set, every current warning counts as newly raised.
        if (previousWarnings.isNotEmpty()) {
            //newly raised warning on top of already raised vs already cleared
            val stillRaised = previousWarnings.intersect(currentWarnings)
            currentWarnings.removeAll(previousWarnings)
            previousWarnings.removeAll(stillRaised)
        }

        val message = "Twilio CallQuality Warnings Changed: CallSid: $callSid | " +
            "Newly raised warnings: $currentWarnings | Clear warnings: $previousWarnings"

        log("Twilio", Logger.LogLevel.TRACE, message)
    }

    companion object {
        /**
         * Matches the tag literal passed to each log call in this class.
         */
        const val TAG: String = "Twilio"
    }
}
