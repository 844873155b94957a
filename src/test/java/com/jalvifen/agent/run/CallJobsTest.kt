/*
 * Defines CallRunApplication, the application that both call test classes run under, and
 * CallJobsTest, which drives the voice side of the app end to end. The tests cover registration
 * for calls and pushes, incoming calls answered, rejected or given up from the notification, an
 * outbound call from the dialer, and the on-call controls. An incoming call goes push, then
 * callNotification, then tap. tap either opens CallActivity or starts
 * NotificationForegroundService with the action's intent, as the system would for that
 * PendingIntent. Checks read the Telephone state, the backend's received requests, Robolectric
 * shadows for notifications, audio, wake locks and the vibrator, and the calls recorded by the
 * Voice library.
 */
package com.jalvifen.agent.run

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.os.PowerManager
import android.os.Vibrator
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.telephone.dialer.DialerActivity
import com.twilio.voice.Voice
import org.json.JSONObject
import org.robolectric.shadows.ShadowLooper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvifen.agent.AgentApplication
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.postcall.PostCallFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.firebase.FirebaseReceiverService
import com.jalvifen.agent.telephone.notification.voice.NotificationForegroundService
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import com.jalvifen.agent.telephone.precall.PreCallFragment
import com.jalvifen.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager

/**
 * The app on a phone that has a browser, a default ringtone (media that a player can open) and a proximity sensor.
 * Robolectric's ringtone plays nothing, so the ringing is checked through the vibrator, with the ringer on vibrate.
 */
class CallRunApplication : AgentApplication() {

    /**
     * The shadows are configured before super.onCreate, so the app sees the browser, the playable
     * media and the proximity wake lock from its first line of setup.
     */
    override fun onCreate() {
        AppRun.installBrowser(this)
        // Every media source reports a duration of 30,000 ms and no preparation delay, so a player
        // can open the ringtone.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        // Makes the proximity wake lock level supported. The answer test then expects such a lock
        // to be held during the call.
        shadowOf(getSystemService(PowerManager::class.java)!!).setIsWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, true)
        super.onCreate()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = CallRunApplication::class)
class CallJobsTest {

    private lateinit var backend: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()
    private val telephone get() = (app as DependencyManager).telephoneManager.now().value!!
    /**
     * The notification manager's shadow, used to count the posted notifications and to read one by
     * its id.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)!!)
    /**
     * The audio manager whose mode and speakerphone state the tests compare against the on-call
     * controls.
     */
    private val audio get() = app.getSystemService(AudioManager::class.java)!!

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    /**
     * The interaction id is fixed at interaction-9, which matches the call information used with
     * CA04. Passing "twilio.voice.cancel" as the type tells the app that the caller gave up on
     * that sid.
     */
    private fun pushCall(sid: String, type: String = "twilio.voice.call") =
        push("twi_message_type" to type, "twi_call_sid" to sid, "twi_params" to "customer_phone_number=%2B14155550123&interaction_id=interaction-9")

    /** Taps a notification action (or its content, with index -1): runs its intent as the system does. */
    private fun tap(notification: Notification, action: Int): AppCompatActivity? {
        // Index -1 selects the content intent. Any other index selects that action, so for the
        // ringing notification 0 rejects and 1 accepts.
        val pending = if (action < 0) notification.contentIntent else notification.actions[action].actionIntent
        val intent = shadowOf(pending).savedIntent
        // isActivity tells whether the PendingIntent was made to start an activity. Those intents
        // open CallActivity; all others are run by NotificationForegroundService with flags 0 and
        // startId 2.
        return if (shadowOf(pending).isActivity) {
            AppRun.start(CallActivity::class.java, intent)
        } else {
            Robolectric.buildService(NotificationForegroundService::class.java, intent).create().startCommand(0, 2)
            // Service taps return null, so callers use !! only on taps that open a screen.
            null
        }
    }

    private fun vibrating() = shadowOf(app.getSystemService(Vibrator::class.java)!!).isVibrating

    /**
     * Any attached fragment of the type counts, resumed or not, unlike the version in
     * CallInformationJobsTest.
     */
    private inline fun <reified F : Fragment> AppCompatActivity.shows() = supportFragmentManager.fragments.any { it is F }

    @Test
    fun `signing in registers the phone for calls and for call information, again when the push token changes`() {
        signedInReadyForCalls()
        // The token the app should have registered with, read straight from the task's result.
        val token = FirebaseMessaging.getInstance().token.result
        waitUntil("the device is registered for call information") {
            // A device request must carry this agent's id and the current push token.
            backend.received.any { (k, v) -> k == "device" && v.getString("agent_id") == "agent-1" &&
                v.getJSONObject("push_information").getString("push_notification_token") == token }
        }
        // Builds the messaging service and calls onNewToken on it, as FCM does when the token
        // changes.
        Robolectric.buildService(FirebaseReceiverService::class.java).create().get().onNewToken("token-2")
        waitUntil("the device is registered with the new token") {
            backend.received.any { (k, v) -> k == "device" && v.getJSONObject("push_information").getString("push_notification_token") == "token-2" }
        }
        // Re-registering must not take the phone out of the ready-to-ring state.
        assertTrue(telephone.readyToRing)
    }

    @Test
    fun `an incoming call rings with a notification, is answered and hung up from the notification`() {
        signedInReadyForCalls()
        pushCall("CA01")
        val ringing = callNotification()
        // The order matters: reject is action 0 and accept is action 1, which the tap calls below
        // rely on.
        assertEquals(listOf(app.getString(R.string.notification_reject_action), app.getString(R.string.notification_accept_action)),
            ringing.actions.map { it.title.toString() })

        val call = tap(ringing, 1)!!
        waitUntil("the on-call screen shows") { call.shows<OnCallFragment>() }
        assertTrue(telephone.onCall)
        // A looker request must name this call's sid.
        waitUntil("the call is registered for analytics") { backend.received.any { (k, v) -> k == "looker" && v.getString("call_sid") == "CA01" } }
        waitUntil("audio goes to the call and the proximity sensor turns the screen off") {
            // getLatestWakeLock is the most recently created lock, which here should be the
            // proximity lock, held while on the call.
            audio.mode == AudioManager.MODE_IN_COMMUNICATION && ShadowPowerManager.getLatestWakeLock()?.isHeld == true
        }
        // A conversation-message push from the caller's number, sent during the call.
        push("twi_message_type" to "twilio.conversations.new_message", "conversation_sid" to "CH0001", "author" to "+14155550123", "twi_body" to "Are you there?")
        // Two notifications: the call's own and the one for the message.
        waitUntil("an SMS during the call shows beside the call's notification") { notifications.allNotifications.size == 2 }
        // 1001 is the id under which the on-call notification is expected, and its only action is
        // hang up.
        val onCall = notifications.getNotification(1001)
        assertEquals(listOf(app.getString(R.string.notification_hangup_action)), onCall.actions.map { it.title.toString() })

        // The hang-up action is not an activity intent, so tap runs it through the foreground
        // service.
        tap(onCall, 0)
        waitUntil("the call ends") { !telephone.busy }
        waitUntil("audio and screen are released") { audio.mode == AudioManager.MODE_NORMAL && ShadowPowerManager.getLatestWakeLock()?.isHeld == false }
        // Once the call ends, the notification's foreground service must be stopped.
        assertTrue(shadowOf(app).nextStoppedService?.component?.className == NotificationForegroundService::class.java.name)
    }

    @Test
    fun `an incoming call rejected from the notification, and one the caller gives up, end as missed calls`() {
        signedInReadyForCalls()
        // Collects every finishedCall reported in a state update. The listener is registered after
        // sign-in, so it only sees this test's calls.
        val ends = mutableListOf<Call>()
        (app as DependencyManager).telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) { state.value?.finishedCall?.let { ends.add(it) } }
        })

        // Set before the push so the ring starts in vibrate mode.
        audio.ringerMode = AudioManager.RINGER_MODE_VIBRATE
        pushCall("CA02")
        val ringing = callNotification()
        waitUntil("the phone vibrates") { vibrating() }
        tap(ringing, 0)
        // readyToRing again means the rejected call is over.
        waitUntil("the call is rejected") { telephone.readyToRing }
        // single fails if CA02 was reported missed more or fewer than once by this point.
        assertEquals("CA02", ends.single { it.status == Call.Status.MISSED }.providerId)
        waitUntil("the phone stops vibrating") { !vibrating() }
        assertEquals(NotificationForegroundService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)

        pushCall("CA03")
        val screen = tap(callNotification(), -1)!!
        waitUntil("the incoming call screen shows") { screen.shows<PreCallFragment>() && screen.view<android.view.View>(R.id.acceptButton).isShown }
        // The cancel push for the same sid, sent while the incoming-call screen is showing.
        pushCall("CA03", "twilio.voice.cancel")
        waitUntil("the missed call closes the screen") { screen.isFinishing }
        // distinct lets the same missed call appear in more than one state update.
        assertEquals(listOf("CA02", "CA03"), ends.filter { it.status == Call.Status.MISSED }.map { it.providerId }.distinct())
        assertFalse(vibrating())
    }

    @Test
    fun `an outbound call from the dialer, a pasted number picks its country, the chosen caller ID, dialling and hanging up`() {
        val main = signedInReadyForCalls()
        main.view<View>(R.id.dialButton).performClick()
        // Robolectric records started activities without running them, so the dialer is started
        // from the recorded intent.
        val dialer = AppRun.start(DialerActivity::class.java, shadowOf(main).nextStartedActivity)
        // "Main line" is the caller ID that the dialer shows before any choice.
        waitUntil("the dialer shows the caller ID") { dialer.view<TextView>(R.id.outboundCallerId).text == "Main line" }

        dialer.view<View>(R.id.outboundCallerIdContainer).performClick()
        // anyView also looks in dialogs, because the caller ID list is in a bottom sheet. The
        // count must pass 2 before its rows are read.
        waitUntil("the caller IDs are listed") { (dialer.anyView<RecyclerView>(R.id.callerIdList)?.adapter?.itemCount ?: 0) > 2 }
        val list = dialer.anyView<RecyclerView>(R.id.callerIdList)!!
        // Measuring and laying out the list makes it bind its rows, so their view holders can be
        // found.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.callerIdName)?.text == "Support line" }.performClick()
        waitUntil("the dialer shows the chosen caller ID") { dialer.view<TextView>(R.id.outboundCallerId).text == "Support line" }

        // Typing the full international number should set the +44 country and leave only the
        // national digits in the field.
        dialer.view<EditText>(R.id.phoneNumberInput).setText("+442079460958")
        waitUntil("the number's country is chosen") { dialer.view<TextView>(R.id.countryButton).text == "+44" }
        assertEquals("2079460958", dialer.view<EditText>(R.id.phoneNumberInput).text.toString())
        dialer.view<View>(R.id.buttonDial).performClick()
        waitUntil("the dialer hands over to the call screen") { dialer.isFinishing }
        // The call screen is started from the intent the finishing dialer recorded.
        val call = AppRun.start(CallActivity::class.java, shadowOf(dialer).nextStartedActivity)
        waitUntil("the call is answered") { call.shows<OnCallFragment>() && telephone.onCall }
        // The Voice library gets the full international number back, with its country code.
        assertEquals("+442079460958", Voice.calls.last().params["to"])
        // Going on a call reports the agent's status to the backend.
        assertTrue(backend.received.any { (k, v) -> k == "user_status" && v.getString("status") == "on_call" })

        call.view<View>(R.id.hangUpButton).performClick()
        waitUntil("the call ends and its screen closes") { !telephone.busy && call.isFinishing }

        // A tel: link opened with ACTION_VIEW, as another app would send it.
        val link = AppRun.start(DialerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("tel:+14155550124")))
        // findViewById may still return null; its text then reads "null", so the wait keeps
        // polling instead of failing.
        waitUntil("the link's number is in the dialer") { link.findViewById<EditText>(R.id.phoneNumberInput)?.text.toString() == "4155550124" }
        assertEquals("+1", link.view<TextView>(R.id.countryButton).text)
    }

    @Test
    fun `on a call, call information, contact and context cards, mute, hold, speaker, keypad, recording and hang up`() {
        signedInReadyForCalls()
        // This push is sent first, so the app knows the call as ringing; the information follows
        // as a separate push once it rings.
        pushCall("CA04")
        // Every value is a string because the object is pushed as extras. The recording fields
        // allow toggling with recording off, and the ring group is Sales.
        val information = JSONObject().put("direction", "inbound").put("via_phone_number", "+14155550100").put("call_type", "normal")
            .put("id", "interaction-9").put("provider_call_id", "CA04").put("provider_agent_call_id", "CA04-agent").put("status", "ringing")
            .put("phone_number", "+14155550123").put("ring_groups", "[\"Sales\"]").put("context_id", "context-1")
            .put("is_recording_enabled", "true").put("can_toggle_recording", "true").put("is_recording", "false")
            .put("single_contact", "true").put("contact", backend.contacts().first { it.getString("id") == "contact-1" }.toString())
        backend.registerCall("CA04", information)
        waitUntil("the phone rings") { telephone.ringing }
        push(*information.keys().asSequence().map { it to information.getString(it) }.toList().toTypedArray())

        val screen = tap(callNotification(), -1)!!
        waitUntil("the caller's contact shows") {
            screen.shows<PreCallFragment>() && screen.shownText("Marie Curie")
        }
        waitUntil("the call's context shows") {
            // The call's context and ring group, taken from the pushed information, show on the
            // ringing screen.
            screen.shownText("#1001") && screen.shownText("Sales")
        }
        screen.view<View>(R.id.acceptButton).performClick()
        waitUntil("the on-call screen shows") { screen.shows<OnCallFragment>() && telephone.onCall }
        assertTrue(screen.shownText("Marie Curie"))

        screen.view<View>(R.id.muteButton).performClick()
        // Three views of mute must agree: the Telephone state, the button's selected state and the
        // Voice call.
        waitUntil("the call is muted") { telephone.muted && screen.view<View>(R.id.muteButton).isSelected && Voice.calls.last().isMuted }
        screen.view<View>(R.id.muteButton).performClick()
        waitUntil("the call is unmuted") { !telephone.muted && !Voice.calls.last().isMuted }

        screen.view<View>(R.id.onHoldButton).performClick()
        waitUntil("the caller is on hold") { screen.view<View>(R.id.onHoldButton).isSelected }
        screen.view<View>(R.id.onHoldButton).performClick()
        waitUntil("the caller is back") { !screen.view<View>(R.id.onHoldButton).isSelected }
        // Hold and unhold go to the backend, in that order, with the agent leg's sid CA04-agent
        // rather than CA04.
        assertEquals(listOf("hold" to "CA04-agent", "unhold" to "CA04-agent"),
            backend.received.filter { it.first == "hold" || it.first == "unhold" }.map { it.first to it.second.getString("call_sid") })

        screen.view<View>(R.id.speakerButton).performClick()
        waitUntil("the speaker is on") { audio.isSpeakerphoneOn && screen.view<View>(R.id.speakerButton).isSelected }
        screen.view<View>(R.id.speakerButton).performClick()
        waitUntil("the speaker is off") { !audio.isSpeakerphoneOn }

        // The keypad sits either behind a more-options menu or behind a direct dialpad button. The
        // shown one is clicked.
        screen.view<View>(R.id.moreOptionsButton).takeIf { it.isShown }?.performClick() ?: screen.view<View>(R.id.dialpadButton).performClick()
        // Running the main looper lets the menu's sheet appear before keypadButton is looked up.
        // The ?. covers the direct dialpad path, where that button does not exist.
        ShadowLooper.idleMainLooper()
        screen.anyView<View>(R.id.keypadButton)?.performClick()
        waitUntil("the keypad shows") { screen.view<View>(R.id.dtmfDialPadView).isShown }
        screen.view<View>(R.id.dialPadNumberOne).performClick()
        screen.view<View>(R.id.dialPadPound).performClick()
        // The two keys reach the call in order as the digits "1#".
        waitUntil("the digits reach the call") { Voice.calls.last().sentDigits == "1#" }

        // The first pass starts recording and the second pauses it. Each pass reopens the menu,
        // expects the backend request named after the action, and expects the REC indicator to
        // show only after a start.
        for (action in listOf("start_recording", "pause_recording")) {
            screen.view<View>(R.id.moreOptionsButton).performClick()
            waitUntil("the recording option shows") { screen.anyView<View>(R.id.recordingButton)?.isShown == true }
            screen.anyView<View>(R.id.recordingButton)!!.performClick()
            waitUntil("the recording is toggled: $action") { backend.received.any { it.first == action } }
            waitUntil("the REC indicator follows") { screen.view<View>(R.id.recIndicator).isShown == (action == "start_recording") }
        }

        screen.view<View>(R.id.hangUpButton).performClick()
        // Hanging up from the screen ends on the post-call fragment, not on a closed activity.
        waitUntil("the call ends on the post-call screen") { !telephone.busy && screen.shows<PostCallFragment>() }
    }

    /** A view of the activity or of a dialog (bottom sheet) that one of its fragments shows. */
    private fun <T : View> AppCompatActivity.anyView(id: Int): T? {
        // Collects dialog fragments at every depth by walking each fragment's child manager.
        fun dialogs(manager: FragmentManager): List<DialogFragment> = manager.fragments.flatMap {
            (if (it is DialogFragment) listOf(it) else emptyList()) + dialogs(it.childFragmentManager)
        }
        // The activity's own views are searched first, then each dialog's window. Any dialog
        // without a window is skipped.
        return findViewById(id) ?: dialogs(supportFragmentManager).firstNotNullOfOrNull { it.dialog?.window?.decorView?.findViewById<T>(id) }
    }
}
