/*
 * Creates and upgrades a SQLite database that stores recent search terms per agent in two tables,
 * one for contact searches and one for agent searches. onCreate builds both tables and an index on
 * agent_id for each. onUpgrade renames the older search_recent table for databases below version
 * 7, then makes sure the agent table and its index exist. In both tables one row is kept per
 * (agent_id, term) pair, and inserting a pair that already exists replaces the old row.
 */
package com.jalvifen.agent.sqlite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class AgentSQLiteOpenHelper(context: Context, name: String?, version: Int) : SQLiteOpenHelper(context, name,
                                                                                              null, version) {

  override fun onCreate(database: SQLiteDatabase?) {
    database?.execSQL(ContactSearchRecentTable.CREATE_TABLE)
    database?.execSQL(ContactSearchRecentTable.CREATE_AGENT_INDEX)

    database?.execSQL(AgentSearchRecentTable.CREATE_TABLE)
    database?.execSQL(AgentSearchRecentTable.CREATE_AGENT_INDEX)
  }

  override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    // Only databases older than version 7 still hold the contact table as search_recent. For
    // example, an upgrade from 6 renames it, while an upgrade from 7 skips this block.
    if (oldVersion < LAST_CONTACT_SEARCH_TABLE_UPDATED_VERSION) {
      database?.execSQL(ContactSearchRecentTable.ALTER_TABLE_NAME)
      database?.execSQL(ContactSearchRecentTable.DROP_AGENT_INDEX)
      database?.execSQL(ContactSearchRecentTable.CREATE_AGENT_INDEX)
    }

    // These run on every upgrade, and their IF NOT EXISTS clauses keep later upgrades from failing
    // once the table exists.
    database?.execSQL(AgentSearchRecentTable.CREATE_TABLE)
    database?.execSQL(AgentSearchRecentTable.CREATE_AGENT_INDEX)
  }

  companion object {
    /**
     * Upgrades starting from any version below this one get the rename.
     */
    const val LAST_CONTACT_SEARCH_TABLE_UPDATED_VERSION = 7
  }

  object ContactSearchRecentTable {
    const val TABLE_NAME = "contact_search_recent"

    const val COLUMN_ID = "_id"
    const val COLUMN_AGENT_ID = "agent_id"
    const val COLUMN_TERM = "term"
    const val COLUMN_TIMESTAMP = "timestamp"

    /**
     * This has no IF NOT EXISTS, so it fails if the table exists. It only runs from onCreate, on
     * an empty database.
     */
    const val CREATE_TABLE =
        ("CREATE TABLE $TABLE_NAME ("
            + "$COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "$COLUMN_AGENT_ID TEXT NOT NULL,"
            + "$COLUMN_TERM TEXT NOT NULL,"
            + "$COLUMN_TIMESTAMP INTEGER NOT NULL, UNIQUE ($COLUMN_AGENT_ID, "
            + "$COLUMN_TERM) ON CONFLICT REPLACE);")

    const val CREATE_AGENT_INDEX = "CREATE INDEX agent_index ON $TABLE_NAME($COLUMN_AGENT_ID);"
    const val DROP_AGENT_INDEX = "DROP INDEX agent_index"
    const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    /**
     * This fails unless search_recent exists, so it runs only under the version check in
     * onUpgrade.
     */
    const val ALTER_TABLE_NAME = "ALTER TABLE search_recent RENAME TO $TABLE_NAME"
  }

  object AgentSearchRecentTable {
    const val TABLE_NAME = "agent_search_recent"

    const val COLUMN_ID = "_id"
    const val COLUMN_AGENT_ID = "agent_id"
    const val COLUMN_TERM = "term"
    const val COLUMN_TIMESTAMP = "timestamp"

    const val CREATE_TABLE =
        ("CREATE TABLE IF NOT EXISTS $TABLE_NAME ("
            + "$COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "$COLUMN_AGENT_ID TEXT NOT NULL,"
            + "$COLUMN_TERM TEXT NOT NULL,"
            + "$COLUMN_TIMESTAMP INTEGER NOT NULL, UNIQUE ($COLUMN_AGENT_ID, "
            + "$COLUMN_TERM) ON CONFLICT REPLACE);")

    const val CREATE_AGENT_INDEX = "CREATE INDEX IF NOT EXISTS agent_search_agent_index ON $TABLE_NAME($COLUMN_AGENT_ID);"
    const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
  }
}
