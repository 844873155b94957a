package com.jalvifen.agent.feedback

/**
 * Defines the interface declaration for UI-related code
 */
interface FeedbackView {

    fun showLoading()

    fun hideLoading()

    fun showError()

    /**
     * Shown for blank input and cleared once a submission reaches LOADING.
     */
    fun showEmptyFeedbackError()

    fun hideEmptyFeedbackError()

    fun showSuccess()

    fun navigateBack()
}
