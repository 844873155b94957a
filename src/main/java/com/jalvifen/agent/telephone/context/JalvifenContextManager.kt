/*
 * Keeps the current call's context in step with telephone and call-information updates, and setup
 * must run before either arrives. The telephone listener caches the latest loaded Telephone and
 * resets to an empty Context when a different call is dialing or ringing. Call information for the
 * busy current call whose id differs from the stored context's triggers loadContext. That fetch
 * runs through the dispatcher and moves to loading and then loaded, or to error on failure.
 */
package com.jalvifen.agent.telephone.context

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.LOADED
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.telephone.Telephone
import com.jalvifen.agent.telephone.TelephoneManager
import com.jalvifen.agent.telephone.information.CallInformation
import com.jalvifen.agent.telephone.information.CallInformationManager
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock.Companion.log

class JalvifenContextManager(
    private val telephoneManager: TelephoneManager,
    private val callInformationManager: CallInformationManager,
    private val contextService: ContextService,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<Context> = State(LOADED, Context())
) : ContextManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Context"
    }

    /**
     * Shared by both listeners and null until the first loaded telephone update, so any earlier
     * call information is ignored.
     */
    private var telephone: Telephone? = null

    override fun setup() {

        telephoneManager.registerListener(object :
            StateListener<Telephone> {
            override fun onStateUpdate(state: State<Telephone>) {
                dispatcher.dispatch {
                    if (state.name == LOADED) {
                        telephone = state.value
                        val context = currentState.value!!

                        // Example: if the stored context is for call A and call B is ringing, the
                        // state is reset to an empty Context. The same happens when there is no
                        // current call, because "" differs from null. The next call information
                        // for B then passes the id check and loads.
                        if ((telephone!!.dialing || telephone!!.ringing) && context.providerCallId != telephone!!.currentCall?.providerId) {
                            moveToLoaded(Context())
                        }
                    }
                }
            }
        })

        callInformationManager.registerListener(object :
            StateListener<CallInformation> {
            override fun onStateUpdate(state: State<CallInformation>) {
                // Unlike the telephone listener, this one runs directly rather than through the
                // dispatcher; only the fetch inside loadContext is dispatched.
                if (state.name == LOADED) {
                    updateCallInformation(state.value!!)
                }
            }
        })

    }

    /**
     * The second lambda receives the failure and moves to error. A null or blank context id yields
     * an empty Context whose providerCallId is "", so later information for the same call loads
     * again.
     */
    private fun loadContext(providerContextId: String?, providerCallId: String) {
        dispatcher.dispatch({
            moveToLoading()
            val context = if (providerContextId.isNullOrBlank()) {
                Context()
            } else {
                contextService.getContext(providerContextId, providerCallId)
            }
            moveToLoaded(context)
            log(TAG, TRACE, "Context loaded.")
        }, {
            log(TAG, TRACE, "Error loading context.")
            log(TAG, ERROR, it)
            moveToError(it)
        })
    }

    private fun updateCallInformation(callInformation: CallInformation) {
        log(TAG, TRACE, "Call information received: ${callInformation.toStringSafeData()}")

        if (telephone?.busy == true && telephone?.currentCall?.providerId == callInformation.providerCallId) {
            log(TAG, TRACE, "Call information updated")
            // Skips refetching when the stored context already belongs to this call, so repeated
            // call information for it has no effect.
            if (currentState.value!!.providerCallId != callInformation.providerCallId) {
                loadContext(callInformation.providerContextId, callInformation.providerCallId)
            }
        } else {
            log(
                TAG,
                TRACE,
                "Context | Call information ignored"
            )
            log(
                TAG,
                TRACE,
                "Call information call ID ${callInformation.providerCallId} different from current call ID: ${telephone?.currentCall?.providerId}"
            )
        }
    }
}
