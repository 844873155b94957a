/*
 * Wires the real libphonenumber parser, a country manager over app resources and shared
 * preferences, and the Twilio voice service into JalvifenOutboundManager, then checks the
 * DialingCall states it records. Dialing parses the input against the selected country. When the
 * number's prefix names another country, the selection switches and is saved. Calling puts the
 * agent on call once, logs analytics, follows the provider call's status, and leaves a fresh call
 * after hang-up. The inline dispatcher finishes each step before the call returns; voice callbacks
 * posted to the main looper only arrive when the test idles it.
 */
package com.jalvifen.agent.telephone.outbound

import android.app.Application
import android.content.Context
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.jalvifen.agent.account.UserStatusService
import com.jalvifen.agent.country.JalvifenCountryManager
import com.jalvifen.agent.country.resources.ResourcesCountryPersistence
import com.jalvifen.agent.country.resources.SharedPreferencesSelectedCountryISO2CodePersistence
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.FakeAgentManager
import com.jalvifen.agent.telephone.FixedClock
import com.jalvifen.agent.telephone.RecordingAnalytics
import com.jalvifen.agent.telephone.Tokens
import com.jalvifen.agent.telephone.dialer.DialingCall
import com.jalvifen.agent.telephone.dialer.LibPhoneNumberParseNumberService
import com.jalvifen.agent.telephone.dialer.ParseNumberException
import com.jalvifen.agent.telephone.dialer.ParseNumberException.ErrorType
import com.jalvifen.agent.telephone.inlineDispatcher
import com.jalvifen.agent.telephone.record
import com.jalvifen.agent.telephone.twilio.TwilioRingObjectConverter
import com.jalvifen.agent.telephone.twilio.TwilioVoiceService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Dialing and calling out through the real parser, country list (app resources) and Twilio voice service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutboundDialTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val dispatcher = inlineDispatcher()
    private val parser = LibPhoneNumberParseNumberService(PhoneNumberUtil.getInstance())
    /**
     * The tests read the selected country back from this same file and key to see what was saved.
     */
    private val preferences = app.getSharedPreferences("SELECTED_COUNTRY_PREFERENCE", Context.MODE_PRIVATE)
    /**
     * "US" is the fallback ISO2 code while no selection is stored, which is why the first recorded
     * call is in the US.
     */
    private val countries = JalvifenCountryManager(
        dispatcher, ResourcesCountryPersistence(app.resources, parser),
        SharedPreferencesSelectedCountryISO2CodePersistence(preferences, "SELECTED_COUNTRY_PREFERENCE_KEY"),
        "US", ServiceErrorFactory()
    )
    /**
     * Counts putAgentOnCall, so the call test can prove that two call attempts put the agent on
     * call only once.
     */
    private var putOnCall = 0
    private val userStatus = object : UserStatusService {
        override fun putAgentOnCall() {
            putOnCall++
        }
        override fun putAgentOffline() {}
    }
    private val analytics = RecordingAnalytics()
    private val clock = FixedClock()
    private val voice = TwilioVoiceService(app, dispatcher, twilioRingConverter = TwilioRingObjectConverter(), audioSwitchService = Tokens)
    /**
     * setup runs inside apply, before record attaches, so the manager is already listening to the
     * country manager.
     */
    private val outbound = JalvifenOutboundManager(
        countries, FakeAgentManager(), userStatus, voice, Tokens, clock, parser, analytics, analytics,
        dispatcher, ServiceErrorFactory()
    ).apply { setup() }
    /**
     * countries.setup runs only after the outbound states are recorded, so the call state built
     * from the loaded country list is captured.
     */
    private val states = outbound.record().also { countries.setup() }
    /**
     * Always the newest recorded value; the cast throws if the last state holds no DialingCall.
     */
    private val call: DialingCall get() = states.last().value as DialingCall

    /**
     * Every dial must leave the manager LOADED; the helper returns the new call so callers can
     * check its fields.
     */
    private fun dial(number: String): DialingCall {
        outbound.dial(number)
        assertEquals(State.Name.LOADED, states.last().name)
        return call
    }

    @Test
    fun `dial reads a number in the selected country and moves to the country its prefix names`() {
        assertEquals("US", call.country!!.codeISO2)

        // With US selected, "415 555 2671" has no prefix, so it gains +1 and becomes +14155552671.
        with(dial("415 555 2671")) { assertEquals(listOf("US", "US", "+14155552671"), listOf(iso2Code, country!!.codeISO2, phoneNumber)) }
        assertEquals("+13125550188", dial("(312) 555-0188").phoneNumber)
        // +351 names PT, so the call, the selected country and the saved preference all switch to
        // PT.
        with(dial("+351 912 345 678")) { assertEquals(listOf("PT", "PT", "+351912345678"), listOf(iso2Code, country!!.codeISO2, phoneNumber)) }
        assertEquals("PT", preferences.getString("SELECTED_COUNTRY_PREFERENCE_KEY", null))
        // Without a prefix the number is now read as Portuguese.
        with(dial("912 345 678")) { assertEquals(listOf("PT", "912345678", "+351912345678"), listOf(iso2Code, nationalPhoneNumber, phoneNumber)) }
        // +44 moves the selection to GB; the national number keeps its digits without spaces,
        // 2079460958.
        with(dial("+44 20 7946 0958")) { assertEquals(listOf("GB", "2079460958", "+442079460958"), listOf(iso2Code, nationalPhoneNumber, phoneNumber)) }
    }

    @Test
    fun `a number that does not parse is kept as typed and the country stays`() {
        // Parses with US as the default region and returns the thrown ParseNumberException's error
        // type; the cast fails if parsing succeeds.
        fun errorOf(number: String) = (runCatching { parser.parse(number, "US") }.exceptionOrNull() as ParseNumberException).errorType
        assertEquals(ErrorType.NOT_A_NUMBER, errorOf("abc"))
        // 999 is not a calling code, so the parser reports an invalid country code.
        assertEquals(ErrorType.INVALID_COUNTRY_CODE, errorOf("+999 1234 5678"))
        // +1 is shared by many regions: a number none of them owns has no region.
        assertEquals(ErrorType.INVALID_COUNTRY_CODE, errorOf("+1 200 555 0100"))

        // The unparsable "abc" stays as typed, and the country stays US; the preference read falls
        // back to US when nothing is stored.
        with(dial("abc")) { assertEquals(listOf("abc", "US", "US"), listOf(nationalPhoneNumber, country!!.codeISO2, preferences.getString("SELECTED_COUNTRY_PREFERENCE_KEY", "US"))) }
    }

    @Test
    fun `a call puts the agent on call once, follows the provider call and leaves a fresh dialing call after hang-up`() {
        outbound.call("4155552671")
        // A second attempt while already dialing: analytics logs it again, but the agent is not
        // put on call again.
        outbound.call("4155552671")
        // Still DIALING, because the voice service's callbacks are still waiting on the main
        // looper.
        assertEquals(Call.Status.DIALING, call.status)
        assertEquals(1, putOnCall)
        assertEquals(List(2) { "init_outbound_call" }, analytics.events)

        // Running the pending main-looper callbacks lets the voice service report the connection:
        // the status becomes ACCEPTED and the provider id is logged once.
        ShadowLooper.idleMainLooper()
        assertEquals(Call.Status.ACCEPTED, call.status)
        assertEquals(listOf(call.providerId), analytics.lookerCalls)

        // Setting the fixed clock before hang-up gives the finished call a measured duration, 30
        // 000 ms below.
        clock.time = 31_000L
        voice.hangUp()
        ShadowLooper.idleMainLooper()
        // The finished call is the second-to-last state; the last is the fresh call made by the
        // reset.
        val finished = states[states.size - 2].value!!
        assertEquals(listOf(Call.Status.FINISHED, 30_000L, "+14155552671"), listOf(finished.status, finished.duration, finished.customerPhoneNumber))
        // After the reset only the agent id and the country are set, and every other field holds
        // DialingCall's defaults.
        assertEquals(DialingCall(agentId = "agent-1", country = call.country), call)
        assertEquals("US", call.country!!.codeISO2)
    }
}
