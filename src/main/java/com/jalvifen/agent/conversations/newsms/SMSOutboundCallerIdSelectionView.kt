/*
 * Screen operations the presenter drives: loading, list, empty and error states, plus keyboard and
 * search-focus control.
 */
package com.jalvifen.agent.conversations.newsms

interface SMSOutboundCallerIdSelectionView {
    fun showLoading()
    fun showCallerIdList(smsOutboundCallerIds: List<SMSOutboundCallerIdViewModel>)
    fun showGenericError()
    fun showError()
    fun hideCallerIdList()
    fun hideKeyboard()
    fun removeSearchFocus()
    fun showEmptyCallerIdList()
}
