/*
 * Actions PreTransferPresenter asks of its screen during search and on call end.
 */
package com.jalvifen.agent.transfer.pretransfer

interface PreTransferView {

    fun showGuidingLabelError()

    fun showContactDisconnectedMessage()

    fun hideKeyboard()

    fun removeSearchFocus()
}
