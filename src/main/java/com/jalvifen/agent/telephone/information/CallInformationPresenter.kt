/*
 * Turns call information state updates into view calls, run through the main dispatcher. States
 * that are not LOADED hide the via number and ring groups. Loaded normal calls show at most
 * MAX_RING_GROUPS ring groups, the via number only when groups exist and the transfer is absent,
 * failed or completed, and the contact's integrations.
 */
package com.jalvifen.agent.telephone.information

import com.jalvifen.agent.contact.ContactIntegrationListViewModel
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

internal class CallInformationPresenter(
  private val view: CallInformationView,
  private val mainDispatcher: Dispatcher
) : StateListener<CallInformation> {

  companion object {
    const val MAX_RING_GROUPS = 10
  }

  override fun onStateUpdate(state: State<CallInformation>) {
    mainDispatcher.dispatch {
      if (state.name != State.Name.LOADED) {
        view.hideViaPhoneNumber()
        view.hideRingGroup()
        return@dispatch
      }

      val callInformation = state.value!!

      // Other call information types, such as agent-to-agent calls, leave the view unchanged.
      if (callInformation !is NormalCallInformation) {
        return@dispatch
      }

      val ringGroups = callInformation.ringGroups

      if (ringGroups.isNotEmpty()) {
        // With 14 groups, subList(0, min(14, 10)) shows the first 10.
        view.showRingGroup(ringGroups.subList(0, Math.min(ringGroups.size, MAX_RING_GROUPS)))
        if (canShowViaPhoneNumber(callInformation.transferInformation)) {
          view.showViaPhoneNumber(callInformation.viaPhoneNumber)
        }
      }

      callInformation.run {
        view.showIntegrations(ContactIntegrationListViewModel(contact.integrations))
      }
    }
  }

  /**
   * True for no transfer, or a FAILED or COMPLETED one.
   */
  private fun canShowViaPhoneNumber(transferInformation: NormalCallInformation.TransferInformation?) =
    transferInformation?.state == NormalCallInformation.TransferInformation.State.FAILED ||
      transferInformation?.state == NormalCallInformation.TransferInformation.State.COMPLETED ||
      transferInformation == null
}
