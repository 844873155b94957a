/*
 * Callbacks the presenter uses to draw the caller ID screen. They show the full list or search
 * results with their term, and control loading, empty-result error, search focus and keyboard.
 */
package com.jalvifen.agent.contactprecall.outboundidselection

interface ContactPreCallOutboundCallerIdSelectionView {

    fun showOutboundCallerIdList(voiceOutboundIdViewModelList: List<VoiceOutboundCallerIdViewModel>)
    fun showSearchOutboundCallerIdResults(voiceOutboundIdViewModelList: List<VoiceOutboundCallerIdViewModel>, searchTerm: String)
    fun hideList()
    fun removeSearchFocus()
    fun hideKeyboard()
    fun showLoading()
    fun hideLoadingAndErrors()
    fun showEmptyListError()
}
