/*
 * Drives the agent app's conversations screens end to end under Robolectric, against the backend
 * that AppRun starts before each test and stops after it. Each test launches the activity, signs
 * in, acts through views by id, and polls with AppRun.waitUntil, because lists, sends and pushes
 * complete asynchronously. Results are checked on screen and in the backend's records:
 * interactions by id and the requests it received by kind. Helpers fall into user steps, screen
 * reading (which forces RecyclerView layout at a fixed size), and backend reads. Multi-step reads
 * and edits of backend data are wrapped in synchronized(backend).
 */
package com.jalvifen.agent.run

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvifen.agent.AgentActivity
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.R
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.smsoutboundcallerid.SMSOutboundCallerId
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * Runs on Robolectric with RunApplication as the application class, so the app's DependencyManager
 * is the one the helpers cast to.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class ConversationJobsTest {

    /**
     * A fresh instance per test, set in start(), so data added by one test never carries into the
     * next.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun start() {
        // Sends Android log output to standard output so app logs appear alongside a failing test.
        ShadowLog.stream = System.out
        // Started before any activity launches, because the app talks to it as soon as sign-in
        // begins.
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    /**
     * Token lifetimes are changed while the test runs, so the order of the steps matters: short
     * tokens first, then long ones before the short ones lapse.
     */
    @Test
    fun `signing in registers with the conversations service and its chat token is refreshed before it expires`() {
        // Tokens that are about to expire as soon as they are seen: the SDK warns at once, the app fetches a new one.
        backend.chatTokenLifetimeSeconds = 2
        // Sign-in happens after the lifetime is set, so the very first chat token is already a
        // short one.
        val activity = signedIn()
        // sent() filters the backend's received requests by kind; an empty list means the
        // registration has not arrived yet.
        AppRun.waitUntil("the device token is registered with the conversations service") { sent("chat_fcm_token").isNotEmpty() }
        // single() also fails if the device token was registered more than once.
        assertEquals("agent-1", sent("chat_fcm_token").single().getString("identity"))
        // create asks /me once; each refresh (updateToken) asks again with the new token
        AppRun.waitUntil("the chat token is refreshed") { sent("chat_me").size >= 2 }
        // the next token lasts; once the short ones have expired, the conversation goes on with it
        backend.chatTokenLifetimeSeconds = 3600
        // Three seconds of wall-clock time are more than the two-second lifetime of the earlier
        // tokens.
        val expired = System.currentTimeMillis() + 3000
        // Waits on the clock rather than sleeping, so the Robolectric looper keeps running in the
        // meantime.
        AppRun.waitUntil("the first tokens expire") { System.currentTimeMillis() > expired }
        // A customer message that shows after the wait proves the conversation still works once
        // the short tokens are gone.
        openConversationsTab(activity)
        backend.addCustomerMessage("sms-1", "Still there?")
        // The list is fetched again inside the wait, because the tab may rebuild its views.
        AppRun.waitUntil("the customer's message shows") { rowTexts(waitView(activity, R.id.conversationsList)).any { "Still there?" in it } }
    }

    @Test
    fun `the assigned conversations show their last message and unread count, the queue loads more and assigns one to me`() {
        // Adds 21 unassigned conversations; for i = 7 the number is "+14155550007" and the time is
        // 07:00, so higher i is newer.
        for (i in 1..21) backend.addInteraction(queued("queued-$i", "+1415555%04d".format(i), "2026-12-15T%02d:00:00Z".format(i)))
        val activity = signedIn()
        openConversationsTab(activity)

        // The view is looked up once here, so the assertions below read this same list instance.
        val assigned = activity.view<RecyclerView>(R.id.conversationsList)
        AppRun.waitUntil("the assigned conversation shows") { rowTexts(assigned).any { "Marie Curie" in it } }
        val row = rowTexts(assigned).single()
        assertTrue(row.toString(), "Hello, is my order on its way?" in row)
        // row is a list of whole texts, so this checks that one text equals "1" (the unread
        // count), not that some text contains the digit.
        assertTrue(row.toString(), "1" in row)   // one unread message: nothing read yet
        // a reply, read on another of the agent's devices: the row is read again, its name no longer bold
        synchronized(backend) { backend.addCustomerMessage("sms-1", "Thanks!"); backend.interaction("sms-1")!!.put("read_index_agent-1", 1) }
        // "1" !in it means no text in the row equals "1" any more: the unread count has gone.
        AppRun.waitUntil("the reply shows, read") { rowTexts(assigned).single().let { "Thanks!" in it && "1" !in it } }
        // row() scrolls and lays out the list again, so this reads the current view rather than
        // the one captured before the update.
        assertEquals(android.graphics.Typeface.NORMAL, row(assigned, 0).findViewById<TextView>(R.id.contact_name)!!.typeface.style)

        selectTab(activity, 1)
        val queue = waitView<RecyclerView>(activity, R.id.unassignedConversationsList)
        // The queue holds 22 conversations (the 21 added plus the seed's sms-2), and the first
        // page stops at 20.
        AppRun.waitUntil("the first page of the queue shows") { queue.adapter?.itemCount == 20 }
        // newest first: the seed's sms-2 (09:30 on the 16th) heads the queue
        assertTrue("+14155550177" in textsAt(queue, 0))
        // Only the scroll matters here: bringing a row near the page's end into view is what the
        // next wait expects to load page two.
        textsAt(queue, 17)   // near the end of the page
        // 22 means the second page added the remaining two rows.
        AppRun.waitUntil("the queue's next page is loaded") { queue.adapter?.itemCount == 22 }
        // Position 21 is the last row; queued-1, with the earliest time, is formatted as
        // "+14155550001".
        assertTrue("+14155550001" in textsAt(queue, 21))   // the oldest

        // the conversations client learns of the assigned conversation only after my list has loaded it
        backend.unavailable.add("/conversations-standin/conversations")
        // Taps the assign control inside the queue's first row, which is sms-2.
        row(queue, 0).findViewById<View>(R.id.assignContainer)!!.performClick()
        // optString gives "" when the field is missing, so a null interaction or an unassigned one
        // both keep the wait going.
        AppRun.waitUntil("the conversation is assigned to me") { backend.interaction("sms-2")?.optString("assigned_user_id") == "agent-1" }
        // the queue is loaded again from its first page, without it
        AppRun.waitUntil("it leaves the queue") { queue.adapter?.itemCount == 20 && "+14155550177" !in textsAt(queue, 0) }

        // Back on the assigned tab, the row for sms-2 is expected from the app's own list, even
        // though the conversations path still fails.
        selectTab(activity, 0)
        val mine = waitView<RecyclerView>(activity, R.id.conversationsList)
        // Only the number is awaited here; the last message needs the conversations path, which is
        // still unavailable.
        AppRun.waitUntil("it is among my conversations") { rowTexts(mine).any { "+14155550177" in it } }
        // Once the path answers again, the client can load the conversation and the row's last
        // message can follow.
        backend.unavailable.clear()
        AppRun.waitUntil("its last message shows") { rowTexts(mine).any { "+14155550177" in it && "Can someone call me back?" in it } }
    }

    @Test
    fun `an open conversation pages back its messages, sends an SMS and shows the customer's reply as it comes`() {
        // The seed conversation already has one message, so 45 more make 46; with pages of 20,
        // three loads are needed.
        for (i in 1..45) backend.addCustomerMessage("sms-1", "Message $i")   // 46 in all, a page is 20
        // The messages are added before sign-in, so the list is expected to show the newest one as
        // soon as it loads.
        val activity = signedIn()
        openConversationsTab(activity)
        // waitView blocks until the list is actually shown, not just present in the hierarchy.
        val assigned = waitView<RecyclerView>(activity, R.id.conversationsList)
        AppRun.waitUntil("my conversation shows") { rowTexts(assigned).any { "Message 45" in it } }
        // one a day: each page brings its date separators
        synchronized(backend) { backend.interaction("sms-1")!!.getJSONArray("messages").let { for (i in 0..45) it.getJSONObject(i).put("date_created", java.time.Instant.parse("2020-01-01T10:00:00Z").plusSeconds(86400L * i).toString()) } }
        // The dates are rewritten before the tap: message i is dated i days after the first, so
        // every message gets its own date separator.
        row(assigned, 0).performClick()

        val messages = waitView<RecyclerView>(activity, R.id.message_list)
        // Twenty messages, each with a separator, are 40 rows, plus the loading row; 21 is only a
        // lower bound that shows the first page has arrived.
        AppRun.waitUntil("the last page of messages shows") { (messages.adapter?.itemCount ?: 0) >= 21 }
        assertTrue(texts(activity.view(R.id.sms_custom_toolbar)).toString(), "Marie Curie" in texts(activity.view(R.id.sms_custom_toolbar)))
        // 45 is the index of the last of the 46 messages, counted from zero, so the whole
        // conversation counts as read.
        AppRun.waitUntil("the conversation is marked read") { backend.interaction("sms-1")!!.optInt("read_index_agent-1", -1) == 45 }

        // scrolled up near the oldest shown each time a page has come (rows go in pairs, a day and its message; an odd
        // count has the loading row): all 46 come
        var scrolledAt = 0
        // Loops until all 92 rows are present: 46 messages, each with its own date separator.
        AppRun.waitUntil("the earlier messages are loaded") {
            val rows = messages.adapter!!.itemCount
            // An even count means no page is loading; scrolling to position 3 after each new even
            // count asks for the page before it, once per count.
            if (rows % 2 == 0 && rows != scrolledAt) { scrolledAt = rows; messages.scrollToPosition(3) }
            rows == 92
        }
        // Row 0 is the oldest date separator, so row 1 is the oldest message.
        assertTrue(texts(messages).toString(), "Hello, is my order on its way?" in textsAt(messages, 1))

        // The tint is recorded while the field is empty and the button disabled, so that a change
        // can be detected later.
        val disabledTint = activity.view<View>(R.id.on_conversation_send_button).also { assertFalse(it.isEnabled) }.sendTint()
        // The surrounding spaces are expected to be trimmed: the backend should receive "It ships
        // today.".
        activity.view<android.widget.EditText>(R.id.on_conversation_message_content).setText("  It ships today.  ")
        // Typing enables the button, and its Send icon is drawn in a different colour.
        assertTrue(activity.view<View>(R.id.on_conversation_send_button).sendTint() != disabledTint)
        activity.view<View>(R.id.on_conversation_send_button).performClick()
        // lastMessage returns null until the interaction has at least one message, so optString is
        // never called on a missing entry.
        AppRun.waitUntil("the SMS is sent") { lastMessage("sms-1")?.optString("body") == "It ships today." }
        // The message attributes mark it as an agent's message and name the signed-in agent.
        val attributes = lastMessage("sms-1")!!.getJSONObject("attributes")
        assertEquals(true, attributes.getBoolean("isAgentMessage"))
        assertEquals("agent-1", attributes.getString("agentId"))
        // The new message must land in the last row of the list.
        AppRun.waitUntil("the sent SMS shows") { "It ships today." in textsAt(messages, messages.adapter!!.itemCount - 1) }

        // This message is added on the backend side alone; the app has to pick it up without any
        // action in the test.
        backend.addCustomerMessage("sms-1", "Great, thanks!")
        // The reply must arrive as a new last row while the screen stays open.
        AppRun.waitUntil("the customer's reply shows") { "Great, thanks!" in textsAt(messages, messages.adapter!!.itemCount - 1) }
    }

    @Test
    fun `a new SMS goes from the chosen SMS caller ID to a contact or to a typed number`() {
        // This test starts with no SMS caller ID chosen, so the compose screen opens with its
        // chooser button.
        val activity = signedIn()
        openConversationsTab(activity)
        activity.view<View>(R.id.newConversationButton).performClick()

        // no sending before an SMS caller ID is chosen
        waitView<View>(activity, R.id.selectSmsOutboundCallerIdButton)
        // A number and a message are filled in first, to show that the caller ID alone holds back
        // sending.
        activity.view<android.widget.EditText>(R.id.phoneNumberValue).setText("+14155550188")
        activity.view<android.widget.EditText>(R.id.new_sms_message_content).setText("Hello!")
        assertFalse(activity.view<View>(R.id.new_sms_send_button).isEnabled)
        // The disabled tint is kept for comparison after a caller ID and recipient are set.
        val disabledTint = activity.view<View>(R.id.new_sms_send_button).sendTint()

        // the caller ID: searched and chosen
        waitView<View>(activity, R.id.selectSmsOutboundCallerIdButton).performClick()
        // Two caller IDs are expected from the backend for this test.
        val callerIds = waitView<RecyclerView>(activity, R.id.smsCallerIdList)
        AppRun.waitUntil("the SMS caller IDs show") { callerIds.adapter?.itemCount == 2 }
        // The lowercase query "support line" is expected to match the row titled "Support line".
        activity.view<com.jalvifen.agent.cobalt.search.CobaltSearchBox>(R.id.searchBox).setQuery("support line", true)
        AppRun.waitUntil("the search finds one") { callerIds.adapter?.itemCount == 1 && "Support line" in textsAt(callerIds, 0) }
        // Choosing the only match closes the list and fills the caller ID field.
        row(callerIds, 0).performClick()
        // takeIf { it.isShown } ignores a field that exists but is hidden, for example on the
        // screen left behind.
        AppRun.waitUntil("the chosen caller ID shows") { activity.findViewById<TextView>(R.id.smsOutboundCallerId)?.takeIf { it.isShown }?.text?.contains("Support line") == true }

        // the recipient from the contacts
        activity.view<View>(R.id.contacts).performClick()
        // Tapping the contacts control swaps the typed number for a contact picker.
        val contacts = waitView<RecyclerView>(activity, R.id.contactList)
        AppRun.waitUntil("the contacts show") { rowTexts(contacts).any { "Nikola Tesla" in it } }
        // The index comes from the rows that are laid out; the tap goes to that row's own view.
        contacts.findViewHolderForAdapterPosition(rowTexts(contacts).indexOfFirst { "Nikola Tesla" in it })!!.itemView.performClick()
        // The recipient is shown by name rather than by number once a contact is picked.
        AppRun.waitUntil("the contact is the recipient") { activity.findViewById<TextView>(R.id.contactName)?.takeIf { it.isShown }?.text == "Nikola Tesla" }
        activity.view<android.widget.EditText>(R.id.new_sms_message_content).setText("Your order is ready")
        // Sending is enabled only once caller ID, recipient and message are all set, and the
        // button's tint changes to match.
        assertTrue(activity.view<View>(R.id.new_sms_send_button).let { it.isEnabled && it.sendTint() != disabledTint })
        activity.view<View>(R.id.new_sms_send_button).performClick()

        // Sending opens the new conversation's message list.
        waitView<RecyclerView>(activity, R.id.message_list)
        // newest() picks the last existing interaction among sms-100 to sms-200, which is where
        // new conversations are looked for.
        val started = newest()
        // The endpoint is the chosen contact's number, and the touchpoint is the number of the
        // caller ID chosen above.
        assertEquals("+14155550124", started.getJSONObject("contact_person").getString("endpoint"))
        assertEquals("+14155550101", started.getJSONObject("touchpoint").getString("value"))
        // The conversation is created first; its first message may follow a little later, so it is
        // waited for.
        AppRun.waitUntil("the first message is sent") { lastMessage(started.getString("id"))?.optString("body") == "Your order is ready" }

        // back to the tab, and a typed number this time; the caller ID chosen before stays
        backToTab(activity)
        activity.view<View>(R.id.newConversationButton).performClick()
        // This time a number is typed and no caller ID is picked; the earlier choice has to carry
        // over.
        waitView<android.widget.EditText>(activity, R.id.phoneNumberValue).setText("+14155550188")
        activity.view<android.widget.EditText>(R.id.new_sms_message_content).setText("Hello!")
        activity.view<View>(R.id.new_sms_send_button).performClick()
        // newest() is called again inside the wait, so it finds the second conversation once the
        // backend has it.
        AppRun.waitUntil("the second conversation starts") { newest().getJSONObject("contact_person").getString("endpoint") == "+14155550188" }
        // The touchpoint still carries the caller ID from the first conversation.
        assertEquals("+14155550101", newest().getJSONObject("touchpoint").getString("value"))
        AppRun.waitUntil("its first message is sent") { lastMessage(newest().getString("id"))?.optString("body") == "Hello!" }
    }

    @Test
    fun `without an SMS caller ID a new SMS shows the notice`() {
        // The backend offers no SMS caller IDs in this test.
        backend.smsCallerIds = false
        val activity = signedIn()
        openConversationsTab(activity)
        // Waits for the caller-ID state to reach LOADED, so that the new SMS tap sees the final,
        // empty list and not a loading state.
        AppRun.waitUntil("the SMS caller IDs are loaded") { smsCallerIdsLoaded(activity) }
        activity.view<View>(R.id.newConversationButton).performClick()
        // The notice's go-back button leads back to the conversations tab.
        waitView<View>(activity, R.id.goBackButton).performClick()
        waitView<View>(activity, R.id.newConversationButton)
    }

    @Test
    fun `from its details a conversation goes back to the queue, or ends`() {
        // A second conversation assigned to agent-1, so that the list is not empty after the first
        // one goes back to the queue.
        backend.addInteraction(org.json.JSONObject(
            """{"id":"sms-9","contact_person":{"name":"Ada Byron","endpoint":"+14155550190"},"touchpoint":{"value":"+14155550100"},
               "date_created":"2026-12-16T08:00:00Z","provider_conversation_id":"CH0009","assigned_user_id":"agent-1",
               "messages":[{"author":"+14155550190","body":"Please close my ticket"}]}"""))
        val activity = signedIn()
        openConversationsTab(activity)

        // openDetails returns once the details screen with its queue and end controls is showing.
        openDetails(activity, "Marie Curie")
        activity.view<View>(R.id.sendToQueueContainer).performClick()
        // Both actions ask first; confirm() taps the dialog's discard button.
        confirm()
        // An empty string means no one is assigned: the conversation is back in the queue.
        AppRun.waitUntil("it is back in the queue") { backend.interaction("sms-1")!!.optString("assigned_user_id") == "" }
        val mine = waitView<RecyclerView>(activity, R.id.conversationsList)
        // rows.isNotEmpty() keeps a list that has not loaded yet from passing as "no Marie Curie".
        AppRun.waitUntil("my list no longer has it") { rowTexts(mine).let { rows -> rows.isNotEmpty() && rows.none { "Marie Curie" in it } } }

        openDetails(activity, "Ada Byron")
        activity.view<View>(R.id.endConversationContainer).performClick()
        confirm()
        // Ending a conversation removes its interaction, so the lookup returns null.
        AppRun.waitUntil("it is ended") { backend.interaction("sms-9") == null }
        // Ending one goes back to the conversations screen.
        waitView<View>(activity, R.id.conversations_container)
    }

    @Test
    fun `an SMS push shows a notification, and unread messages badge the conversations tab`() {
        // The seed conversation starts with an unread message, so the badge is expected as soon as
        // the main screen shows.
        val activity = signedIn()
        // the main screen is made again on each return to it
        val navigation = { activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView) }
        // the seed's conversation has a message that the agent has not read
        AppRun.waitUntil("the unread badge shows") { navigation()?.getBadge(R.id.navigationConversations)?.isVisible == true }
        // Opening the conversation marks it read, which is what clears the badge.
        openConversationsTab(activity)
        val assigned = waitView<RecyclerView>(activity, R.id.conversationsList)
        AppRun.waitUntil("my conversation shows") { rowTexts(assigned).any { "Marie Curie" in it } }
        row(assigned, 0).performClick()
        val messages = waitView<RecyclerView>(activity, R.id.message_list)
        // Waits for both the read index and the message rows, so the read has been recorded before
        // the test goes back.
        AppRun.waitUntil("it is read") { backend.interaction("sms-1")!!.has("read_index_agent-1") && (messages.adapter?.itemCount ?: 0) > 0 }
        backToTab(activity)
        // A missing badge counts as gone, as does a hidden one.
        AppRun.waitUntil("the badge goes") { navigation()?.let { it.getBadge(R.id.navigationConversations)?.isVisible != true } == true }
        backend.addCustomerMessage("sms-1", "Are you there?")
        // A new customer message makes the conversation unread again.
        AppRun.waitUntil("the badge comes back") { navigation()?.getBadge(R.id.navigationConversations)?.isVisible == true }

        // The push is delivered by calling the messaging service directly; the payload names the
        // conversation and the author's number.
        org.robolectric.Robolectric.buildService(com.jalvifen.agent.telephone.firebase.FirebaseReceiverService::class.java).create().get()
            .onMessageReceived(com.google.firebase.messaging.RemoteMessage(mapOf("twi_message_type" to "twilio.conversations.new_message",
                "conversation_sid" to "CH0001", "author" to "+14155550123", "twi_body" to "Are you there?")))
        // The Robolectric shadow of NotificationManager lists every notification the app has
        // posted.
        val notifications = org.robolectric.Shadows.shadowOf(activity.getSystemService(android.app.NotificationManager::class.java))
        AppRun.waitUntil("the notification shows") { notifications.allNotifications.isNotEmpty() }
        // single() also checks that exactly one notification was posted for the push.
        val notification = notifications.allNotifications.single()
        // The title is the contact's name, not the author number from the payload.
        assertEquals("Marie Curie", notification.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString())
        assertEquals("Are you there?", notification.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun `an SMS that fails to send says so and the conversation stays open, an invalid number starts no conversation`() {
        val activity = signedIn()
        openConversationsTab(activity)
        val assigned = waitView<RecyclerView>(activity, R.id.conversationsList)
        AppRun.waitUntil("my conversation shows") { rowTexts(assigned).any { "Marie Curie" in it } }
        row(assigned, 0).performClick()
        val messages = waitView<RecyclerView>(activity, R.id.message_list)
        AppRun.waitUntil("its messages show") { (messages.adapter?.itemCount ?: 0) > 0 }
        // the provider no longer has the conversation
        synchronized(backend) { backend.interaction("sms-1")!!.put("provider_conversation_id", "CH-gone") }
        activity.view<android.widget.EditText>(R.id.on_conversation_message_content).setText("Anyone?")
        activity.view<View>(R.id.on_conversation_send_button).performClick()
        // The same string resource the app shows when sending fails.
        val failed = activity.getString(R.string.fragment_on_conversation_send_message_description)
        AppRun.waitUntil("the failure is told") { latestToast().contains(failed) }
        // After the failure the message list is still shown: the screen did not close.
        assertTrue(messages.isShown)

        backToTab(activity)
        activity.view<View>(R.id.newConversationButton).performClick()
        waitView<View>(activity, R.id.selectSmsOutboundCallerIdButton).performClick()
        val callerIds = waitView<RecyclerView>(activity, R.id.smsCallerIdList)
        AppRun.waitUntil("the SMS caller IDs show") { callerIds.adapter?.itemCount == 2 }
        // Any caller ID will do here; the test is about the number.
        row(callerIds, 0).performClick()
        // "+1 12" is an invalid number and should be rejected before anything is sent.
        waitView<android.widget.EditText>(activity, R.id.phoneNumberValue).setText("+1 12")
        activity.view<android.widget.EditText>(R.id.new_sms_message_content).setText("Hello!")
        activity.view<View>(R.id.new_sms_send_button).performClick()
        // The number's error view appears instead of a new conversation opening.
        waitView<View>(activity, R.id.phoneNumberError)
        // sms-100 is the lowest id newest() looks for, so it is where a first started conversation
        // would appear.
        assertEquals(null, backend.interaction("sms-100"))
    }

    // --- the user's steps ---------------------------------------------------------------------------------------

    private fun signedIn(): AgentActivity = AppRun.launch().also { AppRun.signIn(it) }

    /**
     * Opens the conversations tab and returns once its container is in the activity.
     */
    private fun openConversationsTab(activity: AgentActivity) {
        val navigation = activity.view<BottomNavigationView>(R.id.bottomNavigationView)
        // The tab's menu item stays hidden for a time after sign-in, and selecting it before then
        // would do nothing.
        AppRun.waitUntil("the conversations tab shows") { navigation.menu.findItem(R.id.navigationConversations).isVisible }
        navigation.selectedItemId = R.id.navigationConversations
        AppRun.waitUntil("the conversations tab opens") { activity.findViewById<View>(R.id.conversations_container) != null }
    }

    /** Back from a conversation; pressed again while the conversation's screen is still there (still settling). */
    private fun backToTab(activity: AgentActivity) = AppRun.waitUntil("back on the conversations tab") {
        // Done when the new-conversation button shows; otherwise, if the message list is still up,
        // back is pressed and false is returned so the wait polls again.
        activity.findViewById<View>(R.id.newConversationButton)?.isShown == true ||
            run { if (activity.findViewById<View>(R.id.message_list)?.isShown == true) @Suppress("DEPRECATION") activity.onBackPressed(); false }
    }

    /**
     * Position 0 is the assigned list and 1 is the queue, as the tests use it.
     */
    private fun selectTab(activity: AgentActivity, position: Int) {
        activity.view<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(position)!!.select()
    }

    /**
     * Opens the first row whose texts contain the name, then its details screen.
     */
    private fun openDetails(activity: AgentActivity, name: String) {
        val mine = waitView<RecyclerView>(activity, R.id.conversationsList)
        AppRun.waitUntil("$name shows") { rowTexts(mine).any { name in it } }
        // Row texts are read again here, so the index matches the current layout.
        row(mine, rowTexts(mine).indexOfFirst { name in it }).performClick()
        waitView<View>(activity, R.id.message_list)
        waitView<View>(activity, R.id.sms_info_detail).performClick()
        waitView<View>(activity, R.id.sendToQueueContainer)
    }

    /**
     * Reads the caller-ID manager's current state without waiting for it to change.
     */
    private fun smsCallerIdsLoaded(activity: AgentActivity): Boolean {
        var loaded = false
        val listener = object : StateListener<SMSOutboundCallerId> {
            override fun onStateUpdate(state: State<SMSOutboundCallerId>) { loaded = state.name == State.Name.LOADED }
        }
        val manager = (activity.application as DependencyManager).smsOutboundCallerIdManager
        // Per the code's note, registering reports the current state at once, so loaded is already
        // set when the next line runs.
        manager.registerListener(listener)   // answers the current state at once
        // Unregistering straight away leaves no listener behind on the manager.
        manager.unregisterListener(listener)
        return loaded
    }

    /**
     * Gives the texts of a toast with its own view, or else the plain text of the latest toast,
     * and "" when no toast has been shown.
     */
    private fun latestToast(): String = org.robolectric.shadows.ShadowToast.getLatestToast()
        ?.let { toast -> toast.view?.let { texts(it).joinToString() } ?: org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }.orEmpty()

    /** The dialog's "yes". */
    private fun confirm() {
        // Uses the latest dialog Robolectric has recorded; the !! fails the test if it has no
        // discard button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.discard)!!.performClick()
    }

    // --- what the screen shows ----------------------------------------------------------------------------------

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Measures exactly 320 by 470 pixels and lays out, so that the RecyclerView binds holders for
     * the rows that fit in that height.
     */
    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
    }

    /** The texts of each row that is laid out. */
    private fun rowTexts(list: RecyclerView): List<List<String>> {
        // Lays the list out first, so the holders reflect the current adapter contents.
        layOut(list)
        // Positions with no holder (off-screen rows) are dropped, so the result can be shorter
        // than itemCount.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }.map(::texts)
    }

    /** Scrolls the row at position into view, as a user does, and gives it. */
    private fun row(list: RecyclerView, position: Int): View {
        // Scrolls before layout, so that the target position gets a bound holder; the !! fails if
        // it still has none.
        list.scrollToPosition(position)
        layOut(list)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Scrolls to the position and returns the texts of that one row.
     */
    private fun textsAt(list: RecyclerView, position: Int) = texts(row(list, position))

    /**
     * Waits until the view is shown; the generic T is the type the caller expects.
     */
    private fun <T : View> waitView(activity: AgentActivity, id: Int): T {
        // The resource entry name makes a timeout message name the view that never appeared.
        AppRun.waitUntil("view ${activity.resources.getResourceEntryName(id)} shows") { activity.findViewById<View>(id)?.isShown == true }
        return activity.findViewById(id)!!
    }

    /** The colour the Send icon is drawn in, for the button's current state. */
    private fun View.sendTint() = (this as android.widget.ImageView).imageTintList?.getColorForState(drawableState, 0)

    // --- the stand-in's side ------------------------------------------------------------------------------------

    private fun lastMessage(interactionId: String) = synchronized(backend) {
        // Null when the interaction is missing or has no messages; otherwise the message at the
        // end of its array.
        backend.interaction(interactionId)?.getJSONArray("messages")?.let { if (it.length() == 0) null else it.getJSONObject(it.length() - 1) }
    }

    /** The conversation started last. */
    private fun newest() = synchronized(backend) {
        (100..200).mapNotNull { backend.interaction("sms-$it") }.last()
    }

    /**
     * received holds pairs of request kind and body; the list is copied under the lock, so callers
     * can iterate it freely.
     */
    private fun sent(kind: String) = synchronized(backend) { backend.received.filter { it.first == kind }.map { it.second } }

    /**
     * A conversation waiting in the queue: no one assigned, the number used as both name and
     * endpoint, and a single message from that number.
     */
    private fun queued(id: String, number: String, date: String) = org.json.JSONObject(
        """{"id":"$id","contact_person":{"name":"$number","endpoint":"$number"},"touchpoint":{"value":"+14155550100"},
           "date_created":"$date","provider_conversation_id":"CH-$id","assigned_user_id":"",
           "messages":[{"author":"$number","body":"Hi from $number"}]}"""
    )
}
