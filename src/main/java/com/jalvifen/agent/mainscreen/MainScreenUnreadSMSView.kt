/*
 * Badge calls made by MainScreenUnreadSMSPresenter through the main dispatcher.
 */
package com.jalvifen.agent.mainscreen

internal interface MainScreenUnreadSMSView {
    fun showUnreadSmsBadge()
    fun hideUnreadSmsBadge()
}
