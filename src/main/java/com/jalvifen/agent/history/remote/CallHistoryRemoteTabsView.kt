/*
 * Screen operations the tabs presenter calls to reflect permission, filter and error states.
 */
package com.jalvifen.agent.history.remote

interface CallHistoryRemoteTabsView {
    fun showNoPermissionView()
    fun showActivityTabs()
    fun hideActivityTabs()
    fun hideFilterButton()
    fun showMyActivityFilter()
    fun showMyRingGroupsFilter()
    fun showNoFilter()
    fun showFilterError()
}
