/*
 * The agent's initials, full name and role, as the account screen shows them.
 */
package com.jalvifen.agent.account

data class AgentViewModel(val initials: String, val name: String, val role: String)
