/*
 * Creates the single log table in woodstock_log_db at version 1.
 */
package com.jalvifen.woodstock.batch.persistence

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class LogDatabaseOpenHelper(context: Context) : SQLiteOpenHelper(context, "woodstock_log_db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, level TEXT, message TEXT, timestamp TEXT)")
    }

    /**
     * Upgrades do nothing, so a later schema version keeps the version 1 table as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
