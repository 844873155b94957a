/*
 * Drives the pre-transfer screen, where a ring group or agent is picked as the transfer target.
 * While a view is attached, it watches the telephone state. Once the call ends, it returns to the
 * on-call view, showing a disconnect message only for a non-blind transfer. Search input goes to
 * the ring-group or agent manager by tab type. The same blind flag picks which external-number
 * screen opens.
 */
package com.jalvifen.agent.transfer.pretransfer

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.remote.RemoteAgentManager
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.transfer.ringgroup.RingGroupManager

internal class PreTransferPresenter(
    private val ringGroupManager: RingGroupManager,
    private val telephoneManager: TelephoneManager,
    private val remoteAgentManager: RemoteAgentManager,
    private val navigator: Navigator,
    private val searchTermMinSize: Int,
    private val isBlindTransfer : Boolean,
) : BasePresenter<PreTransferView>() {

    private val telephoneListener = object : StateListener<Telephone> {
        override fun onStateUpdate(state: State<Telephone>) {

            // A null state value counts as a call still in progress, so no navigation happens.
            val isCallFinished =
                state.value?.callFinished == true

            if (isCallFinished) {

                if (!isBlindTransfer) view?.showContactDisconnectedMessage()

                navigator.navigateToOnCallView()
            }
        }
    }

    override fun addListener(view: PreTransferView) {
        super.addListener(view)
        // Registration lasts only between addListener and removeListener, so call-end updates
        // reach the presenter only while a view is attached.
        telephoneManager.registerListener(telephoneListener)
    }

    override fun removeListener() {
        telephoneManager.unregisterListener(telephoneListener)
        super.removeListener()
    }

    /**
     * Trimmed length is checked before blankness. With searchTermMinSize 3, "  abc " searches by
     * name, "  " reloads the full list, and "ab" shows the guiding label error.
     */
    fun searchByName(
        query: String,
        fragmentType: PreTransferScreenType
    ) = if (isSearchQueryValid(query)) {
        view?.removeSearchFocus()
        view?.hideKeyboard()
        when (fragmentType) {
            PreTransferScreenType.RING_GROUP -> ringGroupManager.searchRingGroupByName(query)
            PreTransferScreenType.AGENT -> remoteAgentManager.searchAgentByName(query)
        }
    } else if (isSearchQueryEmpty(query)) {
        view?.removeSearchFocus()
        view?.hideKeyboard()
        when (fragmentType) {
            PreTransferScreenType.RING_GROUP -> ringGroupManager.loadRingGroups()
            PreTransferScreenType.AGENT -> remoteAgentManager.loadAgents()
        }
    } else {
        view?.showGuidingLabelError()
    }

    private fun isSearchQueryValid(query: String) =
        query.trim().length >= searchTermMinSize

    private fun isSearchQueryEmpty(query: String): Boolean = query.isBlank()

    fun navigateToPreTransferExternalNumber() {
        if (isBlindTransfer) {
            navigator.navigateToPreBlindTransferExternalNumberView()
        } else {
            navigator.navigateToPreWarmTransferExternalNumberView()
        }
    }
}
