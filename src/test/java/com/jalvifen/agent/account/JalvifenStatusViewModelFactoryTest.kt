/*
 * Drives one JalvifenStatusViewModelFactory through a loaded presence, a pending pick, a failure
 * and a later loaded presence. Each view model is read as a map from status id to row state.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.account.StatusViewModel.StatusModel.State.LOADING
import com.jalvifen.agent.account.StatusViewModel.StatusModel.State.SELECTED
import com.jalvifen.agent.account.StatusViewModel.StatusModel.State.UNSELECTED
import com.jalvifen.agent.presence.PresenceStatus
import com.jalvifen.agent.presence.SynchronousPresence
import com.jalvifen.agent.state.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The account tab's status list: what it shows while a pick is pending, when it succeeds, and when it fails. */
class JalvifenStatusViewModelFactoryTest {

    /**
     * The third status is not manual, so the factory must leave it out of every list.
     */
    private val statuses = listOf(
        Status("available", "Available", Status.Type.AVAILABLE, "#2E7D32", true, manual = true),
        Status("lunch", "Lunch", Status.Type.AWAY, "#FB8C00", false, manual = true),
        Status("after_call_work", "After call work", Status.Type.AFTER_CALL_WORK, "#6A1B9A", false, manual = false)
    )

    /**
     * Builds a loaded presence for agent-1 with the given status as current.
     */
    private fun loaded(statusId: String) = State(State.Name.LOADED, PresenceStatus("agent-1", statuses, SynchronousPresence(statusId)))

    private fun StatusViewModel.rows() = statusList.associate { it.id to it.state }

    @Test
    fun `only manual statuses are listed, the pending pick shows loading, and a failure returns to the last status`() {
        val factory = JalvifenStatusViewModelFactory()

        val shown = factory.updateViewModel(loaded("available"))
        assertEquals(mapOf("available" to SELECTED, "lunch" to UNSELECTED), shown.rows())
        assertFalse(shown.isLoading)

        factory.selectStatus("lunch")
        // This LOADING state carries no presence, so the rows shown must come from what the
        // factory kept from the last loaded state, plus the pending lunch pick.
        val pending = factory.updateViewModel(State(State.Name.LOADING))
        assertEquals(mapOf("available" to SELECTED, "lunch" to LOADING), pending.rows())
        assertTrue(pending.isLoading)

        // The failed pick falls back to the last loaded selection, available, and is flagged as an
        // error.
        val failed = factory.updateViewModel(State(State.Name.ERROR))
        assertEquals(mapOf("available" to SELECTED, "lunch" to UNSELECTED), failed.rows())
        assertTrue(failed.errorOccurred)
        assertFalse(failed.isLoading)

        // the next loaded presence clears the error; a later pending state marks no row once the pick is settled
        val changed = factory.updateViewModel(loaded("lunch"))
        assertEquals(mapOf("available" to UNSELECTED, "lunch" to SELECTED), changed.rows())
        assertFalse(changed.errorOccurred)
        // After a loaded presence the pick counts as settled, so this LOADING state marks no row
        // as loading.
        assertEquals(mapOf("available" to UNSELECTED, "lunch" to SELECTED), factory.updateViewModel(State(State.Name.LOADING)).rows())
    }
}
