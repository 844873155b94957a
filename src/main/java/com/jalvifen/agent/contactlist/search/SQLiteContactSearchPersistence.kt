/*
 * Keeps recent search terms in the contact_search_recent table of the helper's database, one row
 * per save holding the agent id, the trimmed term and the timestamp. Reads filter by agent and
 * optionally by a case-insensitive prefix, newest first, with an optional row cap.
 */
package com.jalvifen.agent.contactlist.search

import android.content.ContentValues
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import java.util.Locale

class SQLiteContactSearchPersistence(
    private val openHelper: SQLiteOpenHelper
) : ContactSearchPersistence {

    override fun saveTerm(agentId: String, term: String, timeStamp: Long) {
        val db = openHelper.writableDatabase

        val values = ContentValues().apply {
            put("agent_id", agentId)
            put("term", term.trim())
            put("timestamp", timeStamp)
        }

        // Insert returns -1 on failure, and that result is raised as an SQLiteException.
        if (db.insert("contact_search_recent", null, values) == (-1).toLong())
            throw SQLiteException("Could not insert term")
    }

    override fun getSearchTerms(agentId: String, startedBy: String, limit: Int): List<String> {
        var selection = "agent_id=?"
        val selectionArgs = mutableListOf(agentId)

        // A prefix is trimmed, lowercased and matched against LOWER(term), so " Jo " becomes the
        // argument "jo%".
        if (startedBy.trim().isNotBlank()) {
            val lastSearchTrim = startedBy.trim().toLowerCase(Locale.getDefault())
            selection += " AND LOWER(term) LIKE ?"
            selectionArgs += "$lastSearchTrim%"
        }

        val order = "timestamp DESC"
        var limitResults: String? = null
        // A limit of 0 or less leaves the query unbounded, while 5 becomes "0, 5", the first five
        // rows.
        if (limit > 0)
            limitResults = "0, $limit"

        val db = openHelper.readableDatabase

        val cursor = db.query(
            "contact_search_recent",
            null,
            selection,
            selectionArgs.toTypedArray(),
            null,
            null,
            order,
            limitResults
        )

        val results = mutableListOf<String>()
        // The use block closes the cursor even if reading a row throws.
        cursor.use {
            while (cursor.moveToNext()) {
                val term = cursor.getString(cursor.getColumnIndexOrThrow("term"))
                results += term
            }
        }

        return results
    }
}
