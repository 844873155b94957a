/*
 * Drives the address book end to end under RunApplication: listing with paging and refresh, search
 * with filter chips and recent terms, create, edit and delete, calling a contact with a chosen
 * number and caller ID, a view-only agent, and the contacts flag off. Each test seeds the backend,
 * launches the app, signs in and opens the address-book tab with contactList. It then clicks views
 * and waits on what the screen or the backend shows. The helpers give lists a fixed size so their
 * rows exist, find resumed fragments through nested fragment managers, and count contact rows by
 * view type among the search, create, loading and error rows. Search tests must register
 * searchStates before calling type, because type waits on the states it records.
 */
package com.jalvifen.agent.run

import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.AgentListFragment
import com.jalvifen.agent.cobalt.listcard.CobaltListCardAdapter
import com.jalvifen.agent.contact.create.detailedcontact.CreateFullContactFragment
import com.jalvifen.agent.contact.edit.EditFullContactFragment
import com.jalvifen.agent.contact.profile.ContactProfileFragment
import com.jalvifen.agent.contactlist.ContactList
import com.jalvifen.agent.contactlist.ContactListFragment
import com.jalvifen.agent.contactlist.search.ContactSearchListFragment
import com.jalvifen.agent.contactprecall.ContactPreCallFragment
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectFragment
import com.jalvifen.agent.contactprecall.outboundidselection.ContactPreCallOutboundCallerIdSelectionFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.standin.BackendStandIn
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Collections

/** The address book's contacts: list, search, profile, create / edit / delete, and calling one, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class ContactJobsTest {

    /**
     * Set anew for each test. It seeds contacts and flags, makes paths fail through unavailable,
     * and records the requests the app sends.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `the contact list shows in the address book, pages (a failed page is asked again) and refreshes`() {
        // 2 seed contacts + 23: a first page of 20 and a second of 5, sorted by name
        repeat(23) { i -> backend.addContact(contact("contact-${i + 10}", "Zed Caller ${i + 10}", "+1415555${1000 + i}")) }
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        val list = contactList(activity)

        // Only contact rows are counted: 20 of the 25 contacts on the first page.
        waitUntil("the first page shows") { contactRows(list) == 20 }
        assertEquals(R.layout.item_base_list_search, list.adapter!!.getItemViewType(0))
        assertEquals(R.layout.item_contact_list_create_contact, list.adapter!!.getItemViewType(1))
        // Position 0 is the search row and 1 the create row, so contacts start at 2, sorted by
        // name.
        assertEquals("Marie Curie", rowText(list, 2, R.id.contactName))
        assertEquals("Nikola Tesla", rowText(list, 3, R.id.contactName))
        // The 20 contacts fill positions 2 to 21, so position 22 is the loading row that asks for
        // the next page.
        assertEquals(R.layout.cobalt_item_list_loading, list.adapter!!.getItemViewType(22))
        // a page that fails keeps what is listed; scrolling on asks again
        backend.unavailable.add("/callbar/contacts")
        // Scrolling near the end makes the list ask for the next page, which now fails.
        list.scrollToPosition(15)
        // The error shows in a toast with a custom view, so its text is read from the toastText
        // view.
        waitUntil("the page fails") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString() == activity.getString(R.string.error_unable_to_load_data) }
        waitUntil("the list shows again, search and create rows first") {
            // 23 rows: search, create and 20 contacts, with the loading row gone.
            list.adapter!!.itemCount == 23 && list.adapter!!.getItemViewType(0) == R.layout.item_base_list_search && contactRows(list) == 20
        }
        backend.unavailable.clear()
        list.scrollToPosition(0)
        // Scrolling back to the top and idling first makes the second scroll to 15 a new scroll
        // that asks for the page again.
        ShadowLooper.idleMainLooper()
        list.scrollToPosition(15)
        // 25 = all contacts: the two seeded ones and the 23 added ones.
        waitUntil("the second page shows") { contactRows(list) == 25 }
        // The last row is a contact, with no loading row after it, so no further page is expected.
        assertEquals(R.layout.item_contact_list, list.adapter!!.getItemViewType(list.adapter!!.itemCount - 1))

        // a contact added elsewhere shows after a pull to refresh, which starts again at the first page
        backend.addContact(contact("contact-50", "Ada Byron", "+14155552000"))
        refresh(list)
        // The added contact sorts first by name, so it must be at position 2, the first contact
        // row.
        waitUntil("the refreshed first page shows") { contactRows(list) == 20 && rowText(list, 2, R.id.contactName) == "Ada Byron" }
    }

    @Test
    fun `contact search detects its filter, switches it by chip, pages and keeps recent searches`() {
        repeat(23) { i -> backend.addContact(contact("contact-${i + 10}", "Zed Caller ${i + 10}", "+1415555${1000 + i}")) }
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        val list = contactList(activity)
        waitUntil("the first page shows") { contactRows(list) == 20 }
        (RuntimeEnvironment.getApplication() as DependencyManager).contactSearchManager.registerListener(searchStates)
        // Row 0 is the search row, which opens the search screen.
        row(list, 0).performClick()
        val search = shown<ContactSearchListFragment>(activity, "the search shows").requireView()
        val results = search.v<RecyclerView>(R.id.baseSearchList)
        val recent = search.v<RecyclerView>(R.id.recentList)
        // The recent terms must be read, even as an empty list, before the first search, or the
        // empty-list check below could pass too early.
        waitUntil("the recent searches are read") { searchStates.last().let { it.name == State.Name.LOADED && it.value!!.searchRecentTerms != null } }
        waitUntil("no recent searches yet") { recent.visibility == View.VISIBLE && recent.adapter!!.itemCount == 0 }

        // letters: by name; '@': by email; no letters: by phone (each from a cleared query)
        searchFor(search, "Tesla")
        waitUntil("Tesla is found by name") { contactRows(results) == 1 && rowText(results, 0, R.id.contactName) == "Nikola Tesla" }
        assertTrue(search.v<Chip>(R.id.nameFilterChip).isChecked)
        assertEquals(View.VISIBLE, search.v<View>(R.id.searchChipsView).visibility)
        type(search, "")
        searchFor(search, "marie@radium")
        waitUntil("Marie is found by email") { contactRows(results) == 1 && rowText(results, 0, R.id.contactName) == "Marie Curie" }
        assertTrue(search.v<Chip>(R.id.mailFilterChip).isChecked)
        // a new term keeps the filter: no email holds "Current"; the company chip finds Tesla
        searchFor(search, "Current")
        // With no results the list is GONE while the chips stay visible, so another filter can
        // still be chosen.
        waitUntil("nothing is found by email") { results.visibility == View.GONE && search.v<View>(R.id.searchChipsView).visibility == View.VISIBLE }
        // Choosing the company chip searches the same term again with the company filter and
        // unchecks the email chip.
        search.v<Chip>(R.id.companyFilterChip).performClick()
        waitUntil("Tesla is found by company") { results.visibility == View.VISIBLE && contactRows(results) == 1 && rowText(results, 0, R.id.contactName) == "Nikola Tesla" }
        assertTrue(search.v<Chip>(R.id.companyFilterChip).isChecked)
        assertFalse(search.v<Chip>(R.id.mailFilterChip).isChecked)
        type(search, "")
        // Digits with a space and no letters pick the phone filter.
        searchFor(search, "555 0123")
        waitUntil("Marie is found by phone") { contactRows(results) == 1 && rowText(results, 0, R.id.contactName) == "Marie Curie" }
        assertTrue(search.v<Chip>(R.id.numberFilterChip).isChecked)

        // paging: 23 callers, 20 at first
        type(search, "")
        searchFor(search, "Caller")
        // Every added contact's name holds the term, so 23 contacts match and the first page holds
        // 20.
        waitUntil("the first page of callers shows") { contactRows(results) == 20 }
        results.scrollToPosition(15)
        // The second page adds the last 3.
        waitUntil("the second page of callers shows") { contactRows(results) == 23 }

        // recent searches, newest first, kept in SQLite; typing narrows them; a tap searches again
        type(search, "")
        // Five terms: the five searchFor calls so far (Tesla, marie@radium, Current, 555 0123,
        // Caller). Terms typed and cleared without pressing search are not counted.
        waitUntil("the recent searches show") { recent.visibility == View.VISIBLE && recent.adapter!!.itemCount == 5 }
        assertEquals("Caller", rowText(recent, 0, R.id.term))
        type(search, "te")
        // Only "Tesla" starts with "te", ignoring case.
        waitUntil("the recent searches narrow") { recent.adapter!!.itemCount == 1 && rowText(recent, 0, R.id.term) == "Tesla" }
        // The tap goes to the term view inside the row, which starts the search again.
        row(recent, 0).v<View>(R.id.term).performClick()
        waitUntil("Tesla is found again") { results.visibility == View.VISIBLE && contactRows(results) == 1 && rowText(results, 0, R.id.contactName) == "Nikola Tesla" }
    }

    @Test
    fun `a contact is created, shown in its profile, edited and deleted`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        var list = contactList(activity)
        // Only the two seeded contacts.
        waitUntil("the list shows") { contactRows(list) == 2 }

        // create: a name is required
        row(list, 1).performClick()
        var form = shown<CreateFullContactFragment>(activity, "the new-contact form shows").requireView()
        // The form builds its 9 field rows after it shows, so the count is waited for before any
        // field is used.
        waitUntil("the fields show") { form.v<ViewGroup>(R.id.createContactInfo).childCount == 9 }
        // The mask keeps only the input class, so flags such as capitalisation do not affect the
        // check.
        assertEquals("the name field takes text", InputType.TYPE_CLASS_TEXT, field(form, 0).inputType and InputType.TYPE_MASK_CLASS)
        field(form, 1).setText("4155550199")
        form.v<View>(R.id.saveContactButton).performClick()
        // The error shows in the name row, and the backend still holds 2 contacts, so nothing was
        // saved.
        waitUntil("the name is asked for") { form.v<ViewGroup>(R.id.createContactInfo).getChildAt(0).v<View>(R.id.contactNameError).visibility == View.VISIBLE }
        assertEquals(2, backend.contacts().size)
        field(form, 0).setText("Rosalind Franklin")
        field(form, 5).setText("King's College")
        form.v<View>(R.id.saveContactButton).performClick()
        waitUntil("the contact is created") { backend.contacts().any { it.getString("name") == "Rosalind Franklin" } }
        val created = backend.contacts().single { it.getString("name") == "Rosalind Franklin" }
        // The ten digits typed are saved with the +1 country code in front.
        assertEquals("+14155550199", created.getJSONArray("phones").getJSONObject(0).getString("number"))
        assertEquals("King's College", created.getString("company"))
        // Saving returns to the list, so its view is looked up again from the resumed list
        // fragment.
        list = shown<ContactListFragment>(activity, "the list shows again").requireView().v(R.id.contactList)
        refresh(list)
        // Sorted by name, the new contact follows the two seeded ones, at position 4.
        waitUntil("the new contact is listed") { contactRows(list) == 3 && rowText(list, 4, R.id.contactName) == "Rosalind Franklin" }

        // profile
        row(list, 4).performClick()
        var profile = shown<ContactProfileFragment>(activity, "the profile shows").requireView()
        assertEquals("Rosalind Franklin", profile.v<TextView>(R.id.contactName).text.toString())
        // Every text in the details, flattened, so the check does not depend on their layout.
        val details = texts(profile.v(R.id.contactProfileDetails))
        assertTrue(details.toString(), details.containsAll(listOf("Rosalind Franklin", "+14155550199", "King's College")))
        // The edit button only shows once the agent's rights are known. In the view-only test it
        // stays GONE.
        waitUntil("the edit button shows") { profile.v<View>(R.id.editContactButton).visibility == View.VISIBLE }

        // edit
        profile.v<View>(R.id.editContactButton).performClick()
        form = shown<EditFullContactFragment>(activity, "the edit form shows").requireView()
        // The edit form is filled from the contact, so its fields are waited for like the create
        // form's.
        waitUntil("the fields show the contact") { form.v<ViewGroup>(R.id.createContactInfo).childCount == 9 }
        assertEquals("Rosalind Franklin", field(form, 0).text.toString())
        field(form, 0).setText("Rosalind E. Franklin")
        form.v<View>(R.id.saveContactButton).performClick()
        waitUntil("the contact is edited") { backend.contacts().any { it.getString("name") == "Rosalind E. Franklin" } }
        // The edit keeps the fields it did not change: the company is still there, looked up by
        // the contact's id.
        assertEquals("King's College", backend.contacts().single { it.getString("id") == created.getString("id") }.getString("company"))
        list = shown<ContactListFragment>(activity, "the list shows after the edit").requireView().v(R.id.contactList)
        refresh(list)
        waitUntil("the new name is listed") { rowText(list, 4, R.id.contactName) == "Rosalind E. Franklin" }

        // delete (the agent may): from the edit form, confirmed in a dialog
        row(list, 4).performClick()
        profile = shown<ContactProfileFragment>(activity, "the profile shows again").requireView()
        waitUntil("the edit button shows") { profile.v<View>(R.id.editContactButton).visibility == View.VISIBLE }
        profile.v<View>(R.id.editContactButton).performClick()
        form = shown<EditFullContactFragment>(activity, "the edit form shows again").requireView()
        waitUntil("the delete button shows") { form.v<View>(R.id.deleteContact).visibility == View.VISIBLE }
        form.v<View>(R.id.deleteContact).performClick()
        // The confirmation is the latest dialog shown, and its delete view is clicked directly.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete)!!.performClick()
        // Back to the two seeded contacts.
        waitUntil("the contact is deleted") { backend.contacts().size == 2 }
        list = shown<ContactListFragment>(activity, "the list shows after the delete").requireView().v(R.id.contactList)
        refresh(list)
        waitUntil("the contact is no longer listed") { contactRows(list) == 2 }
    }

    @Test
    fun `a contact is called from its pre-call screen with a chosen number and caller ID`() {
        // Four numbers, ending in 1 to 4.
        val phones = JSONArray((1..4).map { JSONObject().put("number", "+1415555013$it") })
        // The single empty phone from contact() is replaced by the four numbers.
        backend.addContact(contact("contact-10", "Ada Multi", "").put("phones", phones))
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        val list = contactList(activity)
        // "Ada Multi" sorts before the seeded contacts, so it is at position 2.
        waitUntil("the list shows") { contactRows(list) == 3 }
        // The call button inside the row opens the pre-call screen, not the profile.
        row(list, 2).v<View>(R.id.contactCall).performClick()
        var preCall = shown<ContactPreCallFragment>(activity, "the pre-call screen shows").requireView()
        assertEquals("Ada Multi", preCall.v<TextView>(R.id.contactName).text.toString())
        // three numbers of four, the first chosen; the default caller ID and two of the three
        assertEquals(listOf("+14155550131", "+14155550132", "+14155550133"), titles(preCall.v(R.id.phoneList)))
        assertEquals("+14155550131", selected(preCall.v(R.id.phoneList)))
        waitUntil("the caller IDs show") { titles(preCall.v(R.id.outboundCallerIdList)).size == 3 }
        assertEquals(View.VISIBLE, preCall.v<View>(R.id.phonesListSeeAll).visibility)
        assertEquals(View.VISIBLE, preCall.v<View>(R.id.outboundIdListSeeAll).visibility)

        // all numbers: the fourth
        preCall.v<View>(R.id.phonesListSeeAll).performClick()
        // The full list shows all four numbers.
        val numbers = shown<ContactPreCallNumberSelectFragment>(activity, "all numbers show").requireView().v<RecyclerView>(R.id.contactPreCallNumbSelList)
        assertEquals(4, titles(numbers).size)
        // Position 3 is the fourth number, the one not shown on the pre-call card.
        row(numbers, 3).performClick()
        preCall = shown<ContactPreCallFragment>(activity, "the pre-call screen shows again").requireView()
        waitUntil("the fourth number is chosen") { selected(preCall.v(R.id.phoneList)) == "+14155550134" }

        // all caller IDs: the voice-only one
        preCall.v<View>(R.id.outboundIdListSeeAll).performClick()
        val callerIds = shown<ContactPreCallOutboundCallerIdSelectionFragment>(activity, "all caller IDs show").requireView().v<RecyclerView>(R.id.contactPreCallOutboundList)
        waitUntil("all caller IDs are listed") { titles(callerIds).contains("Voice only") }
        row(callerIds, titles(callerIds).indexOf("Voice only")).performClick()
        // Choosing a caller ID is sent to the backend as an outbound_caller_id request.
        waitUntil("the caller ID is chosen") { backend.received.any { it.first == "outbound_caller_id" && it.second.getString("outbound_caller_id") == "+14155550102" } }
        preCall = shown<ContactPreCallFragment>(activity, "the pre-call screen shows with the caller ID").requireView()
        waitUntil("the caller ID shows chosen") { selected(preCall.v(R.id.outboundCallerIdList)) == "Voice only" }

        // call: the outbound call goes to the chosen number and the voice provider connects it
        waitUntil("the phone is ready to dial") { telephone().readyToDial }
        preCall.v<View>(R.id.buttonCall).performClick()
        // peekNextStartedActivity reads the started intent without taking it from the queue.
        waitUntil("the call screen opens") { shadowOf(activity).peekNextStartedActivity()?.component?.className == CallActivity::class.java.name }
        waitUntil("the agent is put on a call") { backend.received.any { it.first == "user_status" && it.second.getString("status") == "on_call" } }
        waitUntil("the voice call is connected") { telephone().dialingCall?.status == Call.Status.ACCEPTED }
        // The dialled call keeps the national number, without the +1.
        assertEquals("4155550134", telephone().dialingCall!!.nationalPhoneNumber)
    }

    @Test
    fun `an agent who may only view contacts sees no edit button, a failed list is retried, a bad number is refused`() {
        // A contact whose only phone is not a number.
        backend.addContact(contact("contact-10", "Bad Number", "not a number"))
        // The first list request fails.
        backend.unavailable.add("/callbar/contacts")
        val activity = AppRun.launch()
        // The account argument "acme-ca" gives an agent who may only view contacts.
        AppRun.signIn(activity, "acme-ca")
        val list = contactList(activity)
        // 3 rows: search, create and the error row.
        waitUntil("the error row shows") { list.adapter!!.itemCount == 3 && list.adapter!!.getItemViewType(2) == R.layout.item_contact_list_error }
        backend.unavailable.clear()
        row(list, 2).v<View>(R.id.retryButton).performClick()
        // 3 contacts: the two seeded ones and the bad-number contact.
        waitUntil("the list shows after retry") { contactRows(list) == 3 }

        // The bad-number contact sorts first at position 2, so position 3 is the first seeded
        // contact.
        row(list, 3).performClick()
        val profile = shown<ContactProfileFragment>(activity, "the profile shows").requireView()
        assertEquals("Marie Curie", profile.v<TextView>(R.id.contactName).text.toString())
        // GONE is only reached once the agent's rights have loaded, so this wait also waits for
        // them.
        waitUntil("the agent is known") { profile.v<View>(R.id.editContactButton).visibility == View.GONE }
        activity.onBackPressedDispatcher.onBackPressed()

        val again = shown<ContactListFragment>(activity, "the list shows again").requireView().v<RecyclerView>(R.id.contactList)
        waitUntil("the list is listed again") { contactRows(again) == 3 }
        // Row 2 is the bad-number contact.
        row(again, 2).v<View>(R.id.contactCall).performClick()
        val preCall = shown<ContactPreCallFragment>(activity, "the pre-call screen shows").requireView()
        preCall.v<View>(R.id.buttonCall).performClick()
        waitUntil("the number is refused") {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text?.toString() ==
                activity.getString(R.string.fragment_contact_pre_call_invalid_number_error)
        }
        // The refused number never puts the agent on a call.
        assertTrue(backend.received.none { it.first == "user_status" && it.second.getString("status") == "on_call" })
    }

    @Test
    fun `with the contacts list flag off the address book shows the agents, without the tabs`() {
        backend.setFeatureFlag("MOB_contacts_list", false)
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        // Setting selectedItemId runs the navigation listener as a tap would.
        activity.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigationAddressBook
        shown<AgentListFragment>(activity, "the agent list shows")
        assertEquals(View.GONE, activity.view<View>(R.id.tabLayout).visibility)
    }

    // --- helpers ------------------------------------------------------------------------------------------------

    private fun contact(id: String, name: String, phone: String) = JSONObject().put("id", id).put("name", name)
        .put("phones", JSONArray().put(JSONObject().put("number", phone))).put("emails", JSONArray()).put("websites", JSONArray())

    /**
     * Fails at once with a NullPointerException if the view is missing, rather than later.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun fragments(activity: FragmentActivity): List<Fragment> {
        // childFragmentManager is only read for added fragments, because reading it before a
        // fragment is attached throws.
        fun all(list: List<Fragment>): List<Fragment> = list + list.flatMap { if (it.isAdded) all(it.childFragmentManager.fragments) else emptyList() }
        return all(activity.supportFragmentManager.fragments)
    }

    /**
     * Waits until a fragment of the type is resumed anywhere in the tree, then returns the first
     * resumed one.
     */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity, what: String): T {
        waitUntil(what) { fragments(activity).any { it is T && it.isResumed } }
        return fragments(activity).filterIsInstance<T>().first { it.isResumed }
    }

    /** Opens the address-book tab from the bottom navigation; the contacts tab shows first. */
    private fun contactList(activity: FragmentActivity): RecyclerView {
        activity.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigationAddressBook
        return shown<ContactListFragment>(activity, "the contact list shows").requireView().v(R.id.contactList)
    }

    private fun contactRows(list: RecyclerView): Int {
        // -1 when there is no adapter yet, so a wait for a count stays false.
        val adapter = list.adapter ?: return -1
        return (0 until adapter.itemCount).count { adapter.getItemViewType(it) == R.layout.item_contact_list }
    }

    private fun layout(list: RecyclerView) {
        // A fixed 320 by 470 size lays out only the rows near the scroll position, so row scrolls
        // there first.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
    }

    /**
     * Scrolls to the position and lays out again, so that row's view holder exists. The !! fails
     * if it still does not.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        layout(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun rowText(list: RecyclerView, position: Int, id: Int) = row(list, position).v<TextView>(id).text.toString()

    /** The text field of the form's n-th field (name, phone, email, tags, title, company, industry, website, address). */
    private fun field(form: View, n: Int): EditText =
        form.v<ViewGroup>(R.id.createContactInfo).getChildAt(n).v(R.id.contactCellValue)

    /**
     * Depth-first, in child order. Views that are neither groups nor TextViews add nothing.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

    /** The phone's state now (a listener is told the current state when it registers). */
    private fun telephone(): Telephone {
        // Set by the listener when it registers. The !! fails the test if the phone has no state
        // value.
        var telephone: Telephone? = null
        val listener = object : StateListener<Telephone> { override fun onStateUpdate(state: State<Telephone>) { telephone = state.value } }
        (RuntimeEnvironment.getApplication() as DependencyManager).telephoneManager.apply { registerListener(listener); unregisterListener(listener) }
        return telephone!!
    }

    /** The titles of a list card's rows, and its chosen row's. */
    private fun titles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { rowText(list, it, R.id.title) }

    /**
     * The cast holds for the pre-call cards' lists. It returns null when no row is chosen.
     */
    private fun selected(list: RecyclerView) = (list.adapter as CobaltListCardAdapter<*>).selected?.title

    /** What the contact search went through (from the test's start). */
    private val searchStates = object : StateListener<ContactList> {
        // A synchronized list, and since copies it under its lock, so the test's reads do not
        // clash with the listener's adds.
        private val states = Collections.synchronizedList(mutableListOf<State<ContactList>>())
        val size get() = states.size
        fun last() = states.last()
        // Only the states recorded from index from onward.
        fun since(from: Int) = synchronized(states) { states.drop(from) }
        override fun onStateUpdate(state: State<ContactList>) {
            states.add(state)
        }
    }

    /**
     * Types into the search box as the keyboard does (each change reaches the query listener), and waits as a user
     * does before the next key: with no results shown, a change reads the recent searches that start with it.
     */
    private fun type(search: View, text: String) {
        // The count before typing, so since(from) sees only the states caused by this text.
        val from = searchStates.size
        // Setting the SearchView's inner text field passes each change to its query listener, as
        // typing does.
        search.v<SearchView>(R.id.searchView).v<EditText>(androidx.appcompat.R.id.search_src_text).setText(text)
        waitUntil("the query is \"$text\"") {
            // Done when the query matches and loading has ended, and either a contact list is
            // loaded or some state since typing loaded this term. Typing "" with no results passes
            // the second way, once the recent terms are read.
            search.v<SearchView>(R.id.searchView).query.toString() == text && searchStates.last().name != State.Name.LOADING &&
                (searchStates.last().value!!.contactList != null || searchStates.since(from).any { it.name == State.Name.LOADING && it.value!!.searchTerm == text })
        }
    }

    /** Types a term and presses the keyboard's search key. */
    private fun searchFor(search: View, term: String) {
        type(search, term)
        // Sends the keyboard's search action to the same field that type filled.
        search.v<EditText>(androidx.appcompat.R.id.search_src_text).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** A pull to refresh, as the user's swipe ends in it. */
    private fun refresh(list: RecyclerView) {
        // The contact list's parent must be the SwipeRefreshLayout, or the cast fails.
        val layout = list.parent as SwipeRefreshLayout
        // Calls the refresh listener that a finished swipe would call, through its private
        // mListener field. setRefreshing(true) would only show the spinner.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
