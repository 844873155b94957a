/*
 * Describes what the fullscreen loading and error view should show: a loading state with optional
 * text, an error with title, description, image and optional retry action, a preset network error,
 * or nothing. Text and image fields hold Android resource ids.
 */
package com.jalvifen.agent.cobalt

import android.view.View
import com.jalvifen.agent.R

sealed class CobaltFullscreenLoadingErrorState {
    data class Loading(
        val title: Int? = null,
        val description: Int? = null,
    ) : CobaltFullscreenLoadingErrorState()

    open class Error(
        val title: Int = R.string.error_something_went_wrong,
        val description: Int? = null,
        val imageResource: Int = R.drawable.error,
        val onRetry: ((view: View) -> Unit)? = null,
    ) : CobaltFullscreenLoadingErrorState()

    /**
     * The network error fixes its texts and image; only the retry action is passed through.
     */
    class NetworkError(
        onRetry: ((view: View) -> Unit)? = null
    ) : CobaltFullscreenLoadingErrorState.Error(
        title = R.string.error_no_internet_connection,
        description = R.string.error_unable_to_load_data,
        imageResource = R.drawable.network_error,
        onRetry = onRetry
    )

    object Hidden : CobaltFullscreenLoadingErrorState()
}
