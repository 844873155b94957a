/*
 * Shared wiring for the telephone tests: an inline dispatcher, a record extension that captures
 * every state a machine publishes, and recording or fixed-value fakes for analytics, tokens,
 * polling, clock, session, feature flags, agent and telephone. It also provides builders for the
 * two kinds of push RemoteMessage and InboundStack, which connects the Twilio voice service to
 * JalvifenInboundManager. Fakes that extend a state machine pass their starting State to the base
 * constructor and turn its abstract methods into no-ops. Of those, only FakeTelephoneManager ever
 * changes state, through publish.
 */
package com.jalvifen.agent.telephone

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.jalvifen.agent.Name
import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.LookerAnalyticsService
import com.jalvifen.agent.analytics.event.AnalyticsEvent
import com.jalvifen.agent.clock.Clock
import com.jalvifen.agent.contact.http.ContactJsonObjectConverter
import com.jalvifen.agent.featureflag.FeatureFlag
import com.jalvifen.agent.featureflag.FeatureFlagManager
import com.jalvifen.agent.featureflag.JalvifenFeatureFlagRepository
import com.jalvifen.agent.rxjava.RxJavaDispatcher
import com.jalvifen.agent.session.Session
import com.jalvifen.agent.session.SessionManager
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.firebase.PushTokenChangeListener
import com.jalvifen.agent.telephone.firebase.PushTokenChangeService
import com.jalvifen.agent.telephone.inbound.JalvifenInboundManager
import com.jalvifen.agent.telephone.information.PollingCallInformationListener
import com.jalvifen.agent.telephone.information.PollingCallInformationService
import com.jalvifen.agent.telephone.information.PushCallInformationService
import com.jalvifen.agent.telephone.information.json.CallInformationJsonObjectConverter
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.twilio.AudioSwitchService
import com.jalvifen.agent.telephone.twilio.TwilioRingObjectConverter
import com.jalvifen.agent.telephone.twilio.TwilioVoiceService
import io.reactivex.schedulers.Schedulers

// Hand-made fakes and a shared wiring for the telephone tests.

/** The app's own dispatcher, running every block inline on the calling thread. */
internal fun inlineDispatcher() = RxJavaDispatcher(Schedulers.trampoline(), Schedulers.trampoline())

/**
 * The list exists before registering, so the state delivered on registration is its first entry;
 * the listener is never removed and keeps recording for the machine's lifetime.
 */
internal fun <T> StateMachine<T>.record(): MutableList<State<T>> =
    mutableListOf<State<T>>().also { states ->
        registerListener(object : StateListener<T> {
            override fun onStateUpdate(state: State<T>) {
                states.add(state)
            }
        })
    }

/**
 * logEvent keeps only event names in `events`, and registerCall keeps call sids in `lookerCalls`;
 * every other setter drops its input.
 */
internal class RecordingAnalytics : AnalyticsService, LookerAnalyticsService {
    val events = mutableListOf<String>()
    val lookerCalls = mutableListOf<String>()
    override fun setup() {}
    override fun setUserId(userId: String) {}
    override fun setAgentId(agentId: String) {}
    override fun setAccountId(accountId: String) {}
    override fun setScreenResolution(resolution: String) {}
    override fun setCurrentScreen(screen: String) {}
    override fun logEvent(analyticsEvent: AnalyticsEvent) {
        events.add(analyticsEvent.name())
    }
    override fun registerCall(callSid: String) {
        lookerCalls.add(callSid)
    }
}

/**
 * A single shared object returning fixed tokens; it stores no push-token listeners, so it never
 * reports a token change.
 */
internal object Tokens : VoiceTokenService, PushService, PushTokenChangeService, AudioSwitchService {
    override fun getVoiceToken() = "voice-token"
    override fun getPushToken() = "push-token"
    override fun registerListener(listener: PushTokenChangeListener) {}
    override fun unregisterListener(listener: PushTokenChangeListener) {}
    override fun startAudioSwitch() {}
    override fun stopAudioSwitch() {}
}

/**
 * Accepts listeners without keeping them, so no polled call information ever reaches the inbound
 * manager.
 */
internal object NoPolling : PollingCallInformationService {
    override fun startCallInformationPolling(providerCallId: String) {}
    override fun stopPolling() {}
    override fun registerCallInformationListener(pollingCallInformationListener: PollingCallInformationListener) {}
    override fun unRegisterCallInformationListener(pollingCallInformationListener: PollingCallInformationListener) {}
}

/**
 * now and elapsedTime() both return `time`, and elapsedTime(timestamp) returns its argument
 * unchanged. InboundRingTest raises `time` from 1_000 to 61_000 and expects a duration of 60_000.
 */
internal class FixedClock(var time: Long = 1_000L) : Clock {
    override fun now() = time
    override fun elapsedTime() = time
    override fun elapsedTime(timestamp: Long) = timestamp
    override fun isToday(timestamp: Long) = true
    override fun isYesterday(timestamp: Long) = false
}

/**
 * Stays IDLE with a default Session, because every override is a no-op.
 */
internal class FakeSessionManager : SessionManager(ServiceErrorFactory(), State(State.Name.IDLE, Session())) {
    override fun setup() {}
    override fun clearAuthorization() {}
    override fun logout() {}
    override fun scheduleAuthenticationRefresh(periodicTimeInMinutes: Long) {}
    override fun removeAuthenticationRefreshSchedule() {}
}

/** Flags already loaded; the call-information polling flag is [polling], read at each ask. */
internal class FakeFeatureFlagManager(var polling: Boolean) :
    FeatureFlagManager(ServiceErrorFactory(), State(State.Name.LOADED, emptyList<FeatureFlag>())) {
    override fun setup() {}
    /**
     * True only for the repository's call-information polling flag name and only while `polling`
     * is true; every other name gives false.
     */
    override fun getFeatureFlagValue(featureName: String) =
        featureName == JalvifenFeatureFlagRepository().callInformationPollingFlag() && polling
    override fun getRequiredFeatureFlags() = ""
    override fun clearFlags() {}
}

/**
 * Already LOADED with agent id agent-1 and account account-1; the polling test's dialed calls use
 * the same agent id.
 */
internal class FakeAgentManager : AgentManager(
    ServiceErrorFactory(),
    State(State.Name.LOADED, Agent("agent-1", "account-1", Name("Ann Agent"), "agent", emptyList(), 60, emptyList()))
) {
    override fun setup() {}
    override fun loadAgent() {}
}

/** A telephone manager whose snapshot the test publishes. */
internal class FakeTelephoneManager : TelephoneManager(ServiceErrorFactory(), State(State.Name.IDLE, InOutTelephone())) {
    /**
     * Moves to LOADED with the given snapshot; the polling test uses it to drive the
     * call-information manager.
     */
    fun publish(telephone: Telephone) = moveToLoaded(telephone)
    override fun setup() {}
    override fun accept() {}
    override fun reject() {}
    override fun dial(phoneNumber: String) {}
    override fun call(phoneNumber: String) {}
    override fun hangUp() {}
    override fun toggleMute() {}
    override fun sendDigit(digit: String) {}
    override fun callToAgent(contactAgentId: String) {}
    override fun updateTransferData(transfer: Transfer?) {}
}

/**
 * Call-information converter built over the contact converter, shared by the push service and the
 * HTTP polling service.
 */
internal fun callInformationConverter() = CallInformationJsonObjectConverter(ContactJsonObjectConverter())

/** A Voice push as the stand-in SDK reads it: the custom parameters URL-encoded in twi_params. */
internal fun invitePush(callSid: String, params: String, cancelled: Boolean = false) = RemoteMessage(
    mapOf(
        "twi_message_type" to if (cancelled) "twilio.voice.cancel" else "twilio.voice.call",
        "twi_call_sid" to callSid,
        "twi_params" to params
    )
)

/** A call-information push for a normal call, as the backend sends it. */
internal fun callInformationPush(providerCallId: String, providerAgentCallId: String, status: String = "answered") =
    RemoteMessage(
        mapOf(
            "id" to "call-$providerCallId",
            "call_type" to "normal",
            "direction" to "inbound",
            "status" to status,
            "provider_call_id" to providerCallId,
            "provider_agent_call_id" to providerAgentCallId,
            "via_phone_number" to "+15550001111",
            "phone_number" to "+14155550100",
            "single_contact" to "false",
            "ring_groups" to "[\"Sales\"]"
        )
    )

/** The inbound side as the app joins it: the Twilio voice service (on the stand-in SDK) feeding the inbound manager. */
internal class InboundStack(context: Context) {
    // Every component of the stack shares this one inline dispatcher.
    val dispatcher = inlineDispatcher()
    val analytics = RecordingAnalytics()
    val clock = FixedClock()
    // Passed to the inbound manager as well; tests feed call-information pushes straight into it.
    val pushInformation = PushCallInformationService(callInformationConverter())
    val voice = TwilioVoiceService(
        context = context,
        dispatcher = dispatcher,
        twilioRingConverter = TwilioRingObjectConverter(),
        audioSwitchService = Tokens
    )
    // voice and Tokens fill several parameters because each implements more than one of the
    // interfaces the constructor takes. Polling is switched off, and setup runs at construction.
    val inbound = JalvifenInboundManager(
        FakeSessionManager(), FakeFeatureFlagManager(polling = false), JalvifenFeatureFlagRepository(),
        voice, voice, Tokens, Tokens, pushInformation, NoPolling, Tokens, analytics, analytics, clock, 5L,
        dispatcher, ServiceErrorFactory()
    ).apply { setup() }
}
