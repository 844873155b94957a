/*
 * Drives the conversation list manager through hand-written fakes and checks the states it
 * publishes, in order, to one registered listener. The interaction fake answers from preset fields
 * and logs each backend call as a string, so tests assert both the published list and the requests
 * that were made. The assigned-conversations fake keeps the listener the manager registers, which
 * lets a test push provider updates by hand. Loading is triggered by publishing conversations
 * through the fake conversations manager, and its SMS-ready flag gates the assigned list. Each
 * call's effect is read right after it returns.
 */
package com.jalvifen.agent.conversations

import com.jalvifen.agent.Name
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.conversations.assigned.AssignedConversations
import com.jalvifen.agent.conversations.assigned.AssignedConversationsListener
import com.jalvifen.agent.conversations.assigned.AssignedConversationsService
import com.jalvifen.agent.conversations.models.Conversation
import com.jalvifen.agent.conversations.models.Interaction
import com.jalvifen.agent.conversations.onconversation.InboundSingleMessage
import com.jalvifen.agent.conversations.unassigned.UnassignedConversations
import com.jalvifen.agent.state.ServiceErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.ui.InlineDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Date

class JalvifenConversationListManagerTest {

    /**
     * Logs each call with its arguments and answers from the fields below. The three operations
     * these tests never reach throw, so any unexpected call fails the test.
     */
    private class FakeInteractionService : InteractionService {
        val calls = mutableListOf<String>()
        var assigned = emptyList<Interaction>()
        /**
         * Each page is keyed by the next-page link that fetches it. getValue throws for a link
         * that has no page set, so a request for an unexpected page fails loudly.
         */
        val pages = mutableMapOf<String?, UnassignedConversations>() // null: the first page
        var failing = false

        /**
         * Records the call before the failure check, so a failed request still shows up in calls.
         * It then throws IOException while failing is set.
         */
        private fun <T> answer(call: String, value: () -> T): T {
            calls += call
            if (failing) throw IOException("unreachable")
            return value()
        }

        override fun getAssignedInteractions(agentId: String) = answer("assigned $agentId") { assigned }
        override fun getUnassignedInteractions() = answer("unassigned") { pages.getValue(null) }
        override fun loadMoreUnassignedConversations(url: String) = answer("more $url") { pages.getValue(url) }
        override fun assignConversation(interactionId: String, agentId: String) = answer("assign $interactionId $agentId") {}
        override fun startConversation(contactNumber: String, outboundCallerId: String) = throw UnsupportedOperationException()
        override fun sendConversationToQueue(interactionId: String) = throw UnsupportedOperationException()
        override fun endConversation(interactionId: String) = throw UnsupportedOperationException()
    }

    private class FakeAssignedConversationsService : AssignedConversationsService {
        var conversations = emptyList<AssignedConversations>()
        /**
         * Holds the listener the manager registers, so the test can call it directly.
         */
        var listener: AssignedConversationsListener? = null
        override fun loadMyConversations() = conversations
        override fun registerAssignedConversationsListener(assignedConversationsListener: AssignedConversationsListener) {
            listener = assignedConversationsListener
        }
    }

    /**
     * Runs no real setup and exposes moveToLoaded, so a test can publish any Conversations value.
     */
    private class FakeConversationsManager : ConversationsManager(ServiceErrorFactory(), State(State.Name.IDLE)) {
        override fun setup() {}
        fun loaded(conversations: Conversations) = moveToLoaded(conversations)
    }

    private val interactionService = FakeInteractionService()
    private val conversationService = FakeAssignedConversationsService()
    private val conversationsManager = FakeConversationsManager()
    /**
     * A proxy whose every method returns null, so analytics calls have no effect on these tests.
     */
    private val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsService::class.java)) { _, _, _ -> null }
        as AnalyticsService
    private val manager = JalvifenConversationListManager(
        analytics, interactionService, conversationService, conversationsManager, InlineDispatcher(), ServiceErrorFactory()
    )
    /**
     * Every state the manager publishes, in order. state() reads the newest one and throws if none
     * has arrived.
     */
    private val seen = mutableListOf<State<ConversationList>>()

    /**
     * Placed after seen is initialised, since the listener may be called as soon as it is
     * registered.
     */
    init {
        manager.registerListener(object : StateListener<ConversationList> {
            override fun onStateUpdate(state: State<ConversationList>) { seen += state }
        })
    }

    private fun state() = seen.last()

    /**
     * The second argument is the provider conversation id, which the manager uses to join an
     * interaction with the provider's conversation. The phone number is built from the id.
     */
    private fun interaction(id: String, sid: String) = Interaction(id, Name("Contact $id"), "+1555$id", "+15550199", "2026-12-01T10:00:00Z", sid)

    /**
     * The date is fixed at zero, so two messages built from the same id compare equal.
     */
    private fun message(id: String) = InboundSingleMessage("text $id", Date(0), id, 1)

    /**
     * Brings the manager to the state the assign test needs: set up, with SMS ready for the given
     * agent.
     */
    private fun smsReady(agentId: String) {
        manager.setup()
        conversationsManager.loaded(Conversations(agentId, isEnabled = true, isSmsReadyToUse = true))
    }

    @Test
    fun `assigned list joins the agent's interactions with the provider's conversations and follows their updates`() {
        val i1 = interaction("1", "CH1")
        val i2 = interaction("2", "CH2")
        val i3 = interaction("3", "CH3")
        interactionService.assigned = listOf(i1, i2, i3)
        conversationService.conversations = listOf(
            AssignedConversations("CH2", 2, message("m2")),
            AssignedConversations("CH1", 0, message("m1")),
            AssignedConversations("CH9", 5, null)
        )

        manager.setup()
        conversationsManager.loaded(Conversations("agent-1", isEnabled = true))
        assertEquals("nothing is loaded before SMS is ready", emptyList<String>(), interactionService.calls)

        // Becoming SMS-ready triggers one fetch for the agent named in the conversations.
        conversationsManager.loaded(Conversations("agent-1", isEnabled = true, isSmsReadyToUse = true))
        assertEquals(listOf("assigned agent-1"), interactionService.calls)
        assertEquals(State.Name.LOADED, state().name)
        // The result follows the interactions' order, not the provider's. CH1 gives i1 message m1
        // and 0 unread, and CH2 gives i2 message m2 and 2 unread. CH3 has no provider entry, so i3
        // gets no message and 0 unread. CH9 has no interaction, so it is dropped.
        assertEquals(
            listOf(Conversation(i1, message("m1"), 0), Conversation(i2, message("m2"), 2), Conversation(i3, null, 0)),
            state().value!!.assignedConversations
        )
        // True here because i2 has 2 unread. It turns false once that count is 0.
        assertTrue(state().value!!.hasUnreadMessages())

        val listener = conversationService.listener!!
        // An unread-count update takes only the count; the message it carries is ignored and m2
        // stays.
        listener.onUnreadCountUpdated(AssignedConversations("CH2", 0, message("other")))
        assertEquals(Conversation(i2, message("m2"), 0), state().value!!.assignedConversations[1])
        assertFalse(state().value!!.hasUnreadMessages())

        // A last-message update takes only the message, so the 7 unread it carries leaves CH1 at
        // 0.
        listener.onLastMessageUpdated(AssignedConversations("CH1", 7, message("m1b")))
        assertEquals(Conversation(i1, message("m1b"), 0), state().value!!.assignedConversations[0])
        assertEquals(0, state().value!!.assignedConversations[0].unreadCount)

        // A general update replaces both the message and the unread count.
        listener.onAssignedConversationUpdated(AssignedConversations("CH3", 4, message("m3")))
        assertEquals(Conversation(i3, message("m3"), 4), state().value!!.assignedConversations[2])
        assertEquals(4, state().value!!.assignedConversations[2].unreadCount)

        // An update for a conversation the list does not hold (newly assigned) reloads the list.
        listener.onAssignedConversationUpdated(AssignedConversations("CH4", 1, message("m4")))
        // The reload is one more fetch for the same agent, whose id is kept from the ready
        // conversations.
        assertEquals(listOf("assigned agent-1", "assigned agent-1"), interactionService.calls)

        interactionService.failing = true
        // A failed reload publishes ERROR, flagged as an assigned-list error.
        manager.loadAssignedConversations()
        assertEquals(State.Name.ERROR, state().name)
        assertEquals(ConversationListError(isAssignedConversationsError = true), state().error)
    }

    @Test
    fun `unassigned conversations are paged by their next link until there is none`() {
        // Each page holds one conversation per id, with the given next link and a total of 3.
        fun page(ids: List<String>, next: String?) =
            UnassignedConversations(ids.map { Conversation(interaction(it, "CH$it")) }, next, 3)
        // Chains three pages: the first links to p2, p2 links to p3, and p3 has no next link.
        interactionService.pages[null] = page(listOf("1"), "https://backend.test/p2")
        interactionService.pages["https://backend.test/p2"] = page(listOf("2"), "https://backend.test/p3")
        interactionService.pages["https://backend.test/p3"] = page(listOf("3"), null)

        manager.loadUnassignedConversations()
        manager.loadMoreUnassignedConversations()
        manager.loadMoreUnassignedConversations()
        // Pages accumulate. After two further loads the list holds 1, 2 and 3, the link is null
        // because it comes from the last page, and the total is 3.
        val loaded = state().value!!.unassignedConversations
        assertEquals(listOf("1", "2", "3"), loaded.unassignedConversationsList.map { it.interaction.id })
        assertEquals(null, loaded.nextPageUrl)
        assertEquals(3, loaded.total)
        assertEquals(listOf("unassigned", "more https://backend.test/p2", "more https://backend.test/p3"), interactionService.calls)

        // Counting the seen states shows that a call with no next link also publishes nothing.
        val before = seen.size
        manager.loadMoreUnassignedConversations()
        assertEquals("the last page asks for nothing", 3, interactionService.calls.size)
        assertEquals(before, seen.size)

        interactionService.failing = true
        // A failed first page is flagged as the unassigned list's error.
        manager.loadUnassignedConversations()
        assertEquals(ConversationListError(isUnassignedConversationsError = true), state().error)

        // A failed further page is an error of its own, not flagged as the list's, and keeps what was loaded.
        interactionService.pages[null] = page(listOf("1"), "https://backend.test/p2")
        interactionService.failing = false
        // A fresh first-page load starts the list over rather than appending to it, so only
        // conversation 1 remains for the final check.
        manager.loadUnassignedConversations()
        interactionService.failing = true
        manager.loadMoreUnassignedConversations()
        assertEquals(State.Name.ERROR, state().name)
        assertFalse(state().error is ConversationListError)
        assertEquals(listOf("1"), state().value!!.unassignedConversations.unassignedConversationsList.map { it.interaction.id })
    }

    @Test
    fun `assigning a conversation assigns it to the agent of the ready conversations`() {
        smsReady("agent-7")

        // The agent id comes from the conversations published by smsReady, not from an argument.
        manager.assignConversation("i9")
        assertEquals("assign i9 agent-7", interactionService.calls.last())
        // A successful assignment publishes LOADED.
        assertEquals(State.Name.LOADED, state().name)

        interactionService.failing = true
        manager.assignConversation("i10")
        assertEquals(State.Name.ERROR, state().name)
        // This only rules out the unassigned flag; the exact error of a failed assignment is not
        // pinned down.
        assertNotEquals(ConversationListError(isUnassignedConversationsError = true), state().error)
    }
}
