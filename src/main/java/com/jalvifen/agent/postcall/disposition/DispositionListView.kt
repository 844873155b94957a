/*
 * Operations the presenter uses to switch the disposition screen among loading, list and error
 * displays.
 */
package com.jalvifen.agent.postcall.disposition

interface DispositionListView {
    fun showLoading()
    fun hideLoading()
    fun showDispositionList(dispositionListViewModel: DispositionListViewModel)
    fun hideDispositionList()
    fun showNetworkError()
    fun showUnknownError()
    fun hideError()
}
