/*
 * Declares how a voice notification view model is built up from separate events: a call starting
 * or ongoing, and contact, transfer or on-call agent data arriving. Callers pass each event to
 * updateViewModel as one Update, and resetViewModel is declared to start the model over.
 */
package com.jalvifen.agent.telephone.notification.voice

import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.transfer.Transfer

interface VoiceNotificationViewModelUpdater {

    enum class State { EMPTY, PARTIAL, FINAL }

    /**
     * Each subclass carries one loaded piece of data, while CallOngoing carries none and so is a
     * single shared object.
     */
    sealed class Update {
        object CallOngoing : Update()

        data class CallStarted(val telephone: Telephone) : Update()

        data class ContactLoaded(val onCallContact: OnCallContact) : Update()

        data class TransferLoaded(
            val transferInformation: Transfer): Update()

        data class OnCallAgentLoaded(val agentName: String) : Update()
    }

    fun resetViewModel()

    /**
     * Returns the view model after applying one update, or null when the update changed nothing.
     */
    fun updateViewModel(update: Update) : VoiceNotificationViewModel?
}
