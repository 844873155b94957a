/*
 * Runs the call-transfer and agent-to-agent flows end to end under Robolectric. A call is set up
 * on the backend and announced by a simulated FCM push; the test then taps through the call
 * screen's nested fragments and checks the requests the backend records and the states the app's
 * managers report. The shared information JSON is the same object the backend holds for the call.
 * Tests edit it under the backend's lock and push it again to drive a transfer's progress, or
 * leave it to the app's polling. The helpers at the end find nested fragments, force list layout,
 * read toasts and snapshot manager state, and every action is followed by a waitUntil on its
 * expected effect.
 */
package com.jalvifen.agent.run

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessagingService
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.addressbook.AddressBookTabFragment
import com.jalvifen.agent.agenttoagent.AgentListFragment
import com.jalvifen.agent.agenttoagent.call.OnCallAgentToAgentFragment
import com.jalvifen.agent.agenttoagent.info.AgentInfoFragment
import com.jalvifen.agent.agenttoagent.precall.PreCallAgentToAgentFragment
import com.jalvifen.agent.agenttoagent.search.AgentSearchListFragment
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.firebase.FirebaseReceiverService
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import com.jalvifen.agent.telephone.oncall.OnCallMoreOptionsFragment
import com.jalvifen.agent.telephone.transfer.OnTransferFragment
import com.jalvifen.agent.transfer.agent.PreTransferAgentFragment
import com.jalvifen.agent.transfer.externalnumber.ExternalNumberFragment
import com.jalvifen.agent.transfer.pretransfer.PreTransferFragment
import com.jalvifen.agent.transfer.ringgroup.RingGroupFragment
import com.jalvifen.standin.BackendStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Jobs 15-18: transfers of the current call, the agent list and search, agent-to-agent calls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class TransferJobsTest {

    /**
     * Replaced in start before each test; sent() and the presence, flag and call setups all go
     * through it.
     */
    private lateinit var backend: BackendStandIn
    /** The current call's information, as the stand-in keeps it (its transfer routes change it). */
    private lateinit var information: JSONObject
    /**
     * Read from Robolectric's environment on each use rather than cached.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The application cast to DependencyManager, which gives latest() the telephoneManager and
     * transferManager to read.
     */
    private val dependencies get() = app as DependencyManager

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `blind transfer of the current call to a ring group, an agent and an external number`() {
        // takeCall returns with the on-call screen resumed and transferManager already holding the
        // agent leg's call id.
        val call = takeCall()

        openPreTransfer(call, blind = true)
        // No tab is selected before RingGroupFragment is used, while the agents below need tab 1
        // to be selected.
        val ringGroups = call.fragment<RingGroupFragment>()!!.requireView()
        ringGroups.view<RecyclerView>(R.id.ringGroupList).clickRow("Support")
        ringGroups.view<View>(R.id.buttonTransfer).performClick()
        waitUntil("the ring-group transfer is sent") { sent("transfer").size == 1 }
        // The blind transfer carries the interaction id; the warm transfer in the next test is
        // checked to send none.
        sent("transfer")[0].let {
            assertEquals(listOf("CA-agent-1", true, "Support", "interaction-9"),
                listOf(it.get("call_sid"), it.get("blind_transfer"), it.get("ring_group"), it.get("interaction_id")))
        }
        // The success toast does not leave the pre-transfer screen, so the same
        // PreTransferFragment is used for the agent transfer.
        waitUntil("the success message shows") { toastText() == app.getString(R.string.call_transferred_message) }

        // an agent, from the agents tab
        call.fragment<PreTransferFragment>()!!.requireView().view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val agents = call.fragment<PreTransferAgentFragment>()!!.requireView()
        agents.view<RecyclerView>(R.id.agentsList).clickRow("Grace Hopper")
        agents.view<View>(R.id.buttonAgentTransfer).performClick()
        waitUntil("the agent transfer is sent") { sent("transfer").size == 2 }
        // Index 1 is the second transfer request; agent-2 is the id behind the row clicked above.
        assertEquals("agent-2", sent("transfer")[1].getString("agent_id"))

        // The external number, from the toolbar's menu.
        call.fragment<PreTransferFragment>()!!.requireView().view<Toolbar>(R.id.preTransferToolbar)
            .menu.performIdentifierAction(R.id.externalNumberAction, 0)
        // performIdentifierAction fires the menu item as a tap would, and the new fragment shows
        // later, so it is waited on.
        waitUntil("the external-number screen shows") { call.fragment<ExternalNumberFragment>()?.isResumed == true }
        val external = call.fragment<ExternalNumberFragment>()!!.requireView()
        typeNumber(external, "4155550199")
        external.view<View>(R.id.buttonTransfer).performClick()
        waitUntil("the external-number transfer is sent") { sent("transfer").size == 3 }
        // Ten typed digits reach the backend with a +1 prefix, and the blind flag follows the
        // button chosen in openPreTransfer.
        assertEquals("+14155550199", sent("transfer")[2].getString("phone_number"))
        assertEquals(true, sent("transfer")[2].getBoolean("blind_transfer"))
    }

    @Test
    fun `warm transfer, cancelled, then answered, merged and completed, with progress by push`() {
        val call = takeCall()

        // blind = false picks the warm-transfer button in the more-options sheet.
        openPreTransfer(call, blind = false)
        val ringGroups = call.fragment<RingGroupFragment>()!!.requireView()
        ringGroups.view<RecyclerView>(R.id.ringGroupList).clickRow("Sales")
        ringGroups.view<View>(R.id.buttonTransfer).performClick()
        waitUntil("the transfer is sent") { sent("transfer").size == 1 }
        sent("transfer")[0].let {
            // Here the last entry checks has("interaction_id"): a warm transfer sends no
            // interaction id at all.
            assertEquals(listOf("CA-agent-1", false, "Sales", false),
                listOf(it.get("call_sid"), it.get("blind_transfer"), it.get("ring_group"), it.has("interaction_id")))
        }
        // The backend's transfer route has already changed information, so this push carries the
        // transfer's new state to the app.
        pushCallInformation(information)   // the ring group rings
        waitUntil("the on-transfer screen shows") { call.fragment<OnTransferFragment>()?.isResumed == true }
        waitUntil("its header says warm transfer") { call.shownText(app.getString(R.string.warm_transfer_fragment_title)) }

        // cancel: back on the call
        call.fragment<OnTransferFragment>()!!.requireView().view<View>(R.id.cancelButton).performClick()
        // The abort request and the return to OnCallFragment are checked together, so neither one
        // alone ends the wait.
        waitUntil("the cancel is sent and the call shows again") {
            sent("transfer/abort").size == 1 && call.fragment<OnCallFragment>()?.isResumed == true
        }
        assertEquals("CA-agent-1", sent("transfer/abort")[0].getString("call_sid"))

        // a warm transfer to an agent found by search fails: back on a new agents tab, which loads the full list by itself
        openPreTransfer(call, blind = false)
        call.fragment<PreTransferFragment>()!!.requireView().let { preTransfer ->
            preTransfer.view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
            preTransfer.view<SearchView>(R.id.searchView).setQuery("Grace", true)
        }
        // Only the agent matching the submitted query is left in the agents tab.
        waitUntil("the search's result shows") { agentsTab(call).agentNames() == listOf("Grace Hopper") }
        transferToAgent(call, "Grace Hopper")
        waitUntil("the transfer is sent") { sent("transfer").size == 2 }
        pushCallInformation(information)
        waitUntil("the on-transfer screen shows") { call.fragment<OnTransferFragment>()?.isResumed == true }
        // Edited under the backend's lock because the backend also holds and changes this object;
        // the push that follows reports the failure.
        synchronized(backend) { information.getJSONObject("transfer_information").put("state", "failed") }
        pushCallInformation(information)
        waitUntil("the agents tab shows again") { call.fragment<PreTransferAgentFragment>()?.isResumed == true }
        // The list must contain both agents in order, so a search filter left over from the failed
        // attempt would fail this check.
        waitUntil("the full list shows") { agentsTab(call).agentNames() == listOf("Grace Hopper", "Edsger Dijkstra") }

        // again, and this time the agent answers
        transferToAgent(call, "Grace Hopper")
        waitUntil("the transfer is sent") { sent("transfer").size == 3 }
        pushCallInformation(information)
        waitUntil("the on-transfer screen shows") { call.fragment<OnTransferFragment>()?.isResumed == true }
        // The answered state is what makes add-to-call appear; it is awaited as both visible and
        // enabled before the click.
        synchronized(backend) { information.getJSONObject("transfer_information").put("state", "answered") }
        pushCallInformation(information)
        val onTransfer = call.fragment<OnTransferFragment>()!!.requireView()
        waitUntil("add-to-call is offered") { onTransfer.view<View>(R.id.transferDetailAddToCallContainer).let { it.visibility == View.VISIBLE && it.isEnabled } }

        // merge: the customer joins; the stand-in's conference is pushed
        onTransfer.view<View>(R.id.transferDetailAddToCallContainer).performClick()
        // After the merge request, the backend's updated record is pushed, and the add-to-call
        // container turning GONE marks the conference.
        waitUntil("the merge is sent") { sent("transfer/merge").size == 1 }
        pushCallInformation(information)
        waitUntil("the conference shows") { onTransfer.view<View>(R.id.transferDetailAddToCallContainer).visibility == View.GONE }

        // complete: the agent leaves the call to the others
        onTransfer.view<View>(R.id.transferButton).performClick()
        // Completion is judged only by the telephone manager's busy flag turning false, not by any
        // screen.
        waitUntil("the call is over") { latest(dependencies.telephoneManager)?.value?.busy == false }
    }

    @Test
    fun `warm transfer to an external number with progress by polling, completed once answered`() {
        // Set before takeCall, and byPush = false then pushes no call information, so it can reach
        // the app only by polling.
        backend.setFeatureFlag("MOB_call_information_polling", true)
        val call = takeCall(byPush = false)

        openPreTransfer(call, blind = false)
        call.fragment<PreTransferFragment>()!!.requireView().view<Toolbar>(R.id.preTransferToolbar)
            .menu.performIdentifierAction(R.id.externalNumberAction, 0)
        waitUntil("the external-number screen shows") { call.fragment<ExternalNumberFragment>()?.isResumed == true }
        val external = call.fragment<ExternalNumberFragment>()!!.requireView()
        typeNumber(external, "4155550199")
        external.view<View>(R.id.buttonTransfer).performClick()
        waitUntil("the transfer is sent") { sent("transfer").size == 1 }
        // The warm external transfer sends the same +1 number, with blind_transfer false.
        assertEquals(listOf("+14155550199", false), sent("transfer")[0].let { listOf(it.get("phone_number"), it.get("blind_transfer")) })
        waitUntil("the on-transfer screen shows") { call.fragment<OnTransferFragment>()?.isResumed == true }

        // No push follows this change, so the button can only be enabled once the app polls and
        // sees the answered state.
        synchronized(backend) { information.getJSONObject("transfer_information").put("state", "answered") }
        val onTransfer = call.fragment<OnTransferFragment>()!!.requireView()
        waitUntil("completing is offered") { onTransfer.view<View>(R.id.transferButton).isEnabled }
        onTransfer.view<View>(R.id.transferButton).performClick()
        waitUntil("the call is over") { latest(dependencies.telephoneManager)?.value?.busy == false }
    }

    /**
     * The qualifiers give a landscape screen of 1280 by 800 dp with a smallest width of 800 dp,
     * which brings in the layout that shows agent info beside the list.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun `the agent list, agent search with its recent searches kept in SQLite, and agent info on a tablet`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        // openAgentList returns only once at least one agent row shows.
        val list = openAgentList(activity)
        assertEquals(listOf("Grace Hopper", "Edsger Dijkstra"), list.agentNames())
        // the first agent's details show beside the list; tapping another shows its own
        waitUntil("the first agent's info shows") { activity.fragment<AgentInfoFragment>()?.view?.view<TextView>(R.id.agentName)?.text == "Grace Hopper" }
        list.clickRow("Edsger Dijkstra")
        waitUntil("the other agent's info shows") { activity.fragment<AgentInfoFragment>()?.view?.view<TextView>(R.id.agentName)?.text == "Edsger Dijkstra" }
        // The second agent is the one marked away; its status is compared with the string
        // resource.
        assertEquals(app.getString(R.string.pre_transfer_agent_away_status),
            activity.fragment<AgentInfoFragment>()!!.requireView().view<TextView>(R.id.agentStatus).text.toString())

        // search: "ab" is too short, "Grace" finds one agent and is kept as a recent search
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Clicking the row at adapter position 0, just above, is what opens the search fragment.
        waitUntil("the search shows") { activity.fragment<AgentSearchListFragment>()?.isResumed == true }
        var search = activity.fragment<AgentSearchListFragment>()!!.requireView()
        search.view<SearchView>(R.id.searchView).setQuery("Grace", true)
        waitUntil("the results show") { search.view<RecyclerView>(R.id.baseSearchList).agentNames() == listOf("Grace Hopper") }
        // The submitted query is already written to the table, and reading SQLite directly checks
        // that it was stored, not only shown.
        assertEquals(listOf("Grace"), recentTermsInDatabase())
        // the rows bold the term of the latest search
        search.view<SearchView>(R.id.searchView).setQuery("hop", true)
        // boldNames returns the bolded slice of each name, so "hop" matched case-insensitively
        // inside a name yields "Hop" in the name's own case, and the earlier term "Grace" must no
        // longer be bold.
        waitUntil("the new term is bold") { search.view<RecyclerView>(R.id.baseSearchList).boldNames() == listOf("Hop") }

        // leaving and coming back offers the recent search, which searches again
        search.view<View>(R.id.cancelButton).performClick()
        // The search fragment must be gone and the list resumed, both in the same check.
        waitUntil("the list shows again") { activity.fragment<AgentSearchListFragment>() == null && activity.fragment<AgentListFragment>()?.isResumed == true }
        activity.fragment<AgentListFragment>()!!.requireView().view<RecyclerView>(R.id.agentsList).let { rows ->
            waitUntil("the full list shows") { rows.agentNames().size == 2 }
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        waitUntil("the search shows") { activity.fragment<AgentSearchListFragment>()?.isResumed == true }
        // The view is looked up again because the search screen reopened as a new fragment with
        // its own view.
        search = activity.fragment<AgentSearchListFragment>()!!.requireView()
        // Clicking the stored term runs the search again with it.
        search.view<RecyclerView>(R.id.recentList).clickRow("Grace")
        waitUntil("the recent search's results show") { search.view<RecyclerView>(R.id.baseSearchList).agentNames() == listOf("Grace Hopper") }
    }

    @Test
    fun `an agent-to-agent call is refused for an unavailable agent, then placed, controlled, and received`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        val list = openAgentList(activity)
        // Presence changes on the backend after the list has loaded, so the tap must still see the
        // agent as busy.
        backend.setPresence("agent-2", "busy")
        // The call is tried only once readyToDial is true, so the refusal cannot come from a
        // client that is not ready.
        waitUntil("the app can dial") { latest(dependencies.telephoneManager)?.value?.readyToDial == true }
        list.callIcon("Grace Hopper").performClick()
        waitUntil("the refusal shows") { toastText() == app.getString(R.string.pre_call_agent_unavailable_error_message) }

        backend.setPresence("agent-2", "available")
        list.callIcon("Grace Hopper").performClick()
        // The app only asks for CallActivity; the test starts it itself from the intent it caught.
        val started = waitForCallScreen(activity)
        assertEquals(true, started.getBooleanExtra(CallActivity.EXTRA_IS_AGENT_TO_AGENT_CALL, false))
        val call = AppRun.start(CallActivity::class.java, started)
        waitUntil("the agent-to-agent call shows") { call.fragment<OnCallAgentToAgentFragment>()?.isResumed == true }
        controlAndHangUp(call)

        // receiving: a push from another agent, accepted from the notification
        waitUntil("the app can take calls") { latest(dependencies.telephoneManager)?.value?.readyToRing == true }
        // The params name the parent call sid, which the interaction push below gives as
        // provider_call_id.
        push(mapOf("twi_message_type" to "twilio.voice.call", "twi_call_sid" to "CA-a2a-2",
            "twi_params" to "from_agent_id=agent-2&call_sid=CA-a2a-parent"))
        waitUntil("the call rings") { latest(dependencies.telephoneManager)?.value?.ringing == true }
        // No accept action is set, so the pre-call fragment shows and accept is pressed on it.
        val incoming = AppRun.start(CallActivity::class.java, Intent(app, CallActivity::class.java)
            .putExtra(CallActivity.EXTRA_IS_AGENT_TO_AGENT_CALL, true))
        waitUntil("the agent-to-agent pre-call shows") { incoming.fragment<PreCallAgentToAgentFragment>()?.isResumed == true }
        assertTrue("its header says agent call", incoming.shownText(app.getString(R.string.fragment_on_call_agent_to_agent_header_call_type)))
        incoming.fragment<PreCallAgentToAgentFragment>()!!.requireView().view<View>(R.id.acceptButton).performClick()
        waitUntil("the agent-to-agent call shows") { incoming.fragment<OnCallAgentToAgentFragment>()?.isResumed == true }
        // This push carries call-information keys rather than twi_ keys, and its contact fields
        // give the caller's name that the wait below looks for.
        push(mapOf("id" to "interaction-a2a", "provider_call_id" to "CA-a2a-parent", "direction" to "INBOUND", "status" to "answered",
            "call_type" to "AGENT_TO_AGENT", "via_phone_number" to "", "contact_agent_id" to "agent-2", "contact_agent_name" to "Grace Hopper"))
        waitUntil("the caller's name shows") {
            // The name may be in any TextView under the fragment, and all() walks the whole view
            // tree.
            incoming.fragment<OnCallAgentToAgentFragment>()!!.requireView().all().any { it is TextView && it.text.toString() == "Grace Hopper" }
        }
        controlAndHangUp(incoming)
    }

    /** Mute, speaker, then hang up, on the agent-to-agent call screen. */
    private fun controlAndHangUp(call: CallActivity) {
        // Each control is checked through its effect: mute through the telephone manager's state,
        // and speaker through the platform AudioManager.
        val screen = call.fragment<OnCallAgentToAgentFragment>()!!.requireView()
        assertTrue("its header says agent call", call.shownText(app.getString(R.string.fragment_on_call_agent_to_agent_header_call_type)))
        screen.view<View>(R.id.muteButton).performClick()
        waitUntil("the call is muted") { latest(dependencies.telephoneManager)?.value?.muted == true }
        screen.view<View>(R.id.speakerButton).performClick()
        waitUntil("the speaker is on") { app.getSystemService(android.media.AudioManager::class.java)!!.isSpeakerphoneOn }
        screen.view<View>(R.id.hangUpButton).performClick()
        waitUntil("the call is over") { latest(dependencies.telephoneManager)?.value?.busy == false }
    }

    private fun openAgentList(activity: FragmentActivity): RecyclerView {
        // The address book shows agents on its second tab, index 1.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.navigationAddressBook
        waitUntil("the address book shows") { activity.fragment<AddressBookTabFragment>()?.isResumed == true }
        activity.fragment<AddressBookTabFragment>()!!.requireView().view<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil("the agent list shows") { activity.fragment<AgentListFragment>()?.isResumed == true }
        val rows = activity.fragment<AgentListFragment>()!!.requireView().view<RecyclerView>(R.id.agentsList)
        // Waiting for a non-empty list keeps callers from reading rows before the adapter has been
        // filled.
        waitUntil("the agents show") { rows.agentNames().isNotEmpty() }
        return rows
    }

    /** The call screen that the app starts (the main screen's microphone-permission request aside). */
    private fun waitForCallScreen(activity: Activity): Intent {
        // Each check takes the next started intent from the activity, then from the application;
        // any intent that is not for CallActivity, such as the permission request, is taken and
        // skipped.
        var started: Intent? = null
        waitUntil("the call screen starts") {
            started = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            started?.component?.className == CallActivity::class.java.name
        }
        // Not null here, since the wait only ends once a CallActivity intent has been seen.
        return started!!
    }

    /** The terms in the agent search's table, newest first. */
    private fun recentTermsInDatabase(): List<String> =
        SQLiteDatabase.openDatabase(app.getDatabasePath("agent_db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT term FROM agent_search_recent ORDER BY timestamp DESC", null).use { c ->
                generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
            }
        }

    /**
     * mapNotNull drops rows that have no agentName view.
     */
    private fun RecyclerView.agentNames(): List<String> = rows().mapNotNull { it.findViewById<TextView>(R.id.agentName)?.text?.toString() }

    /**
     * Every StyleSpan of a name is cut out as a substring; a name held as plain text rather than
     * Spanned adds nothing.
     */
    private fun RecyclerView.boldNames(): List<String> = rows().mapNotNull { it.findViewById<TextView>(R.id.agentName)?.text as? Spanned }
        .flatMap { name -> name.getSpans(0, name.length, StyleSpan::class.java).map { name.substring(name.getSpanStart(it), name.getSpanEnd(it)) } }

    /**
     * Waits for the row so the lookup does not fail on a list still filling; view() throws if the
     * row has no call icon.
     */
    private fun RecyclerView.callIcon(name: String): View {
        waitUntil("the row of $name shows") { rowWith(name) != null }
        return rowWith(name)!!.view(R.id.agentCallIcon)
    }

    // --- a call ---------------------------------------------------------------------------------------------------

    /** Signs in, gets an incoming call by push, accepts it as the notification's Accept does, and gets its information. */
    private fun takeCall(byPush: Boolean = true): CallActivity {
        AppRun.signIn(AppRun.launch())
        val sid = "CA-customer-1"
        // information is built before registerCall, so the backend holds the very object that the
        // tests later edit and push.
        information = JSONObject().put("id", "interaction-9").put("provider_call_id", sid).put("provider_agent_call_id", "CA-agent-1")
            .put("direction", "INBOUND").put("status", "answered").put("call_type", "NORMAL").put("via_phone_number", "+14155550100")
            .put("phone_number", "+14155550124").put("single_contact", false).put("ring_groups", "[\"Support\"]")
        backend.registerCall(sid, information)
        // The push is sent only once the telephone manager reports readyToRing.
        waitUntil("the app can take calls") { latest(dependencies.telephoneManager)?.value?.readyToRing == true }
        push(mapOf("twi_message_type" to "twilio.voice.call", "twi_call_sid" to sid, "twi_params" to "customer_phone_number=%2B14155550124"))
        waitUntil("the call rings") { latest(dependencies.telephoneManager)?.value?.ringing == true }
        // The test starts the activity itself with the accept action, rather than relying on the
        // push to start it.
        val call = AppRun.start(CallActivity::class.java,
            Intent(app, CallActivity::class.java).setAction(CallActivity.ACTION_ACCEPT_CALL))
        waitUntil("the on-call screen shows") { call.fragment<OnCallFragment>()?.isResumed == true }
        if (byPush) pushCallInformation(information)   // else the app polls it
        // The wait ends only when transferManager holds the agent leg's id, which only the call
        // information carries.
        waitUntil("the call information arrives") { latest(dependencies.transferManager)?.value?.providerAgentCallId == "CA-agent-1" }
        return call
    }

    /** Call information as the backend pushes it: every value a string. */
    private fun pushCallInformation(information: JSONObject) =
        push(information.keys().asSequence().associateWith { information.get(it).toString() })

    /** A push, delivered the way FCM does: the service started with the data as string extras. */
    private fun push(data: Map<String, String>) {
        // startCommand passes flags 0 and start id 1, and each push builds and creates a new
        // service instance.
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).apply { data.forEach { (k, v) -> putExtra(k, v) } }
        Robolectric.buildService(FirebaseReceiverService::class.java, intent).create().startCommand(0, 1)
    }

    private fun openPreTransfer(call: CallActivity, blind: Boolean) {
        val onCall = call.fragment<OnCallFragment>()!!
        onCall.requireView().view<View>(R.id.moreOptionsButton).performClick()
        waitUntil("the more-options sheet shows") { call.fragment<OnCallMoreOptionsFragment>()?.isResumed == true }
        call.fragment<OnCallMoreOptionsFragment>()!!.requireView()
            .view<View>(if (blind) R.id.blindTransferButton else R.id.warmTransferButton).performClick()
        // Works only from the on-call screen, since it starts from OnCallFragment's more-options
        // button.
        waitUntil("the pre-transfer screen shows") { call.fragment<PreTransferFragment>()?.isResumed == true }
    }

    /**
     * The agents tab must already be selected; otherwise the !! fails.
     */
    private fun agentsTab(call: CallActivity) = call.fragment<PreTransferAgentFragment>()!!.requireView().view<RecyclerView>(R.id.agentsList)

    private fun transferToAgent(call: CallActivity, name: String) {
        val agents = call.fragment<PreTransferAgentFragment>()!!.requireView()
        agents.view<RecyclerView>(R.id.agentsList).clickRow(name)
        agents.view<View>(R.id.buttonAgentTransfer).performClick()
    }

    private fun typeNumber(external: View, digits: String) {
        // The digits go into the first EditText found in the dialer's view tree.
        external.view<ViewGroup>(R.id.externalPhoneDialerView).all().filterIsInstance<EditText>().first().setText(digits)
    }

    // --- reading what the app did ---------------------------------------------------------------------------------

    private fun sent(kind: String) = synchronized(backend) { backend.received.filter { it.first == kind }.map { it.second } }

    /**
     * Null when no toast was shown or when its layout has no toastText.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString()

    /** The latest state of a manager: registering replays its current state. */
    private fun <T> latest(machine: com.jalvifen.agent.state.StateMachine<T>): State<T>? {
        var latest: State<T>? = null
        val listener = object : StateListener<T> {
            override fun onStateUpdate(state: State<T>) {
                latest = state
            }
        }
        // The listener is registered only between these two calls, so it holds the state replayed
        // on registering; if nothing is replayed, the result is null.
        machine.registerListener(listener)
        machine.unregisterListener(listener)
        return latest
    }

    /**
     * Searches each top-level fragment and, through find, its children.
     */
    private inline fun <reified F : Fragment> FragmentActivity.fragment(): F? =
        supportFragmentManager.fragments.firstNotNullOfOrNull { find(it, F::class.java) }

    /**
     * Recurses depth first into child fragment managers; a fragment that is not added is not
     * searched further.
     */
    private fun <F : Fragment> find(fragment: Fragment, type: Class<F>): F? = if (type.isInstance(fragment)) type.cast(fragment)
        else if (!fragment.isAdded) null else fragment.childFragmentManager.fragments.firstNotNullOfOrNull { find(it, type) }

    /**
     * Throws if no view with the id is under this view, so the test fails at the lookup.
     */
    private fun <T : View> View.view(id: Int): T = findViewById(id)!!

    /**
     * Pre-order walk: the view itself comes first, then each child's subtree in child order.
     */
    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The list's rows, laid out (a list in a pager or a detail pane may not be laid out yet). */
    private fun RecyclerView.rows(): List<View> {
        // Exact specs of 1080 by 1920 make the list lay out its children even when it is off
        // screen; only the rows that fit that size are returned, not the whole adapter.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    /**
     * A row matches when any TextView in it shows exactly the given text.
     */
    private fun RecyclerView.rowWith(text: String): View? = rows().firstOrNull { row -> row.all().any { it is TextView && it.text.toString() == text } }

    private fun RecyclerView.clickRow(text: String) {
        waitUntil("a row shows $text") { rowWith(text) != null }
        rowWith(text)!!.performClick()
        // Idling the main looper runs the work the click posted before the next step.
        ShadowLooper.idleMainLooper()
    }
}
