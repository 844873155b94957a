/*
 * Avatar colour calls made by MainScreenPresencePresenter, one per colour.
 */
package com.jalvifen.agent.mainscreen

internal interface MainScreenPresenceView {
    fun showGreenStatus()
    fun showGrayStatus()
    fun showYellowStatus()
    fun showRedStatus()
    fun showTransparentStatus()
}
