/*
 * Turns telephone, contact, transfer and on-call agent events into one mutable voice notification
 * model, and tracks progress with a three-step state. A CallStarted update fills the model from
 * the call type and moves the state from EMPTY to PARTIAL. The first ContactLoaded, TransferLoaded
 * or OnCallAgentLoaded update accepted while PARTIAL then sets the final title and moves the state
 * to FINAL. After that, the other two are refused. CallOngoing only clears the ringing flags once
 * the call stops ringing. An accepted update returns the same model instance and a refused one
 * returns null, and resetViewModel must run between calls because CallStarted is ignored unless
 * the state is EMPTY.
 */
package com.jalvifen.agent.telephone.notification.voice

import com.jalvifen.agent.contact.MultipleContact
import com.jalvifen.agent.contact.UnknownContact
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.notification.voice.VoiceNotificationViewModel.NotificationType
import com.jalvifen.agent.telephone.notification.voice.VoiceNotificationViewModelUpdater.State
import com.jalvifen.agent.telephone.notification.voice.VoiceNotificationViewModelUpdater.Update

/**
 * The state and model start as EMPTY and a fresh model unless they are passed in. The model is
 * changed in place and returned, so every accepted update hands back the same object until reset.
 */
class JalvifenVoiceNotificationViewModelUpdater(private val inboundText: String,
                                                private val onCallText: String,
                                                private val defaultName: String,
                                                private val multipleContactsText: String,
                                                private val warmTransferText: String,
                                                private val blindTransferText: String,
                                                private val defaultWarmTransferText: String,
                                                private val defaultBlindTransferText: String,
                                                private val defaultAgentToAgentText: String,
                                                private var state: State = State.EMPTY,
                                                private var voiceNotificationViewModel: VoiceNotificationViewModel = VoiceNotificationViewModel()
) : VoiceNotificationViewModelUpdater {

    /**
     * A null result means the update was refused and the caller should leave the notification as
     * it is.
     */
    override fun updateViewModel(update: Update): VoiceNotificationViewModel? = when (update) {
        is Update.CallStarted -> update.telephone.let { telephone ->
            val currentCall = telephone.currentCall!!

            // A second CallStarted before resetViewModel returns null, so the model built from the
            // first one is kept.
            if (state != State.EMPTY) {
                return@let null
            }

            val defaultTitle = when (currentCall.callType) {
                // A normal call shows the customer number as a placeholder until the contact
                // loads. It throws if the number is null.
                Call.CallType.NORMAL -> currentCall.customerPhoneNumber!!
                Call.CallType.WARM_TRANSFER -> defaultWarmTransferText
                Call.CallType.BLIND_TRANSFER -> defaultBlindTransferText
                Call.CallType.AGENT_TO_AGENT -> defaultAgentToAgentText
            }

            val text = when (currentCall.callType) {
                Call.CallType.NORMAL -> {
                    if (telephone.ringing) {
                        inboundText
                    } else {
                        onCallText
                    }
                }
                // Transfer and agent calls start with empty text, which TransferLoaded or
                // OnCallAgentLoaded fills in later.
                Call.CallType.WARM_TRANSFER, Call.CallType.BLIND_TRANSFER, Call.CallType.AGENT_TO_AGENT -> ""
            }

            val type = when (currentCall.callType) {
                Call.CallType.NORMAL -> NotificationType.CALL
                Call.CallType.WARM_TRANSFER -> NotificationType.WARM_TRANSFER
                Call.CallType.BLIND_TRANSFER -> NotificationType.BLIND_TRANSFER
                Call.CallType.AGENT_TO_AGENT -> NotificationType.AGENT_CALL
            }

            voiceNotificationViewModel.apply {
                title = defaultTitle
                // The ringing flag drives fullScreen and priority as well, so a ringing call gets
                // all three and a dialed call gets none.
                ringing = telephone.ringing
                fullScreen = telephone.ringing
                priority = telephone.ringing
                this.text = text
                this.type = type
            }

            // PARTIAL is the only state in which the contact, transfer and agent updates are
            // accepted.
            state = State.PARTIAL
            voiceNotificationViewModel
        }
        is Update.CallOngoing -> if (state == State.EMPTY || !voiceNotificationViewModel.ringing) null else {
            voiceNotificationViewModel.apply {
                // Transfer and agent notifications keep the text set for them.
                if (type == NotificationType.CALL) {
                    text = onCallText
                }
                ringing = false
                fullScreen = false
                priority = false
            }
        }
        is Update.ContactLoaded -> update.onCallContact.let { onCallContact ->
            val contact = onCallContact.contact

            // An unknown contact keeps the placeholder title and leaves the state PARTIAL, so a
            // later update can still set the title.
            if (contact is UnknownContact) {
                return@let null
            }

            // While a transfer is ongoing, the contact is skipped so that TransferLoaded can
            // supply the title instead.
            if (!onCallContact.isTransferOnGoing && state == State.PARTIAL) {

                // An unselected MultipleContact shows multipleContactsText, an empty contact shows
                // its phone number, and any other contact shows its full name.
                val title = when {
                    contact is MultipleContact && !contact.selected -> multipleContactsText
                    contact.empty -> contact.phoneNumber
                    else -> contact.name.full
                }

                voiceNotificationViewModel.apply {
                    this.title = title
                    initials = contact.name.initials
                }

                // FINAL makes every later refinement update return null until reset.
                state = State.FINAL
                voiceNotificationViewModel
            } else {
                null
            }
        }
        is Update.TransferLoaded -> update.transferInformation.let { transferInformation ->

            if (state != State.PARTIAL) {
                // Accepted only after CallStarted and before any other refinement.
                return@let null
            }

            val contact = transferInformation.contact
            val title = when {
                // This title is used only inside the warm-transfer text. A missing contact falls
                // back to defaultName and a nameless one to its phone number.
                contact == null -> defaultName
                contact.name.empty -> contact.phoneNumber
                else -> contact.name.full
            }

            // A warm transfer reads as warmTransferText followed by a space and the title. A blind
            // transfer uses blindTransferText alone.
            val text = if (transferInformation.isWarmTransfer()) {
                "$warmTransferText $title"
            } else {
                blindTransferText
            }

            val type = if (transferInformation.isWarmTransfer()) {
                NotificationType.WARM_TRANSFER
            } else {
                NotificationType.BLIND_TRANSFER
            }

            voiceNotificationViewModel.apply {
                // The notification title comes from the transfer detail, not from the
                // contact-derived title above.
                this.title = transferInformation.detail
                this.text = text
                this.type = type
            }

            state = State.FINAL
            voiceNotificationViewModel
        }
        is Update.OnCallAgentLoaded -> update.let { onCallAgent ->

            if (state != State.PARTIAL) {
                return@let null
            }

            voiceNotificationViewModel.apply {
                // The agent name becomes the title, and the text is the fixed agent-to-agent
                // string.
                this.title = onCallAgent.agentName
                this.text = defaultAgentToAgentText
                this.type = NotificationType.AGENT_CALL
            }

            state = State.FINAL
            voiceNotificationViewModel
        }
    }

    /**
     * Swapping in a new instance means a model already handed to the view is not changed by the
     * next call. Setting EMPTY lets the next CallStarted be accepted.
     */
    override fun resetViewModel() {
        voiceNotificationViewModel = VoiceNotificationViewModel()
        state = State.EMPTY
    }

}
