/*
 * Maps a CobaltFullscreenLoadingErrorState onto a CobaltFullscreenLoadingErrorView, with update as
 * the single entry point dispatching Error, Loading or Hidden to helpers that toggle and fill the
 * view's widgets. Loading and Hidden clear every error widget first, and Error hides the loading
 * indicator before showing itself. Optional texts and the retry action are hidden rather than left
 * stale when their values are null.
 */
package com.jalvifen.agent.cobalt

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.jalvifen.agent.R

class CobaltFullscreenLoadingErrorPresenter(
    val view: CobaltFullscreenLoadingErrorView
) {
    fun update(state: CobaltFullscreenLoadingErrorState) {
        when (state) {
            is CobaltFullscreenLoadingErrorState.Error -> showError(
                title = state.title,
                description = state.description,
                imageResource = state.imageResource,
                onRetry = state.onRetry
            )
            is CobaltFullscreenLoadingErrorState.Loading -> showLoading(
                title = state.title,
                description = state.description
            )
            CobaltFullscreenLoadingErrorState.Hidden -> hideLoadingAndErrors()
        }
    }

    private fun hideLoadingAndErrors() {
        view.hide()
        view.hideLoading()
        hideError()
    }

    private fun showLoading(
        @StringRes title: Int? = null,
        @StringRes description: Int? = null,
    ) {
        hideError()
        view.showLoading()
        view.show()
        if (title != null) {
            view.showLoadingErrorText()
            view.setLoadingErrorText(title)
        } else {
            view.hideLoadingErrorText()
        }
        if (description != null) {
            view.showLoadingErrorDescription()
            view.setLoadingErrorDescription(description)
        } else {
            view.hideLoadingErrorDescription()
        }
    }

    private fun hideError() {
        view.hideErrorImage()
        view.hideErrorText()
        view.hideErrorDescription()
        view.hideRetryButton()
    }

    /**
     * These defaults apply only to direct calls that omit arguments; update always passes the
     * state's fields explicitly.
     */
    private fun showError(
        @StringRes title: Int = R.string.error_something_went_wrong,
        @StringRes description: Int? = null,
        @DrawableRes imageResource: Int = R.drawable.error,
        onRetry: ((View) -> Unit)? = null
    ) {
        view.hideLoading()

        view.show()
        view.showErrorImage()
        view.setErrorImage(imageResource)
        view.showErrorText()
        view.setErrorText(title)
        // The title also serves as the image's content description for accessibility.
        view.setErrorImageContentDescription(title)

        if (description != null) {
            view.showErrorDescription()
            view.setErrorDescription(description)
        } else {
            view.hideErrorDescription()
        }

        if (onRetry != null) {
            view.showRetryButton()
            view.setOnRetryAction(onRetry)
        } else {
            view.hideRetryButton()
            // The listener is cleared as well, so the hidden retry button does not keep a previous
            // state's callback.
            view.setOnRetryAction(null)
        }
    }
}
