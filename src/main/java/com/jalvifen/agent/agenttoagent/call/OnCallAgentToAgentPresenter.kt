/*
 * Mirrors telephone, speaker and on-call agent state onto the on-call agent-to-agent view, and
 * passes the user's mute, hang-up and speaker actions to the matching managers. Each manager
 * reports through its own listener, which posts its work to mainDispatcher and acts only on LOADED
 * states. The actions never change the view directly; the view changes only when a manager reports
 * new state back. Listeners are registered in addListener and unregistered in removeListener.
 */
package com.jalvifen.agent.agenttoagent.call

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.oncall.OnCallAgent
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager
import com.jalvifen.agent.telephone.speaker.Speaker
import com.jalvifen.agent.telephone.speaker.SpeakerManager

/**
 * Business layer for the on-call agent-to-agent screen.
 */
internal class OnCallAgentToAgentPresenter(
        private val telephoneManager: TelephoneManager,
        private val speakerManager: SpeakerManager,
        private val navigator: Navigator,
        private val mainDispatcher: Dispatcher,
        private val onCallAgentManager: OnCallAgentManager
) : BasePresenter<OnCallAgentToAgentView>() {

    /**
     * Every update is handled inside mainDispatcher, so all view calls go through it whichever
     * thread the manager reports from.
     */
    private val telephoneListener: StateListener<Telephone> by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                mainDispatcher.dispatch {
                    // Any state other than LOADED leaves the view as it is.
                    if (state.name != State.Name.LOADED) {
                        return@dispatch
                    }

                    // A LOADED state is expected to carry a value; a null value here throws inside
                    // the dispatched block.
                    val value = state.value!!
                    // onCall is checked first. If onCall and callFinished are both true, only
                    // on-call mode is shown. If neither is true, the mode is left unchanged.
                    if (value.onCall) {
                        view?.showOnCallMode()
                        view?.showUtilityBar()
                    } else if (value.callFinished) {
                        navigator.navigateBack()
                    }

                    // Mute is applied in every LOADED case, even right after navigateBack has been
                    // requested.
                    if (value.muted) {
                        view?.showMuteOn()
                    } else {
                        view?.showMuteOff()
                    }
                }
            }
        }
    }

    private val onCallAgentListener: StateListener<OnCallAgent> by lazy {
        object : StateListener<OnCallAgent> {
            override fun onStateUpdate(state: State<OnCallAgent>) {
                mainDispatcher.dispatch {
                    // Only LOADED states update the name; other states keep the last name shown.
                    if (state.name == State.Name.LOADED) {
                        view?.apply {
                            showAgentsName(state.value!!.agentName)
                        }
                    }
                }
            }
        }

    }

    private val speakerListener: StateListener<Speaker> by lazy {
        object : StateListener<Speaker> {
            override fun onStateUpdate(state: State<Speaker>) {
                mainDispatcher.dispatch {
                    if (state.name != State.Name.LOADED) {
                        return@dispatch
                    }
                    val value = state.value!!
                    if (value.speakerOn) {
                        view?.showSpeakerActivated()
                    } else {
                        view?.showSpeakerDeactivated()
                    }
                }
            }
        }
    }

    /**
     * The new mute state reaches the view only later, through telephoneListener.
     */
    fun toggleMute() {
        telephoneManager.toggleMute()
    }

    fun hangUp() {
        telephoneManager.hangUp()
    }

    fun toggleSpeaker() {
        speakerManager.toggleSpeaker()
    }

    override fun addListener(view: OnCallAgentToAgentView) {
        // The view is attached before the managers get listeners; removeListener undoes these
        // steps in reverse order.
        super.addListener(view)
        telephoneManager.registerListener(telephoneListener)
        speakerManager.registerListener(speakerListener)
        onCallAgentManager.registerListener(onCallAgentListener)
    }

    override fun removeListener() {
        telephoneManager.unregisterListener(telephoneListener)
        speakerManager.unregisterListener(speakerListener)
        onCallAgentManager.unregisterListener(onCallAgentListener)
        super.removeListener()
    }


}
