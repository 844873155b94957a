/*
 * Lets the presenter show the agent, the status list, and logout progress and errors.
 */
package com.jalvifen.agent.account

interface AgentAccountView {
    fun showAgent(agent: AgentViewModel)
    fun updateStatus(statusViewModel: StatusViewModel)
    fun hideLogoutLoading()
    fun showLogoutLoading()
    fun enableLogoutButton()
    fun disableLogoutButton()
    fun showLogoutError()
}
