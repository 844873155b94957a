/*
 * Turns telephone and on-call-agent state into screen updates and navigation while an
 * agent-to-agent call rings. addListener attaches the view and then registers two state listeners,
 * and removeListener unregisters them before detaching the view. Each state update runs through
 * the main dispatcher, and only LOADED states are acted on. Accept and reject pass straight to the
 * telephone manager.
 */
package com.jalvifen.agent.agenttoagent.precall

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.oncall.OnCallAgent
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager

internal class PreCallAgentToAgentPresenter(
    private val telephoneManager: TelephoneManager,
    private val navigator: Navigator,
    private val mainDispatcher: Dispatcher,
    private val onCallAgentManager: OnCallAgentManager,
) : BasePresenter<PreCallAgentToAgentView>() {

    private val telephoneListener by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                mainDispatcher.dispatch {
                    // A LOADED state is assumed to carry a value; if it is null, the `!!` below
                    // throws.
                    if (state.name != State.Name.LOADED) return@dispatch

                    val telephone = state.value!!

                    // Ringing is checked before onCall, so an update with both flags set redraws
                    // the ringing view and does not navigate.
                    if (telephone.currentCall?.callType == Call.CallType.AGENT_TO_AGENT) {
                        when {
                            telephone.ringing -> {
                                arrangeForRinging()
                            }
                            telephone.onCall -> navigator.navigateToOnCallAgentToAgentView()
                        }
                    }

                    // This is checked regardless of call type. An update that is both onCall and
                    // ready therefore navigates forward and then back.
                    if (telephone.ready) {
                        navigator.navigateBack()
                    }
                }
            }
        }
    }

    private val onCallAgentListener by lazy {
        object : StateListener<OnCallAgent> {
            override fun onStateUpdate(state: State<OnCallAgent>) {
                mainDispatcher.dispatch {
                    if (state.name == State.Name.LOADED) {
                        // When no view is attached, the name is dropped.
                        view?.showAgentsName(state.value!!.agentName)
                    }
                }
            }
        }
    }

    override fun addListener(view: PreCallAgentToAgentView) {
        // The view is attached before the listeners are registered, so any dispatched update can
        // already reach it.
        super.addListener(view)
        telephoneManager.registerListener(telephoneListener)
        onCallAgentManager.registerListener(onCallAgentListener)
    }

    override fun removeListener() {
        telephoneManager.unregisterListener(telephoneListener)
        onCallAgentManager.unregisterListener(onCallAgentListener)
        super.removeListener()
    }

    fun reject() = telephoneManager.reject()

    fun accept() = telephoneManager.accept()

    /**
     * Returns null, and shows nothing, when no view is attached.
     */
    internal fun arrangeForRinging() = view?.run {
        showRingControls()
        showRingingMode()
    }
}
