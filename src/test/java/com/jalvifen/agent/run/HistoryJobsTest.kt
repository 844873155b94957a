package com.jalvifen.agent.run

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.jalvifen.agent.R
import com.jalvifen.agent.feedback.FeedbackFragment
import com.jalvifen.agent.history.remote.CallHistoryRemoteFragment
import com.jalvifen.agent.history.remote.CallHistoryRemoteTabsFragment
import com.jalvifen.agent.history.remote.filters.CallHistoryRemoteFiltersFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.telephone.dialer.DialerActivity
import com.jalvifen.standin.BackendStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.contact.create.CreateContactFragment
import com.jalvifen.agent.contact.list.SelectContactFragment
import com.jalvifen.agent.postcall.PostCallFragment
import com.jalvifen.agent.postcall.disposition.DispositionListFragment
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.firebase.FirebaseReceiverService
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/**
 * From the app's start: call history (all / missed, paging, refresh, retry, filters, call back, no permission), the
 * wrap-up after a call (disposition, contact hand-off, notes, submit, discard) and feedback.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class HistoryJobsTest {

    /**
     * Assigned anew in start before each test and released in stop after it, so every test works
     * against its own instance.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `call history shows all and missed calls, pages, refreshes, retries and calls back`() {
        // 2 seed activities + 23: a first page of 20 and a second of 5
        repeat(23) { i -> backend.addActivity(activity("interaction-${i + 10}", "OUTBOUND", "agent-1", "Sales", "+1415555${1000 + i}")) }
        // Launch comes first and sign-in second; the history tabs are only looked up after
        // sign-in.
        val activity = AppRun.launch()
        AppRun.signIn(activity)

        val all = historyTab(activity, missed = false)
        waitUntil("the first page shows") { rows(all) == 20 }
        // Row 0 is not one of the added activities, because activity() names their contacts
        // "Caller interaction-N"; it comes from the seeded data.
        assertEquals("Marie Curie", rowText(all, 0, R.id.contactName))
        // Reaching the end of the list is what asks for the next page, so the count rises from 20
        // to 25 only after this scroll.
        scrollToEnd(list(all))
        waitUntil("the second page shows") { rows(all) == 25 }

        // Tab index 1 is the missed-calls tab and index 0 is all calls, matching the
        // is_missed_calls argument that historyTab filters on.
        tabs(activity).requireView().v<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val missed = historyTab(activity, missed = true)
        // isResumed is checked as well as the count, because the tab's fragment can already exist
        // before it becomes the visible, resumed one.
        waitUntil("the missed calls show") { missed.isResumed && rows(missed) == 1 }
        tabs(activity).requireView().v<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        // Coming back to the all tab shows a single page of 20 again, so paging has to be
        // triggered a second time below.
        waitUntil("all calls show again") { all.isResumed && rows(all) == 20 }
        scrollToEnd(list(all))
        waitUntil("the second page shows again") { rows(all) == 25 }

        // refresh while the backend is down: the error view; retry once it is back: the list
        backend.unavailable.add("/callbar/mobile-app/activities")
        refresh(all)
        waitUntil("the error shows") { all.requireView().v<View>(R.id.mergeError).visibility == View.VISIBLE }
        assertEquals(View.GONE, list(all).visibility)
        backend.unavailable.clear()
        all.requireView().v<View>(R.id.retryButton).performClick()
        // A retry reloads from the first page only, so 20 rows are expected here and not the 25
        // that were showing before the refresh.
        waitUntil("the list shows after retry") { rows(all) == 20 && list(all).visibility == View.VISIBLE }
        assertEquals(View.GONE, all.requireView().v<View>(R.id.mergeError).visibility)

        // calling back from an entry dials its number and opens the dialer
        list(all).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // peekNextStartedActivity waits without consuming the intent, and nextStartedActivity on
        // the next line takes it to check the target class.
        waitUntil("the dialer opens") { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(DialerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `call history filters apply, fall back when the load fails, and are kept between starts`() {
        // Together with the two seeded activities this gives 3 rows; this one belongs to agent-4
        // in Billing, so the agent and ring-group filters can each leave it out.
        backend.addActivity(activity("interaction-10", "INBOUND", "agent-4", "Billing", "+14155550150"))
        var activity = AppRun.launch()
        AppRun.signIn(activity)
        val all = historyTab(activity, missed = false)
        waitUntil("all calls show") { rows(all) == 3 }

        chooseFilter(activity, R.id.ringGroupsFilterToggle)
        waitUntil("my ring groups' calls show") { rows(all) == 2 && chip(activity).text.toString() == "Ring groups" }

        backend.unavailable.add("/callbar/mobile-app/activities")
        chooseFilter(activity, R.id.myActivityFilterToggle)
        // The toast check matches any toast shown so far, and the chip still reading "Ring groups"
        // shows that the failed filter was not applied.
        waitUntil("the filter error shows") { "Could not apply the activity filter. Please try again." in toastTexts() }
        assertEquals("Ring groups", chip(activity).text.toString())
        backend.unavailable.clear()

        // Flipping the ring-groups switch again turns it off, and with no filter left the chip
        // text is empty and all 3 rows come back.
        chooseFilter(activity, R.id.ringGroupsFilterToggle)
        waitUntil("all calls show again") { rows(all) == 3 && chip(activity).text.isEmpty() }
        chooseFilter(activity, R.id.myActivityFilterToggle)
        waitUntil("my calls show") { rows(all) == 1 && chip(activity).text.toString() == "My activity" }

        // The app is relaunched without a new sign-in; the filter has to come back from storage,
        // not from the previous activity.
        activity.finish()
        activity = AppRun.launch()
        val again = historyTab(activity, missed = false)
        waitUntil("the filter is kept") { rows(again) == 1 }
        assertEquals("My activity", chip(activity).text.toString())
        // Mode 0 is Context.MODE_PRIVATE, and the entry is keyed by the agent id "agent-1". Its
        // value is a JSON array of filter names, which is parsed here so that the comparison does
        // not depend on spacing.
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("CALL_HISTORY_FILTER_PERSISTENCE_PREFERENCE", 0).getString("agent-1", null)
        assertEquals("[\"MY_AGENT\"]", org.json.JSONArray(stored).toString())
    }

    @Test
    fun `an agent without call permissions sees the no-permission view`() {
        val activity = AppRun.launch()
        // Signs in with the "acme-ca" argument; the test expects this account to have no call
        // permissions.
        AppRun.signIn(activity, "acme-ca")
        // findViewById is used without the non-null helper because the view may not exist until
        // the history screen has been built.
        waitUntil("the no-permission view shows") {
            activity.findViewById<View>(R.id.callHistoryRemoteNoPermissionView)?.visibility == View.VISIBLE
        }
        assertEquals(View.GONE, activity.view<View>(R.id.tabLayout).visibility)
        assertEquals(View.GONE, activity.view<View>(R.id.filter_chip).visibility)
    }

    @Test
    fun `feedback is checked, sent and leaves the screen`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        // Setting selectedItemId navigates the same way as tapping the bottom tab.
        activity.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigationAgentAccount
        waitUntil("the account screen shows") { activity.findViewById<View>(R.id.feedbackButton) != null }
        activity.view<View>(R.id.feedbackButton).performClick()
        waitUntil("the feedback screen shows") { fragments(activity).any { it is FeedbackFragment && it.isResumed } }

        activity.view<View>(R.id.submitFeedbackButton).performClick()
        waitUntil("the empty-text error shows") { activity.view<View>(R.id.errorText).visibility == View.VISIBLE }
        // An empty text is refused on the device, so no feedback request reaches the backend.
        assertTrue(backend.received.none { it.first == "feedback" })

        activity.view<EditText>(R.id.feedbackContent).setText("Works well")
        backend.unavailable.add("/callbar/mobile-app/feedback")
        activity.view<View>(R.id.submitFeedbackButton).performClick()
        waitUntil("the sending error shows") { "Could not send your feedback. Please try again." in toastTexts() }
        // After a failed send the feedback screen stays open so the agent can try again.
        assertTrue(fragments(activity).any { it is FeedbackFragment })
        backend.unavailable.clear()
        activity.view<View>(R.id.submitFeedbackButton).performClick()
        waitUntil("the feedback screen closes") { fragments(activity).none { it is FeedbackFragment } }
        // single also requires exactly one recorded feedback request, so neither the refused
        // submit nor the failed one left a record.
        assertEquals("Works well", backend.received.single { it.first == "feedback" }.second.getString("feedback"))
    }

    @Test
    fun `the wrap-up after a call takes a disposition, the picked contact and notes, and the next one is discarded`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        // The incoming-call push is only sent after the telephone state reports readyToRing.
        waitUntil("the phone is ready for calls") { telephoneState()?.readyToRing == true }

        var call = takeAndEndCall("CA-wrap-1", "interaction-31")
        // The wrap-up view is fetched after takeAndEndCall returns, when the post-call fragment is
        // already resumed.
        val wrapUp = call.requireFragment<PostCallFragment>().requireView()
        // submit without a disposition, then without a contact: refused, nothing sent
        wrapUp.v<View>(R.id.submitButton).performClick()
        waitUntil("the missing disposition shows") { "Select a disposition before submitting" in toastTexts() }
        wrapUp.v<View>(R.id.addDisposition).performClick()
        waitUntil("the dispositions show") { call.fragment<DispositionListFragment>()?.isResumed == true }
        val dispositions = call.requireFragment<DispositionListFragment>().requireView().v<RecyclerView>(R.id.dispositionList)
        waitUntil("the dispositions load") { rowWithText(dispositions, "Follow up") != null }
        rowWithText(dispositions, "Follow up")!!.performClick()
        waitUntil("the wrap-up shows again") { call.fragment<PostCallFragment>()?.isResumed == true }
        // The view is looked up again instead of reusing wrapUp, because coming back from the
        // disposition list can give the wrap-up fragment a new view.
        val shown = call.requireFragment<PostCallFragment>().requireView()
        waitUntil("the disposition shows") { shown.v<View>(R.id.changeDisposition).visibility == View.VISIBLE }
        shown.v<View>(R.id.submitButton).performClick()
        waitUntil("the missing contact shows") { "Select a contact before submitting" in toastTexts() }
        // Both refused submits stay on the device; no disposition request has been recorded yet.
        assertTrue(backend.received.none { it.first == "disposition" })

        // the hand-off: pick the caller's contact among those with the number
        shown.v<View>(R.id.selectContact).performClick()
        waitUntil("the contacts show") { call.fragment<SelectContactFragment>()?.isResumed == true }
        val contacts = call.requireFragment<SelectContactFragment>().requireView().v<RecyclerView>(R.id.contactList)
        waitUntil("Marie Curie shows") { rowWithText(contacts, "Marie Curie") != null }
        rowWithText(contacts, "Marie Curie")!!.performClick()
        // The picked contact shows up as text somewhere inside the changeContact view, so all of
        // its nested texts are searched.
        waitUntil("the wrap-up shows with the contact") {
            call.fragment<PostCallFragment>()?.isResumed == true &&
                "Marie Curie" in texts(call.requireFragment<PostCallFragment>().requireView().v(R.id.changeContact))
        }
        val ready = call.requireFragment<PostCallFragment>().requireView()
        ready.v<EditText>(R.id.callNotes).setText("Call back on Monday")
        ready.v<View>(R.id.submitButton).performClick()
        // A successful submit finishes the whole CallActivity, not only the wrap-up fragment.
        waitUntil("the wrap-up closes") { call.isFinishing }
        val sent = backend.received.single { it.first == "disposition" }.second
        assertEquals(listOf("interaction-31", "set-1", "d-2", "Call back on Monday", "contact-1", "CA-wrap-1", "Follow up"),
            listOf("interaction_id", "disposition_set_id", "disposition_id", "description", "contact_id", "call_sid", "call_disposition").map { sent.getString(it) })
        // The count of before_call status updates is cumulative over the test: 1 after this first
        // call and 2 after the discarded one below.
        waitUntil("the agent is back to before-call status") { backend.received.count { it.first == "user_status" && it.second.getString("status") == "before_call" } == 1 }

        // a new caller's nameless contact is named through the hand-off to create it; then the wrap-up is discarded
        backend.addContact(JSONObject().put("id", "contact-new").put("name", "").put("phones", org.json.JSONArray().put(JSONObject().put("number", "+14155550188"))))
        call = takeAndEndCall("CA-wrap-2", "interaction-32", JSONObject().put("id", "contact-new").put("name", ""))
        call.requireFragment<PostCallFragment>().requireView().v<View>(R.id.createContact).performClick()
        waitUntil("the new contact's screen shows") { call.fragment<CreateContactFragment>()?.isResumed == true }
        val create = call.requireFragment<CreateContactFragment>().requireView()
        create.v<EditText>(R.id.contactName).setText("Ada Byron")
        create.v<View>(R.id.saveButton).performClick()
        waitUntil("the wrap-up shows with the new contact") {
            call.fragment<PostCallFragment>()?.isResumed == true &&
                "Ada Byron" in texts(call.requireFragment<PostCallFragment>().requireView().v(R.id.changeContact))
        }
        // Saving the name on the create screen updates the existing contact-new record on the
        // backend; it does not add a second contact.
        assertEquals("Ada Byron", backend.contacts().single { it.getString("id") == "contact-new" }.getString("name"))
        call.requireFragment<PostCallFragment>().requireView().v<View>(R.id.discardButton).performClick()
        waitUntil("the confirmation shows") { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.discard)!!.performClick()
        waitUntil("the wrap-up closes") { call.isFinishing }
        waitUntil("the agent is back to before-call status") { backend.received.count { it.first == "user_status" && it.second.getString("status") == "before_call" } == 2 }
        // Discarding sends no disposition, so the only one recorded is from the first call.
        assertEquals(1, backend.received.count { it.first == "disposition" })
    }

    /**
     * shownToasts keeps every toast shown since the test began, so callers that check with "in"
     * match earlier toasts too, not only the latest one. The deprecation suppression covers
     * reading a toast's view.
     */
    private fun toastTexts(): List<String> {
        @Suppress("DEPRECATION")
        return shadowOf(RuntimeEnvironment.getApplication()).shownToasts.flatMap { texts(it.view) }
    }

    /** The texts that a view shows, its children's included. */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The non-null assertion throws at once when the id is missing, so a wrong id fails at the
     * lookup instead of later.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /** An incoming call by push, accepted as the notification's Accept does, its information pushed, then hung up. */
    private fun takeAndEndCall(sid: String, interaction: String, contact: JSONObject? = null): CallActivity {
        // single_contact is true only when a contact is passed, and putOpt leaves the contact key
        // out when it is null. ring_groups is stored as a JSON string, not as an array.
        val information = JSONObject().put("id", interaction).put("provider_call_id", sid).put("direction", "INBOUND").put("status", "answered")
            .put("call_type", "NORMAL").put("via_phone_number", "+14155550100").put("phone_number", "+14155550123")
            .put("single_contact", contact != null).putOpt("contact", contact as Any?).put("ring_groups", "[\"Sales\"]")
        backend.registerCall(sid, information)
        // The first push announces the call with its sid, so the telephone state goes to ringing
        // before the call is accepted.
        push(mapOf("twi_message_type" to "twilio.voice.call", "twi_call_sid" to sid, "twi_params" to "customer_phone_number=%2B14155550123"))
        waitUntil("the call rings") { telephoneState()?.ringing == true }
        // Starting CallActivity with ACTION_ACCEPT_CALL mirrors the notification's Accept button.
        val call = AppRun.start(CallActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CallActivity::class.java).setAction(CallActivity.ACTION_ACCEPT_CALL))
        waitUntil("the on-call screen shows") { call.fragment<OnCallFragment>()?.isResumed == true }
        // Push data is a map of strings, so every value is turned into text; a nested contact
        // object is sent as its JSON text.
        push(information.keys().asSequence().associateWith { information.get(it).toString() })
        // Waits until the on-call contact manager holds this call's provider call id, so the
        // hang-up below happens only after the call information has been taken in.
        waitUntil("the call's contact is known") { contactOnCall() == sid }
        call.requireFragment<OnCallFragment>().requireView().v<View>(R.id.hangUpButton).performClick()
        waitUntil("the wrap-up shows") { call.fragment<PostCallFragment>()?.isResumed == true }
        return call
    }

    private fun push(data: Map<String, String>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).apply { data.forEach { (k, v) -> putExtra(k, v) } }
        // Each push builds a fresh service, creates it and delivers the intent with flags 0 and
        // start id 1, as the system would for one message.
        Robolectric.buildService(FirebaseReceiverService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Relies on the test application (RunApplication) implementing DependencyManager; the cast
     * fails otherwise.
     */
    private val dependencies get() = RuntimeEnvironment.getApplication() as DependencyManager

    /**
     * Returns whatever state the machine hands the listener while registerListener runs; if
     * nothing is delivered synchronously, the result is null. Unregistering right away keeps the
     * listener from collecting later updates.
     */
    private fun <T> latest(machine: StateMachine<T>): State<T>? {
        var seen: State<T>? = null
        val listener = object : StateListener<T> { override fun onStateUpdate(state: State<T>) { seen = state } }
        machine.registerListener(listener)
        machine.unregisterListener(listener)
        return seen
    }

    private fun telephoneState() = latest(dependencies.telephoneManager)?.value

    private fun contactOnCall() = latest(dependencies.onCallContactManager)?.value?.contact?.providerCallId

    /**
     * Returns the first match in the order built by fragments, so top-level fragments are found
     * before nested ones.
     */
    private inline fun <reified F : Fragment> FragmentActivity.fragment(): F? = fragments(this).filterIsInstance<F>().firstOrNull()

    private inline fun <reified F : Fragment> FragmentActivity.requireFragment(): F = fragment<F>()!!

    /** The row (laid out) whose text views show the text. */
    private fun rowWithText(list: RecyclerView, text: String): View? {
        // A 320 by 2000 pixel layout binds the rows that fit into that height; only child views
        // that have been laid out are searched, so a row further down is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 2000)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
    }

    /**
     * Each activity gets its contact named "Caller " plus its id, a fixed start time and a
     * 30-second duration, so tests can tell added rows from seeded ones.
     */
    private fun activity(id: String, type: String, agent: String, ringGroup: String, phone: String) = JSONObject()
        .put("interaction_id", id).put("call_type", type).put("contact", JSONObject().put("name", "Caller $id").put("phone_number", phone))
        .put("started_at", "2026-12-15T10:00:00Z").put("duration", 30).put("agent_id", agent).put("ring_group", ringGroup)

    private fun fragments(activity: FragmentActivity): List<Fragment> {
        // Only fragments that are added are searched for children, because the child fragment
        // manager of a fragment that is not attached throws an IllegalStateException.
        fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { if (it.isAdded) all(it.childFragmentManager.fragments) else emptyList() }
        return all(activity.supportFragmentManager.fragments)
    }

    private fun tabs(activity: FragmentActivity): CallHistoryRemoteTabsFragment {
        waitUntil("the call history shows") { fragments(activity).any { it is CallHistoryRemoteTabsFragment && it.isResumed } }
        // single fails the test if the tabs fragment exists more than once.
        return fragments(activity).filterIsInstance<CallHistoryRemoteTabsFragment>().single()
    }

    private fun historyTab(activity: FragmentActivity, missed: Boolean): Fragment {
        tabs(activity)
        waitUntil("the history tab exists") {
            // A non-null view is required here so that the list and the refresh layout can be
            // looked up through requireView afterwards.
            fragments(activity).any { it is CallHistoryRemoteFragment && it.view != null && it.requireArguments().getBoolean("is_missed_calls") == missed }
        }
        return fragments(activity).first { it is CallHistoryRemoteFragment && it.requireArguments().getBoolean("is_missed_calls") == missed }
    }

    private fun list(tab: Fragment) = tab.requireView().v<RecyclerView>(R.id.callList)

    /** Rows that show a call (not the loading placeholders). */
    private fun rows(tab: Fragment): Int {
        // Returns -1 when no adapter is set yet, so a waitUntil comparing against a row count
        // keeps waiting instead of matching 0.
        val adapter = list(tab).adapter ?: return -1
        // The adapter uses layout ids as view types, so only items with the call-row layout are
        // counted and the loading placeholders are left out.
        return (0 until adapter.itemCount).count { adapter.getItemViewType(it) == R.layout.item_call_history_remote_list }
    }

    private fun rowText(tab: Fragment, position: Int, id: Int): String {
        val list = list(tab)
        // A 320 by 470 pixel layout binds the first rows, so a view holder for a small position
        // such as 0 exists to read from.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
        return list.findViewHolderForAdapterPosition(position)!!.itemView.v<TextView>(id).text.toString()
    }

    /** A finger's scroll to the top and then to the end of the list (each a real move, so the list tells its listeners). */
    private fun scrollToEnd(list: RecyclerView) {
        // Both distances are far larger than the list, so each scroll is clamped to its end.
        list.scrollBy(0, -100_000)
        list.scrollBy(0, 100_000)
    }

    /** A pull to refresh, as the user's swipe ends in it. */
    private fun refresh(tab: Fragment) {
        val layout = tab.requireView().v<SwipeRefreshLayout>(R.id.swipeRefresh)
        // SwipeRefreshLayout does not call its listener when setRefreshing is set from code, so
        // the private mListener field is read by reflection and onRefresh is called on it
        // directly.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * Goes through tabs, so each call waits until the history tabs are resumed before reading the
     * chip.
     */
    private fun chip(activity: FragmentActivity) = tabs(activity).requireView().v<TextView>(R.id.filter_chip)

    /** Opens the filters sheet from the chip, flips one switch as a finger does, and closes the sheet. */
    private fun chooseFilter(activity: FragmentActivity, toggle: Int) {
        chip(activity).performClick()
        waitUntil("the filters show") { fragments(activity).any { it is CallHistoryRemoteFiltersFragment && it.isResumed } }
        val sheet = fragments(activity).filterIsInstance<CallHistoryRemoteFiltersFragment>().single().requireView()
        // isPressed is set while clicking, so a change listener that checks isPressed treats the
        // flip as a user's action.
        sheet.v<CompoundButton>(toggle).apply { isPressed = true; performClick(); isPressed = false }
        sheet.v<View>(R.id.close).performClick()
        // The next step only starts after the sheet's fragment has been removed, so a later
        // chooseFilter does not find the old sheet.
        waitUntil("the filters close") { fragments(activity).none { it is CallHistoryRemoteFiltersFragment } }
    }
}
