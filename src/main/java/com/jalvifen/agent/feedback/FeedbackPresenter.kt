/*
 * Connects the feedback screen to the feedback state machine. Blank input is rejected locally,
 * other text goes to the manager, and each state update becomes view calls run through the
 * injected dispatcher.
 */
package com.jalvifen.agent.feedback

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener

class FeedbackPresenter(
    private val view: FeedbackView,
    private val feedbackManager: FeedbackManager,
    private val dispatcher: Dispatcher
) : StateListener<Feedback> {

    override fun onStateUpdate(state: State<Feedback>) {
        dispatcher.dispatch {
            when (state.name) {
                State.Name.LOADING -> {
                    view.showLoading()
                    view.hideEmptyFeedbackError()
                }
                // A successful send shows a toast and stops the spinner before leaving the screen.
                // ERROR keeps the screen open so the text can be sent again.
                State.Name.LOADED -> {
                    view.showSuccess()
                    view.hideLoading()
                    view.navigateBack()
                }
                State.Name.ERROR -> {
                    view.showError()
                    view.hideLoading()
                }
                else -> {
                    // Do nothing
                }
            }
        }
    }

    fun submit(content: String) {
        // Whitespace-only text such as "  " counts as blank, so it shows the inline error and
        // never reaches the manager.
        if (content.isBlank()) {
            view.showEmptyFeedbackError()
            return
        }
        feedbackManager.submit(content)
    }
}
