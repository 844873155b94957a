/*
 * Runs the app under Robolectric for calls whose details come from the backend's call information.
 * Each test registers the call with the backend, announces it with a push, opens the call
 * notification into CallActivity and checks the screen. The first test turns the polling flag on
 * and expects the contact to reach both the ringing and on-call screens. The second pushes the
 * information itself, then renames, creates and picks contacts from the on-call card, checking the
 * backend records each choice. Each test signs in with signedInReadyForCalls before any push, and
 * start and stop bracket every test with a fresh backend.
 */
package com.jalvifen.agent.run

import android.app.Notification
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.contact.create.CreateContactFragment
import com.jalvifen.agent.contact.list.SelectContactFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import com.jalvifen.agent.telephone.precall.PreCallFragment
import com.jalvifen.standin.BackendStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Call information by polling, and the caller's contact created or picked during a call (CallRunApplication: CallJobsTest.kt). */
@RunWith(RobolectricTestRunner::class)
@Config(application = CallRunApplication::class)
class CallInformationJobsTest {

    /**
     * Set anew by start before each test. The tests seed contacts and flags through it, register
     * calls and read the requests the app sent from its received list.
     */
    private lateinit var backend: BackendStandIn
    /**
     * A getter, not a cached value, because Robolectric builds a new application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The phone's current state, read through now(). The !! fails the test if the manager holds no
     * value yet, so it is only read after signing in.
     */
    private val telephone get() = (app as DependencyManager).telephoneManager.now().value!!

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    /**
     * JUnit runs this after every test, a failed one too, so no backend outlives its test.
     */
    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `with the polling flag on, the ringing and on-call screens show the caller's contact from the polled call information`() {
        // Set before the app starts and signs in, so the whole run sees the flag on.
        backend.setFeatureFlag("MOB_call_information_polling", true)
        signedInReadyForCalls()
        // The call's information is stored under its provider id, CA11. Here direction and
        // call_type are upper case, single_contact is a boolean and contact is the seeded JSON
        // object; the second test sends lower-case strings and the contact as text, so the two
        // tests cover both forms.
        backend.registerCall("CA11", JSONObject().put("direction", "INBOUND").put("via_phone_number", "+14155550100").put("call_type", "NORMAL")
            .put("id", "interaction-11").put("provider_call_id", "CA11").put("provider_agent_call_id", "CA11-agent").put("status", "ringing")
            .put("phone_number", "+14155550123").put("ring_groups", "[\"Sales\"]").put("single_contact", true)
            .put("contact", backend.contacts().first { it.getString("id") == "contact-1" }))
        // pushCall derives the interaction id from the sid ("CA11" gives interaction-11), which
        // matches the id registered above.
        pushCall("CA11")

        val screen = open(callNotification())
        // The name can only appear once the polled information has reached the ringing screen.
        waitUntil("the polled caller's contact shows") { screen.shows<PreCallFragment>() && screen.shownText("Marie Curie") }
        screen.view<View>(R.id.acceptButton).performClick()
        waitUntil("the on-call screen shows the contact") { screen.shows<OnCallFragment>() && telephone.onCall && screen.shownText("Marie Curie") }
    }

    @Test
    fun `on a call the agent names the caller's new contact, creates another and picks between them from the contact card`() {
        // A contact with an empty name and the caller's number. The test expects the on-call card
        // to offer creating a contact for it, and later that the contact is renamed rather than a
        // second one added.
        backend.addContact(JSONObject().put("id", "contact-new").put("name", "")
            .put("phones", JSONArray().put(JSONObject().put("number", "+14155550199"))))
        signedInReadyForCalls()
        // Every value is a string, and the contact is stored as its JSON text, because this object
        // is later sent as push extras and push takes only string pairs.
        val information = JSONObject().put("direction", "inbound").put("via_phone_number", "+14155550100").put("call_type", "normal")
            .put("id", "interaction-12").put("provider_call_id", "CA12").put("provider_agent_call_id", "CA12-agent").put("status", "ringing")
            .put("phone_number", "+14155550199").put("ring_groups", "[]").put("single_contact", "true")
            .put("contact", backend.contacts().first { it.getString("id") == "contact-new" }.toString())
        backend.registerCall("CA12", information)
        // The number is passed explicitly, so the push's customer number is this contact's and not
        // the helper's default.
        pushCall("CA12", "%2B14155550199")
        // The information push waits for the ringing, so it reaches a call the phone already
        // knows.
        waitUntil("the phone rings") { telephone.ringing }
        // Each key becomes a string extra, and getString gives each value in string form. Extras
        // are unordered, so the order of keys() does not matter.
        push(*information.keys().asSequence().map { it to information.getString(it) }.toList().toTypedArray())

        val screen = open(callNotification())
        waitUntil("the incoming call screen shows") { screen.shows<PreCallFragment>() && screen.view<View>(R.id.acceptButton).isShown }
        screen.view<View>(R.id.acceptButton).performClick()
        waitUntil("the card offers to create the caller's contact") { screen.shows<OnCallFragment>() && screen.view<View>(R.id.contactCardCreateContact).isShown }
        // ring_groups is "[]", so the card has no ring group to show after "via".
        assertFalse("no ring group, so no via", screen.shownText("via"))

        screen.view<View>(R.id.contactCardCreateContact).performClick()
        create(screen, "Irene Joliot")
        // The check uses the id contact-new, so it passes only if the existing nameless contact
        // was named, not if a new one was created.
        waitUntil("the nameless contact is named and shown") {
            backend.contacts().any { it.getString("id") == "contact-new" && it.getString("name") == "Irene Joliot" } &&
                screen.shows<OnCallFragment>() && screen.shownText("Irene Joliot")
        }

        screen.view<View>(R.id.contactCardMultipleContactsButton).performClick()
        waitUntil("the select screen shows") { screen.shows<SelectContactFragment>() && screen.view<View>(R.id.createContact).isShown }
        screen.view<View>(R.id.createContact).performClick()
        create(screen, "Pierre Curie")
        waitUntil("the second contact is created and becomes the call's contact") {
            // optString avoids a JSONException for any stored contact that has no name field.
            val created = backend.contacts().firstOrNull { it.optString("name") == "Pierre Curie" }?.getString("id")
            // The app must link the new contact's id to this call's interaction through a
            // call_contact request.
            created != null && backend.received.any { (k, v) -> k == "call_contact" && v.getString("customer_id") == created && v.getString("interaction_id") == "interaction-12" }
        }
        waitUntil("the card shows the new contact") { screen.shows<OnCallFragment>() && screen.shownText("Pierre Curie") }

        screen.view<View>(R.id.contactCardMultipleContactsButton).performClick()
        // Two rows: the renamed contact and the one just created.
        waitUntil("both contacts are listed") { screen.shows<SelectContactFragment>() && screen.view<RecyclerView>(R.id.contactList).adapter?.itemCount == 2 }
        val list = screen.view<RecyclerView>(R.id.contactList)
        // A measure with zero specs (UNSPECIFIED) and a fixed 1000 by 2000 layout make the list
        // bind its rows. Without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until 2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.first { it.hasText("Irene Joliot") }.performClick()
        waitUntil("the picked contact becomes the call's contact") {
            backend.received.any { (k, v) -> k == "call_contact" && v.getString("customer_id") == "contact-new" }
        }
        waitUntil("the card shows the picked contact") { screen.shows<OnCallFragment>() && screen.shownText("Irene Joliot") }
        assertTrue(telephone.onCall)
    }

    /**
     * Waits for the create screen before typing, because its name field and save button only exist
     * once that fragment is shown.
     */
    private fun create(screen: AppCompatActivity, name: String) {
        waitUntil("the create screen shows") { screen.shows<CreateContactFragment>() }
        screen.view<EditText>(R.id.contactName).setText(name)
        screen.view<View>(R.id.saveButton).performClick()
    }

    /**
     * The interaction id is "interaction-" plus the sid without its first two characters, so
     * "CA12" gives interaction-12. The number goes into the form-encoded twi_params.
     */
    private fun pushCall(sid: String, number: String = "%2B14155550123") =
        push("twi_message_type" to "twilio.voice.call", "twi_call_sid" to sid, "twi_params" to "customer_phone_number=$number&interaction_id=interaction-" + sid.drop(2))

    /** Taps the notification's content: opens the call screen as the system does. */
    private fun open(notification: Notification): AppCompatActivity =
        AppRun.start(CallActivity::class.java, shadowOf(notification.contentIntent).savedIntent)

    /**
     * Only a resumed fragment counts, so a fragment left under the back stack does not satisfy a
     * wait. The CallJobsTest version does not check this.
     */
    private inline fun <reified F : Fragment> AppCompatActivity.shows() = supportFragmentManager.fragments.any { it is F && it.isResumed }

}
