/*
 * Keeps one PostCall value for the agent's current call by merging updates from the agent, on-call
 * contact and telephone managers, and applies the user's post-call actions to it. setup must run
 * first: it registers the listeners, and each listener handler and public action runs through the
 * dispatcher and reads currentState.value with !!, so it assumes a non-null value. Agent updates
 * set the inbound and outbound flags, and contact updates attach the contact and call id.
 * Telephone updates rebuild the value when a call starts and, when a call finishes, mark it
 * ENABLED or DISABLED. The user then loads dispositions, selects one and submits, or discards;
 * both paths restore the agent's earlier status and leave an idle PostCall that keeps the flags.
 */
package com.jalvifen.agent.postcall

import com.jalvifen.agent.account.Agent
import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.analytics.AnalyticsService
import com.jalvifen.agent.analytics.event.FinishedCallEvent
import com.jalvifen.agent.contact.UnknownContact
import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Call
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.NormalCallInformation
import com.jalvifen.agent.telephone.oncall.OnCallContact
import com.jalvifen.agent.telephone.oncall.OnCallContactManager
import com.jalvifen.woodstock.Logger.LogLevel
import com.jalvifen.woodstock.Woodstock

/**
 * The base class receives errorFactory and the starting state, which defaults to IDLE holding an
 * empty PostCall.
 */
class JalvifenPostCallManager(
    private val postCallService: PostCallService,
    private val agentManager: AgentManager,
    private val onCallContactManager: OnCallContactManager,
    private val telephoneManager: TelephoneManager,
    private val analyticsService: AnalyticsService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<PostCall> = State(State.Name.IDLE, PostCall())
) : PostCallManager(errorFactory, currentState) {

    companion object {
        /**
         * Log tag shared by every Woodstock call in this class.
         */
        const val TAG = "PostCall"
    }

    override fun setup() {
        agentManager.registerListener(
            object : StateListener<Agent> {
                override fun onStateUpdate(state: State<Agent>) {
                    dispatcher.dispatch {
                        // States other than LOADED are ignored, so an agent still loading or in
                        // error leaves the flags as they were.
                        if (state.name == State.Name.LOADED) {
                            val agent = state.value!!
                            var postCall = currentState.value!!
                            // Only the two flags are replaced and the rest of the PostCall is
                            // kept. The flags later decide whether a finished inbound or outbound
                            // call may get a post call.
                            postCall = postCall.copy(
                                inboundEnabled = agent.postCall.inboundEnabled,
                                outboundEnabled = agent.postCall.outboundEnabled
                            )
                            moveToLoaded(postCall)
                        }
                    }
                }
            }
        )

        onCallContactManager.registerListener(
            object : StateListener<OnCallContact> {
                override fun onStateUpdate(state: State<OnCallContact>) {
                    dispatcher.dispatch {
                        if (state.name == State.Name.LOADED) {
                            val onCallContact = state.value!!
                            val contact = onCallContact.contact

                            // An unknown contact leaves the current contact and callId untouched,
                            // so a contact attached earlier survives.
                            if (contact is UnknownContact) return@dispatch

                            val currentPostCall = currentState.value!!
                            val updatedPostCall = currentPostCall.copy(
                                contact = contact,
                                callId = contact.callId
                            )
                            moveToLoaded(updatedPostCall)
                        }
                    }
                }
            }
        )

        telephoneManager.registerListener(
            object : StateListener<Telephone> {
                override fun onStateUpdate(state: State<Telephone>) {
                    dispatcher.dispatch {
                        if (state.name == State.Name.LOADED) {
                            val telephone = state.value!!
                            val currentPostCall = currentState.value!!

                            // A new call is starting, so the PostCall is rebuilt. Status,
                            // dispositions and notes fall back to PostCall defaults in both
                            // branches.
                            if (telephone.dialing || telephone.ringing) {
                                val idleState = PostCall()
                                // The !! assumes the telephone always reports a current call while
                                // dialing or ringing.
                                val callIsTheSame = checkCallProviderId(currentPostCall, telephone.currentCall!!)

                                // When the provider ids match, the contact and callId already
                                // gathered for this call are kept. Otherwise only the flags and
                                // the new call's direction survive.
                                val postCall = if (callIsTheSame) {
                                    PostCall(
                                        callId = currentPostCall.callId,
                                        contact = currentPostCall.contact,
                                        callDirection = telephone.currentCall?.direction,
                                        inboundEnabled = currentPostCall.inboundEnabled,
                                        outboundEnabled = currentPostCall.outboundEnabled
                                    )
                                } else {
                                    idleState.copy(
                                        callDirection = telephone.currentCall?.direction,
                                        inboundEnabled = currentPostCall.inboundEnabled,
                                        outboundEnabled = currentPostCall.outboundEnabled
                                    )
                                }
                                moveToLoaded(postCall)
                            }

                            // This is not an else branch: if the same update is also dialing or
                            // ringing, this block still runs, and it uses the snapshot read before
                            // the rebuild above.
                            if (telephone.callFinished) {
                                val validProviderId = checkCallProviderId(currentPostCall, telephone.finishedCall!!)
                                // && binds tighter than ||. For example, an INBOUND call with
                                // inboundEnabled=false and outboundEnabled=true gives false, so
                                // the post call is disabled.
                                val validDirection = telephone.finishedCall!!.direction == Call.Direction.INBOUND && currentPostCall.inboundEnabled ||
                                        telephone.finishedCall!!.direction == Call.Direction.OUTBOUND && currentPostCall.outboundEnabled
                                val validCallType = telephone.finishedCall!!.callType != Call.CallType.AGENT_TO_AGENT

                                if (validProviderId && validDirection && validCallType) {
                                    showPostCall(telephone, currentPostCall, telephone.finishedCall!!)
                                } else {
                                    disablePostCall(currentPostCall, telephone.finishedCall!!)
                                }
                                // The duration is logged for every finished call, whether the post
                                // call was shown or disabled.
                                analyticsService.logEvent(FinishedCallEvent(telephone.finishedCall!!.duration))
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * This is a second gate after the provider, direction and call-type checks: a transfer outcome
     * can still disable the post call.
     */
    private fun showPostCall(telephone: Telephone, currentPostCall: PostCall, finishedCall: Call) {
        if (canShowPostCall(telephone)) {
            enablePostCall(currentPostCall)
        } else {
            disablePostCall(currentPostCall, finishedCall)
        }
    }

    /**
     * The callId of the current PostCall selects which dispositions load. A service failure goes
     * to the error block, which logs it and moves to the error state.
     */
    override fun loadDispositions() {
        dispatcher.dispatch(
            execute = {
                moveToLoading()
                val currentPostCall = currentState.value!!
                val dispositionSets = postCallService.loadDisposition(currentPostCall.callId)
                val postCall = currentPostCall.copy(dispositionSets = dispositionSets)
                Woodstock.log(TAG, LogLevel.TRACE, "Dispositions loaded.")
                moveToLoaded(postCall)
            },
            error = {
                Woodstock.log(TAG, LogLevel.TRACE, "Error loading dispositions.")
                Woodstock.log(TAG, LogLevel.ERROR, it)
                moveToError(it)
            }
        )
    }

    /**
     * Validation runs before moveToLoading, so a missing selection moves straight to an error
     * without a loading step. A successful submit restores the agent's status, sets SUBMITTED, and
     * then replaces it with an idle PostCall that keeps the flags and direction and marks the call
     * finished.
     */
    override fun submit(notes: String) {
        dispatcher.dispatch(
            execute = {
                val currentPostCall = currentState.value!!

                if (!currentPostCall.dispositionSelected) {
                    // The disposition is checked before the contact, so when both are missing only
                    // missingDisposition is reported.
                    moveToError(PostCallError(missingDisposition = true))
                    return@dispatch
                }
                if (!currentPostCall.contactSelected) {
                    moveToError(PostCallError(missingContact = true))
                    return@dispatch
                }

                moveToLoading()
                val selectedDispositionSet = currentPostCall.selectedDispositionSet!!
                postCallService.submitPostCall(
                    currentPostCall.callId,
                    selectedDispositionSet.id,
                    selectedDispositionSet.selectedDisposition!!.id,
                    notes,
                    currentPostCall.contact!!.id,
                    currentPostCall.contact!!.providerCallId,
                    selectedDispositionSet.selectedDisposition!!.name
                )
                moveToPreviousStatus()
                val submittedPostCall = currentPostCall.copy(notes = notes, status = PostCall.Status.SUBMITTED)
                moveToLoaded(submittedPostCall)
                moveToIdle(PostCall(inboundEnabled = currentPostCall.inboundEnabled, outboundEnabled = currentPostCall.outboundEnabled, callDirection = currentPostCall.callDirection, callFinished = true))
                Woodstock.log(TAG, LogLevel.TRACE, "Post Call disposition successfully submitted")
            },
            error = {
                moveToError(it)
            }
        )
    }

    override fun selectDisposition(dispositionSetId: String, dispositionId: String) {
        // Selection is rebuilt across every set, so choosing a disposition clears any earlier
        // choice made in another set.
        dispatcher.dispatch {
            val currentPostCall = currentState.value!!
            val dispositionSet = currentPostCall.getDispositionSet(dispositionSetId)
            val disposition = dispositionSet?.getDisposition(dispositionId)
            // The result is null when either the set id or the disposition id is not found. The
            // value is then left unchanged, and moveToCurrent is called.
            if (disposition == null) {
                Woodstock.log(TAG, LogLevel.TRACE, "There's no disposition with id $dispositionId to be selected in disposition set with id $dispositionSetId.")
                moveToCurrent()
            } else {
                // Example: with sets A (selected a1) and B, selecting (B, b2) gives A with no
                // selection and B with b2 selected.
                val dispositionSets = currentPostCall.dispositionSets.toList().map {
                    val selectedDisposition = if (it.id == dispositionSetId) {
                        it.getDisposition(dispositionId)
                    } else {
                        null
                    }
                    it.copy(selectedDisposition = selectedDisposition)
                }

                val postCall = currentPostCall.copy(dispositionSets = dispositionSets)
                moveToLoaded(postCall)
                Woodstock.log(TAG, LogLevel.TRACE, "Disposition with id: $dispositionId selected")
            }
        }
    }

    /**
     * Unlike submit, discard sends nothing to the post-call service apart from the status restore.
     */
    override fun discard() {
        dispatcher.dispatch {
            val postCall = currentState.value!!
            Woodstock.log(TAG, LogLevel.TRACE, "Post call discarded.")
            // The status restore is queued as its own task, and the DISCARDED value is set before
            // it is replaced by the idle one.
            moveToPreviousStatus()
            moveToLoaded(
                postCall.copy(
                    status = PostCall.Status.DISCARDED,
                    inboundEnabled = postCall.inboundEnabled,
                    outboundEnabled = postCall.outboundEnabled
                )
            )
            // The flags and the call direction carry over, and callFinished=true records that this
            // idle state follows a finished call.
            moveToIdle(PostCall(inboundEnabled = postCall.inboundEnabled, outboundEnabled = postCall.outboundEnabled, callDirection = postCall.callDirection, callFinished = true))
        }
    }

    private fun moveToPreviousStatus() {
        // The restore runs as a separate dispatch with an empty error handler, so its failure is
        // dropped and never moves the post call into an error state.
        dispatcher.dispatch(
            execute = {
                postCallService.putAgentToBeforeCallStatus()
            },
            error = { }
        )
    }

    /**
     * Unlike discard and submit, this keeps only the two flags. callDirection and callFinished
     * fall back to their defaults, and the agent's status is not restored.
     */
    override fun clearPostCall() {
        dispatcher.dispatch {
            val postCall = currentState.value!!
            Woodstock.log(TAG, LogLevel.TRACE, "Post call cleared.")
            moveToIdle(PostCall(inboundEnabled = postCall.inboundEnabled, outboundEnabled = postCall.outboundEnabled))
        }
    }

    private fun disablePostCall(currentPostCall: PostCall, call: Call) {
        // DISABLED is set first and then replaced by an idle PostCall that carries the finished
        // call's direction and callFinished=true.
        moveToLoaded(currentPostCall.copy(status = PostCall.Status.DISABLED))
        moveToIdle(
            PostCall(
                inboundEnabled = currentPostCall.inboundEnabled,
                outboundEnabled = currentPostCall.outboundEnabled,
                callDirection = call.direction,
                callFinished = true
            )
        )
        Woodstock.log(TAG, LogLevel.TRACE, "Post Call successfully disabled")
    }

    private fun enablePostCall(currentPostCall: PostCall) {
        // The state stays LOADED with ENABLED until submit, discard or clearPostCall replaces it.
        moveToLoaded(currentPostCall.copy(status = PostCall.Status.ENABLED))
        Woodstock.log(TAG, LogLevel.TRACE, "Call finished and Post Call was enabled")
    }

    private fun checkCallProviderId(currentPostCallState: PostCall, telephoneCall: Call): Boolean {
        // Calls are matched only by provider id, so the call id and contact play no part in the
        // comparison.
        return currentPostCallState.providerId == telephoneCall.providerId
    }

    // Post call is hidden when a transfer ended on this agent's side (requested and completed here, or neither)
    private fun canShowPostCall(telephone: Telephone): Boolean {
        // A call with no transfer always shows the post call.
        val callTransfer = telephone.transfer ?: return true

        // A transfer to an external number shows the post call whatever its outcome.
        if (callTransfer.destination == NormalCallInformation.TransferInformation.Destination.EXTERNAL_NUMBER) {
            return true
        }
        // The post call is shown only when exactly one of the two flags is true. For example,
        // requestedByMe=true with transferredSuccessfully=false shows it, while true with true
        // hides it.
        return !((!callTransfer.requestedByMe && !callTransfer.transferredSuccessfully) || (callTransfer.requestedByMe && callTransfer.transferredSuccessfully))
    }
}
