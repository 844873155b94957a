/*
 * Listens for telephone state updates and, on the main dispatcher, opens the on-call screen that
 * matches the current call's type. It does this only when the state is loaded and its value has
 * onCall set.
 */
package com.jalvifen.agent.telephone

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class OnCallNavigatorPresenter(
		private val navigator: Navigator,
    private val mainDispatcher: Dispatcher
) : StateListener<Telephone> {

	override fun onStateUpdate(state: State<Telephone>) {
		mainDispatcher.dispatch {
			when {
				state.name ==  State.Name.LOADED && state.value!!.run {onCall} -> {
					state.value!!.run { currentCall }?.callType.apply {
						// A null call type, or one that is neither normal nor agent-to-agent,
						// leaves navigation unchanged.
						when(this) {
							Call.CallType.NORMAL -> navigator.navigateToOnCallView()
							Call.CallType.AGENT_TO_AGENT -> navigator.navigateToOnCallAgentToAgentView()
							else -> Unit
						}
					}
				}
				else -> Unit
			}
		}
	}
}
