/*
 * Connects four state managers to the notification updater and passes the results to the view.
 * LOADED telephone states drive the lifecycle: a busy line that is ringing or dialing sends
 * CallStarted, and any other busy state sends CallOngoing, with accepted results shown through
 * showNotification. A line that is not busy dismisses the notification, and a finished call resets
 * the updater. LOADED contact, transfer and agent states send refinement updates, and their
 * non-null results go to updateNotification. Other state names are ignored, and the listeners are
 * active only between addListener and removeListener.
 */
package com.jalvifen.agent.telephone.notification.voice

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.oncall.OnCallAgent
import com.jalvifen.agent.telephone.oncall.OnCallAgentManager
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.agent.telephone.transfer.Transfer
import com.jalvifen.agent.telephone.transfer.TransferManager

class VoiceNotificationPresenter(private val telephoneManager: TelephoneManager,
                                 private val onCallContactManager: OnCallContactManager,
                                 private val transferManager: TransferManager,
                                 private val onCallAgentManager: OnCallAgentManager,
                                 private val voiceNotificationViewModelUpdater: VoiceNotificationViewModelUpdater) : BasePresenter<VoiceNotificationView>() {

    /**
     * Lazy so the same listener instance is registered and later unregistered.
     */
    private val telephoneListener: StateListener<Telephone> by lazy {
        object : StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        // Assumes every LOADED state carries a value and throws if it does not.
                        state.value!!.let { telephone ->
                            if (telephone.busy) {
                                val update = when {
                                    // Ringing covers incoming calls and dialing covers outgoing
                                    // ones. Repeats are refused by the updater's state check.
                                    telephone.ringing || telephone.dialing -> VoiceNotificationViewModelUpdater.Update.CallStarted(telephone)
                                    else -> VoiceNotificationViewModelUpdater.Update.CallOngoing
                                }

                                // A null result means no change, so nothing is shown.
                                voiceNotificationViewModelUpdater.updateViewModel(update)?.let { notification ->
                                    view?.showNotification(notification)
                                }
                            } else {
                                // Dismissal is sent on every telephone update that is not busy.
                                view?.dismissNotification()
                            }

                            // Checked after the busy branch, so the updater is cleared only once
                            // this update's show or dismiss has happened.
                            if (telephone.callFinished) {
                                voiceNotificationViewModelUpdater.resetViewModel()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private val onCallContactListener by lazy {
        object : StateListener<OnCallContact> {
            override fun onStateUpdate(state: State<OnCallContact>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        state.value!!.let { onCallContact ->
                            voiceNotificationViewModelUpdater.updateViewModel(VoiceNotificationViewModelUpdater.Update.ContactLoaded(onCallContact)).let { notification ->
                                updateNotification(notification)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private val transferListener by lazy {
        object : StateListener<Transfer> {
            override fun onStateUpdate(state: State<Transfer>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        state.value!!.let { transferInformation ->
                            voiceNotificationViewModelUpdater.updateViewModel(VoiceNotificationViewModelUpdater.Update.TransferLoaded(transferInformation)).let { notification ->
                                updateNotification(notification)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private val onCallAgentListener by lazy {
        object : StateListener<OnCallAgent> {
            override fun onStateUpdate(state: State<OnCallAgent>) {
                when (state.name) {
                    State.Name.LOADED -> {
                        // Only the agent name is passed to the updater.
                        state.value!!.agentName.let { agentName ->
                            voiceNotificationViewModelUpdater.updateViewModel(VoiceNotificationViewModelUpdater.Update.OnCallAgentLoaded(agentName)).let { notification ->
                                updateNotification(notification)
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Forwards the model only when the updater accepted the update and a view is attached.
     */
    private fun updateNotification(viewModelVoice: VoiceNotificationViewModel?) {
        viewModelVoice?.let {
            view?.updateNotification(it)
        }
    }

    override fun addListener(view: VoiceNotificationView) {
        // The view is handed to the base presenter before any listener is registered.
        super.addListener(view)
        telephoneManager.registerListener(telephoneListener)
        transferManager.registerListener(transferListener)
        onCallContactManager.registerListener(onCallContactListener)
        onCallAgentManager.registerListener(onCallAgentListener)
    }

    override fun removeListener() {
        // Unregisters the same lazily created instances that addListener registered, then lets the
        // base presenter remove the view.
        telephoneManager.unregisterListener(telephoneListener)
        transferManager.unregisterListener(transferListener)
        onCallContactManager.unregisterListener(onCallContactListener)
        onCallAgentManager.unregisterListener(onCallAgentListener)
        super.removeListener()
    }

}
