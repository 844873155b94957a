/*
 * Turns Telephone state updates into navigation calls and view changes, running each update
 * through mainDispatcher. Only LOADED states are acted on, and other state names are ignored.
 * Within a LOADED state, the on-call, ready, ringing and dialing flags are checked in that order.
 */
package com.jalvifen.agent.telephone.precall

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Telephone

class PreCallPresenter(
    private val navigator: Navigator,
    private val view: PreCallView,
    private val mainDispatcher: Dispatcher
) : StateListener<Telephone> {

    override fun onStateUpdate(state: State<Telephone>) {
        mainDispatcher.dispatch {
            when (state.name) {
                State.Name.LOADED -> {
                    // A LOADED state is assumed to carry a value. A null value throws inside the
                    // dispatched block.
                    val telephone: Telephone = state.value!!
                    // The four checks are separate ifs, not else-ifs, so every true flag runs its
                    // branch. For example, when ringing and dialing are both true, ringing shows
                    // the controls and dialing then hides them, so the dialing layout wins.
                    if (telephone.onCall) {
                        // A null currentCall, or any call type other than AGENT_TO_AGENT, goes to
                        // the generic on-call view.
                        when (telephone.currentCall?.callType) {
                            Call.CallType.AGENT_TO_AGENT -> {
                                navigator.navigateToOnCallAgentToAgentView()
                            }
                            else -> {
                                navigator.navigateToOnCallView()
                            }
                        }
                    }

                    if (telephone.ready) {
                        navigator.navigateBack()
                    }

                    if (telephone.ringing) {
                        view.showRingControls()
                        view.showRingingMode()
                    }

                    if (telephone.dialing) {
                        view.hideRingControls()
                        view.showDialingMode()
                    }
                }
                else -> {}
            }
        }
    }

}
