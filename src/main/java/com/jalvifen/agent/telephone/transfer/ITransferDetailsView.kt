/*
 * Describes the view that shows a transfer's contact details, contact status and an add-to-call
 * button, with separate visibility, enabled and loading controls. setAddToCallAction takes a
 * nullable callback that defaults to null.
 */
package com.jalvifen.agent.telephone.transfer

interface ITransferDetailsView {

    fun show()
    fun hide()

    fun showContactStatus()
    fun hideContactStatus()
    fun setContactStatusText(status: String)
    fun setContactStatusTextWithIcon(status: String, statusIcon: Int)

    fun setContactNameAndInitials(name: String, initials: String)
    fun setContactPhoneNumber(phone: String)

    fun showAddToCallButton()
    fun hideAddToCallButton()
    fun enableAddToCallButton()
    fun disableAddToCallButton()

    fun showAddToCallButtonLoading()
    fun hideAddToCallButtonLoading()

    fun setAddToCallAction(addToCallAction: (() -> Unit)? = null)
}
