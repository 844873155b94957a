/*
 * Passive display surface driven by PostCallPresenter. It covers progress, three contact modes
 * (known, multiple or unknown number), add-or-change disposition controls, submit enablement and
 * three error messages. The presenter pairs show and hide calls so only one mode shows.
 */
package com.jalvifen.agent.postcall

interface PostCallView {

    fun showLoading()
    fun hideLoading()

    fun showContact(name: String, phoneNumber: String)
    fun showMultipleContact(phoneNumber: String)
    fun showPhoneNumber(phoneNumber: String)
    fun showChangeContact(contactName: String)
    fun showSelectContact()
    fun showCreateContact(contactNumber: String)
    fun hideChangeContact()
    fun hideSelectContact()
    fun hideCreateContact()

    fun showAddDisposition()
    fun showChangeDisposition(dispositionSetName: String, dispositionName: String)
    fun hideChangeDisposition()
    fun hideAddDisposition()

    fun enableSubmit()
    fun disableSubmit()

    fun showMissingContactError()
    fun showMissingDispositionError()
    fun showSubmitError()

}
