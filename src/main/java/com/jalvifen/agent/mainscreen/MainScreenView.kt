/*
 * Asked by MainScreenPresenter to request the microphone permission on attach.
 */
package com.jalvifen.agent.mainscreen

internal interface MainScreenView {
    fun showMicrophonePermissionRequest()
}
