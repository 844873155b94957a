/*
 * Holds one agent's account data, including selectable statuses, token refresh period and granted
 * permissions; postCall falls back to a default PostCall when none is given.
 */
package com.jalvifen.agent.account

import com.jalvifen.agent.Name
import com.jalvifen.agent.postcall.PostCall

data class Agent(
    val id: String,
    val accountId: String,
    val name: Name,
    val role: String,
    val statuses: List<Status>,
    val refreshTokenPeriodicTimeInMinutes: Long,
    val permissions: List<Permission>,
    val postCall: PostCall = PostCall()
) {
    enum class Permission(val id: String) {
        CREATE_CONTACT("contacts.create"),
        READ_CONTACT("contacts.view"),
        UPDATE_CONTACT("contacts.update"),
        DELETE_CONTACT("contacts.delete"),
        CALL_HISTORY_ALL("calls.scope.all"),
        CALL_HISTORY_RING_GROUPS("calls.scope.ring_group"),
        CALL_HISTORY_AGENT("calls.scope.agent");

        companion object {
            /**
             * Compares the text with each permission id ignoring case, so "Contacts.View" gives
             * READ_CONTACT; returns null when no id matches.
             */
            fun get(name: String): Permission? {
                return values().firstOrNull { name.equals(it.id, ignoreCase = true) }
            }
        }
    }
}
