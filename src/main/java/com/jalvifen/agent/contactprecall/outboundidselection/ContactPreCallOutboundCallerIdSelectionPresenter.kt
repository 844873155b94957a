/*
 * Drives the screen for picking the outbound caller ID to use before a call. While a view is
 * attached, the presenter listens to the voice outbound caller ID manager. It caches each loaded
 * value and renders it as a list headed by a default entry. Searches filter that cached list in
 * memory. A pick is passed to the manager, and the presenter then navigates back.
 */
package com.jalvifen.agent.contactprecall.outboundidselection

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerId
import com.jalvifen.agent.telephone.dialer.outboundcallerid.voiceoutboundcallerid.VoiceOutboundCallerIdManager

class ContactPreCallOutboundCallerIdSelectionPresenter(
    val voiceOutboundCallerIdManager: VoiceOutboundCallerIdManager,
    val navigator: Navigator,
    private val mainDispatcher: Dispatcher
) : BasePresenter<ContactPreCallOutboundCallerIdSelectionView>() {

    /**
     * Last loaded value, written only inside the dispatched block. It stays null until the first
     * LOADED state, so search does nothing before then.
     */
    private var outboundCallerId: VoiceOutboundCallerId? = null

    /**
     * Builds the full list. The default entry always comes first and is selected only when no
     * caller ID is chosen, followed by one entry per caller ID. For example, no selection and two
     * IDs gives [Default(true), Regular(false), Regular(false)].
     */
    private fun convertOutboundCallerIdToViewModel(outboundCallerId: VoiceOutboundCallerId): List<VoiceOutboundCallerIdViewModel> {
        val voiceCallerIdList = mutableListOf<VoiceOutboundCallerIdViewModel>()
        voiceCallerIdList.add(
            VoiceOutboundCallerIdViewModel.DefaultCallerIdVoice(
                outboundCallerId.selectedCallerId == null
            )
        )
        voiceCallerIdList.addAll(
            convertCallerIdListToViewModel(
                outboundCallerId.selectedCallerId,
                outboundCallerId.callerIdList
            )
        )
        return voiceCallerIdList
    }

    private val voiceOutboundCallerIdManagerListener = object : StateListener<VoiceOutboundCallerId> {
        override fun onStateUpdate(state: State<VoiceOutboundCallerId>) {
            // States other than LOADED are ignored; a LOADED state with a null value throws. The
            // manager reports from its worker thread, so the view is updated on the main one.
            if (state.name == State.Name.LOADED) mainDispatcher.dispatch {
                outboundCallerId = state.value!!
                outboundCallerId?.run {
                    this@ContactPreCallOutboundCallerIdSelectionPresenter.view?.showOutboundCallerIdList(
                        convertOutboundCallerIdToViewModel(this)
                    )
                }
            }
        }
    }

    /**
     * Keeps the input order, and a missing name becomes an empty string. An entry is selected when
     * it equals the chosen caller ID by ==. Search results reuse this mapping, so they never
     * contain the default entry.
     */
    private fun convertCallerIdListToViewModel(
        selectedCallerId: CallerId?,
        callerIdList: List<CallerId>
    ) = callerIdList.map { callerId ->
        VoiceOutboundCallerIdViewModel.RegularCallerIdVoice(
            callerId.name ?: "",
            callerId.number,
            selectedCallerId == callerId
        )
    }

    override fun addListener(view: ContactPreCallOutboundCallerIdSelectionView) {
        super.addListener(view)
        // Paired with the unregister call in removeListener. That call runs before the base class
        // call, mirroring the order here, so updates arrive only while a view is attached.
        voiceOutboundCallerIdManager.registerListener(voiceOutboundCallerIdManagerListener)
    }

    override fun removeListener() {
        voiceOutboundCallerIdManager.unregisterListener(voiceOutboundCallerIdManagerListener)
        super.removeListener()
    }

    fun selectOutboundCallerId(voiceOutboundCallerId: VoiceOutboundCallerIdViewModel) {
        when (voiceOutboundCallerId) {
            is VoiceOutboundCallerIdViewModel.DefaultCallerIdVoice -> {
                voiceOutboundCallerIdManager.selectDefaultCallerId()
            }
            is VoiceOutboundCallerIdViewModel.RegularCallerIdVoice -> {
                voiceOutboundCallerIdManager.selectCallerId(voiceOutboundCallerId.number)
            }
        }
        // Navigates back for either kind of entry, and the list is not redrawn here.
        navigator.navigateBack()
    }

    fun searchOutboundCallerId(query: String?) {
        // Does nothing until a value has loaded.
        outboundCallerId?.run {
            view?.removeSearchFocus()
            view?.hideKeyboard()
            view?.showLoading()
            // A null or empty query restores the full list, including the default entry.
            if (!query.isNullOrEmpty()) {
                val list = this.callerIdList.filter {
                    // Matching ignores case. Entries with a non-blank name match on name or
                    // number, and the others match on number only. For example, query "55" keeps
                    // name "Sales" with number "+1555" through its number.
                    if (!it.name.isNullOrBlank()) it.name?.contains(query, true) == true ||
                            it.number.contains(query, true) else it.number.contains(
                        query,
                        true
                    )
                }.toList()
                if (list.isEmpty()) {
                    view?.hideList()
                    view?.showEmptyListError()
                } else {
                    view?.hideLoadingAndErrors()
                    view?.showSearchOutboundCallerIdResults(
                        convertCallerIdListToViewModel(selectedCallerId, list),
                        query
                    )
                }
            } else {
                view?.hideLoadingAndErrors()
                view?.showOutboundCallerIdList(convertOutboundCallerIdToViewModel(this))
            }
        }
    }
}
