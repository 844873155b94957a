/*
 * Sends feedback through the dispatcher and reports progress as state: loading, then loaded with
 * the sent text, then idle. On failure it goes to error and then idle, so it never stays in loaded
 * or error. By default it starts idle with no value.
 */
package com.jalvifen.agent.feedback

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.woodstock.Logger
import com.jalvifen.woodstock.Woodstock

class JalvifenFeedbackManager(private val feedbackService: FeedbackService,
                              private val dispatcher: Dispatcher,
                              errorFactory: ErrorFactory,
                              currentState: State<Feedback> = State(State.Name.IDLE, null)) : FeedbackManager(errorFactory, currentState) {

    companion object {
        const val TAG = "Feedback"
    }

    override fun submit(content: String) {
        // The first lambda does the work; the second handles the failure, passed as it.
        dispatcher.dispatch(
                {
                    moveToLoading()
                    feedbackService.send(content)
                    moveToLoaded(Feedback(content))
                    Woodstock.log(TAG, Logger.LogLevel.TRACE, "Successfully sent feedback")
                    // Loaded is held only briefly, so listeners must react to it when it happens,
                    // not poll for it.
                    moveToIdle(null)
                },
                {
                    Woodstock.log(TAG, Logger.LogLevel.ERROR, "Failed to submit feedback: $it")
                    moveToError(it)
                    moveToIdle(null)
                }
        )
    }
}
