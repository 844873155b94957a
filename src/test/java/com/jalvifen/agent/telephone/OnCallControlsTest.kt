/*
 * Drives mute, hold and speaker through real managers. JalvifenTelephoneManager sits over the
 * InboundStack's inbound manager and Twilio voice service, and the hold and speaker managers are
 * built on that telephone manager. Hold requests go to a recording OnHoldService, the speaker goes
 * through AndroidSpeakerService on Robolectric's AudioManager, and the stack's RecordingAnalytics
 * captures event names. The single test rings a call, toggles every control, accepts, toggles
 * three more times and hangs up, checking states, hold requests, the speakerphone flag and events
 * at each step.
 */
package com.jalvifen.agent.telephone

import android.app.Application
import android.media.AudioManager
import com.jalvifen.agent.remote.RemoteAgentStatusService
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.hold.JalvifenOnHoldManager
import com.jalvifen.agent.telephone.hold.OnHold
import com.jalvifen.agent.telephone.hold.OnHoldService
import com.jalvifen.agent.telephone.outbound.OutboundManager
import com.jalvifen.agent.telephone.speaker.AndroidSpeakerService
import com.jalvifen.agent.telephone.speaker.JalvifenSpeakerManager
import com.jalvifen.agent.telephone.speaker.Speaker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Mute, hold and speaker through the telephone manager, on an inbound call of the Twilio voice service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnCallControlsTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val stack = InboundStack(app)
    private val analytics = stack.analytics
    /**
     * The outbound side only does no-op calls and starts IDLE with an empty DialingCall, so the
     * telephone reflects only the inbound call.
     */
    private val outbound = object : OutboundManager(ServiceErrorFactory(), State(State.Name.IDLE, DialingCall())) {
        override fun call(phoneNumber: String) {}
        override fun setup() {}
        override fun callToAgent(contactAgentId: String) {}
        override fun dial(phoneNumber: String) {}
    }
    private val remoteAgents = object : RemoteAgentStatusService {
        override fun getAgent(agentId: String) = throw UnsupportedOperationException()
    }
    /**
     * setup runs at construction, before the hold and speaker managers that depend on the
     * telephone manager are built and set up.
     */
    private val telephone = JalvifenTelephoneManager(
        outbound, stack.inbound, stack.voice, remoteAgents, stack.dispatcher, analytics, ServiceErrorFactory()
    ).apply { setup() }
    private val holds = mutableListOf<String>()
    /**
     * The hold fake records the provider id it receives; the test expects CA-agent-leg, the agent
     * leg taken from the call-information push, not the call sid CA-controls.
     */
    private val onHold = JalvifenOnHoldManager(telephone, stack.dispatcher, object : OnHoldService {
        override fun hold(providerCallId: String) {
            holds.add("hold $providerCallId")
        }
        override fun unhold(providerCallId: String) {
            holds.add("unhold $providerCallId")
        }
    }, analytics, ServiceErrorFactory()).apply { setup() }
    /**
     * Robolectric's AudioManager, whose isSpeakerphoneOn shows whether the speaker service acted.
     */
    private val audioManager: AudioManager = app.getSystemService(AudioManager::class.java)!!
    private val speaker = JalvifenSpeakerManager(telephone, AndroidSpeakerService(audioManager), stack.dispatcher, analytics, ServiceErrorFactory())
        .apply { setup() }
    /**
     * record registers at once, so each list begins with that manager's current state.
     */
    private val phones = telephone.record()
    private val phone: Telephone get() = phones.last().value!!
    private val holdStates = onHold.record()
    private val speakerStates = speaker.record()

    /**
     * Mute, then hold, then speaker; this order fixes the order of oncall_* events in the final
     * assertion.
     */
    private fun toggleAll() {
        telephone.toggleMute()
        onHold.toggleOnHold()
        speaker.toggleSpeaker()
    }

    @Test
    fun `mute, hold and speaker act only on a call, and a finished call clears hold and speaker`() {
        // The looper is idled after the invite so the ringing call is delivered. The
        // call-information push then adds the agent leg id and the ringing status.
        stack.voice.onNewMessage(invitePush("CA-controls", "customer_phone_number=%2B14155550100"))
        ShadowLooper.idleMainLooper()
        stack.pushInformation.onNewMessage(callInformationPush("CA-controls", "CA-agent-leg", status = "ringing"))
        assertTrue(phone.ringing)

        // While ringing, all three toggles are ignored: the only event is call_ringing, no hold
        // request is made, and the speaker stays off.
        toggleAll()
        assertEquals(listOf("call_ringing"), analytics.events)
        assertEquals(emptyList<String>(), holds)
        assertEquals(OnHold(false), holdStates.last().value)
        assertEquals(State(State.Name.LOADED, Speaker(false)), speakerStates.last())
        assertFalse(audioManager.isSpeakerphoneOn)

        telephone.accept()
        ShadowLooper.idleMainLooper()
        assertTrue(phone.onCall)

        // On an accepted call a single toggleAll turns all three on and sends hold for the agent
        // leg.
        toggleAll()
        assertTrue(phone.muted)
        assertEquals(listOf("hold CA-agent-leg"), holds)
        assertEquals(OnHold(true), holdStates.last().value)
        assertEquals(Speaker(true), speakerStates.last().value)
        assertTrue(audioManager.isSpeakerphoneOn)

        toggleAll()
        assertFalse(phone.muted)
        assertEquals(listOf("hold CA-agent-leg", "unhold CA-agent-leg"), holds)
        assertFalse(audioManager.isSpeakerphoneOn)
        toggleAll()
        // call_accepted follows call_ringing, then three rounds of mute/hold/speaker events
        // alternating on, off, on.
        assertEquals(
            listOf("call_ringing", "call_accepted", "oncall_mute", "oncall_hold", "oncall_speaker_on",
                "oncall_unmute", "oncall_unhold", "oncall_speaker_off", "oncall_mute", "oncall_hold", "oncall_speaker_on"),
            analytics.events
        )

        // Hang-up publishes a finished telephone, resets hold and speaker to off, turns the
        // speakerphone off, and leaves the telephone ready to ring.
        telephone.hangUp()
        ShadowLooper.idleMainLooper()
        assertTrue(phones.any { it.value!!.callFinished })
        assertEquals(OnHold(false), holdStates.last().value)
        assertEquals(Speaker(false), speakerStates.last().value)
        assertFalse(audioManager.isSpeakerphoneOn)
        assertTrue(phone.readyToRing)
    }
}
