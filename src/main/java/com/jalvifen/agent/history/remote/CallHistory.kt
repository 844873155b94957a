/*
 * Common row type for the call history list; id supplies stable item ids.
 */
package com.jalvifen.agent.history.remote

interface CallHistory {
    val id: Long
}
