/*
 * Saves search terms for two agents with rising timestamps through the SQLite-backed persistence,
 * then reads them back. The reads use different prefixes and limits to check ordering, per-agent
 * separation, the row limit and prefix matching.
 */
package com.jalvifen.agent.agenttoagent.search

import com.jalvifen.agent.sqlite.AgentSQLiteOpenHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The agent search's recent terms, in the app's SQLite table. */
@RunWith(RobolectricTestRunner::class)
class AgentRecentSearchTest {

    private val persistence = SQLiteRemoteAgentSearchPersistence(AgentSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "agent_db", 7))

    @Test
    fun `recent terms are per agent, newest first, limited, filtered by prefix, and a repeated term moves up`() {
        // Timestamps run from 1 to 6 in list order, so Ada is the oldest row and Donald the
        // newest, until Grace is saved again at 20.
        listOf("Ada", "Grace", "Edsger", "Alan", "Barbara", "Donald").forEachIndexed { i, term -> persistence.saveTerm("agent-1", term, i + 1L) }
        persistence.saveTerm("agent-2", "Linus", 10)
        persistence.saveTerm("agent-1", " Grace ", 20)   // trimmed, so the same term: one row, now the newest

        assertEquals(listOf("Grace", "Donald", "Barbara", "Alan", "Edsger"), persistence.getSearchTerms("agent-1", "", 5))
        // A blank prefix matches every term, and a limit of 0 returns all six agent-1 rows rather
        // than none.
        assertEquals(listOf("Grace", "Donald", "Barbara", "Alan", "Edsger", "Ada"), persistence.getSearchTerms("agent-1", " ", 0))
        // The trailing space is ignored and "a" matches both names case-insensitively; Alan
        // (timestamp 4) sorts before Ada (timestamp 1).
        assertEquals(listOf("Alan", "Ada"), persistence.getSearchTerms("agent-1", "a ", 5))
        assertEquals(listOf("Linus"), persistence.getSearchTerms("agent-2", "", 5))
    }
}
