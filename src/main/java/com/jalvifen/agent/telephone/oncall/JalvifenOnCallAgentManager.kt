/*
 * Tracks which agent is on the other end of an agent-to-agent call by listening to two state
 * sources. setup registers one listener with the telephone manager and one with the call
 * information manager. A LOADED call-information state that is agent-to-agent moves this manager
 * to loaded with the contact agent's id and name. A LOADED telephone state whose call is finished
 * moves it back to idle. Nothing is tracked until setup runs, and the state starts IDLE unless
 * another one is passed in.
 */
package com.jalvifen.agent.telephone.oncall

import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.AgentToAgentCallInformation
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenOnCallAgentManager(
    private val callInformationManager: CallInformationManager,
    private val telephoneManager: TelephoneManager,
    errorFactory: ErrorFactory,
    currentState: State<OnCallAgent> = State(State.Name.IDLE)
) : OnCallAgentManager(errorFactory, currentState) {

    override fun setup() {

        telephoneManager.registerListener(object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                // Only LOADED states carry telephone data to act on, so other states are ignored
                // here.
                if (state.name == State.Name.LOADED) {
                    val telephoneData = state.value!!
                    if (telephoneData.callFinished) {
                        // Any finished call resets to idle, whatever kind of call it was.
                        moveToIdle(null)
                    }
                }
            }
        })

        callInformationManager.registerListener(object : StateListener<CallInformation> {
            override fun onStateUpdate(state: State<CallInformation>) {
                if (state.name == State.Name.LOADED) {
                    val callInformation = state.value!!
                    // Other kinds of call information leave the current state unchanged, so a
                    // normal call does not clear an agent that was loaded earlier; only a finished
                    // call does.
                    if (callInformation is AgentToAgentCallInformation) {
                        Woodstock.log(
                            TAG,
                            Logger.LogLevel.TRACE,
                            "Received agent to agent call information"
                        )
                        moveToLoaded(
                            OnCallAgent(
                                agentId = callInformation.contactAgentId,
                                agentName = callInformation.contactAgentName
                            )
                        )
                    }
                }
            }
        })
    }

    companion object {
        const val TAG = "OnCallAgentManager"
    }
}
