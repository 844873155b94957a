/*
 * Keeps recent search terms in the agent_search_recent table of an SQLite database, one row per
 * saved term with its agent id and timestamp.
 */
package com.jalvifen.agent.agenttoagent.search

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.util.Locale

class SQLiteRemoteAgentSearchPersistence(private val openHelper: SQLiteOpenHelper) : RemoteAgentSearchPersistence {

    override fun saveTerm(agentId: String, term: String, timeStamp: Long) {
        val db = openHelper.writableDatabase
        val contentValues = ContentValues()
        contentValues.put("agent_id", agentId)
        contentValues.put("term", term.trim())
        contentValues.put("timestamp", timeStamp)

        val rowId = db.insert("agent_search_recent", null, contentValues)
        // insert returns -1 on failure, and this turns that into an exception.
        if (rowId == -1L) {
            throw SQLiteException("Could not insert term")
        }
    }

    override fun getSearchTerms(agentId: String, startedBy: String, limit: Int): List<String> {
        var where = "agent_id=?"
        val whereArgs = mutableListOf(agentId)

        // A blank startedBy means no prefix filter; otherwise matching ignores case, so " Jo "
        // becomes the argument "jo%".
        if (startedBy.trim().isNotBlank()) {
            where += " AND LOWER(term) LIKE ?"
            whereArgs.add("${startedBy.trim().toLowerCase(Locale.getDefault())}%")
        }

        // Results come newest first; a positive limit becomes "0, limit" (offset 0), while a zero
        // or negative limit returns every matching row.
        val cursor: Cursor = openHelper.readableDatabase.query("agent_search_recent",
                null,
                where,
                whereArgs.toTypedArray(),
                null,
                null,
                "timestamp DESC",
                if (limit > 0) "0, $limit" else null)

        val terms = mutableListOf<String>()
        // use closes the cursor even if reading throws.
        cursor.use {
            while (it.moveToNext()) {
                val term = cursor.getString(cursor.getColumnIndexOrThrow("term"))
                terms.add(term)
            }
        }

        return terms
    }
}
