package com.jalvifen.agent.contact.edit

/**
 * Screen driven by EditFullContactPresenter. Loading, success and error callbacks arrive through
 * the main dispatcher. showDeleteContactButton can be called again on each loaded agent state, so
 * it must tolerate repeat calls.
 */
internal interface EditFullContactView {

    /**
     * Shows contact avatar placeholder
     */
    fun showContactAvatar()

    /**
     * Shows contact name
     */
    fun showContactName(name: String)

    /**
     * Shows edit contact loading state
     */
    fun showEditLoading()

    /**
     * Hides edit contact loading state
     */
    fun hideEditLoading()

    /**
     * Shows edit name field can't be empty error message
     */
    fun showEmptyNameError()

    /**
     * Shows edit contact success message
     */
    fun showEditSuccessMessage()

    /**
     * Shows edit contact error message
     */
    fun showEditErrorMessage()

    /**
     * Shows delete dialog
     */
    fun showDeleteDialog()

    /**
     * Shows delete contact button
     */
    fun showDeleteContactButton()

    /**
     * Shows delete contact loading state
     */
    fun showDeleteLoading()

    /**
     * Hides delete contact loading state
     */
    fun hideDeleteLoading()

    /**
     * Shows delete contact success message
     */
    fun showDeleteSuccessMessage()

    /**
     * Shows delete contact error message
     */
    fun showDeleteErrorMessage()

    /**
     * Navigates to contact list screen
     */
    fun navigateToContactList()

    /**
     * Shows the discard changes dialog
     */
    fun showDiscardChangesDialog()

    /**
     * Navigates back
     */
    fun navigateBack()

    /**
     * Shows contact initials on avatar
     */
    fun showContactInitials(initials: String)

    /**
     * Show contact phones
     */
    fun showContactPhones(phones: List<String>)

    /**
     * Show contact emails
     */
    fun showContactEmails(emails: List<String>)

    /**
     * Show contact tags
     */
    fun showContactTags(tags: List<String>)

    /**
     * Show contact address
     */
    fun showAddress(address: String)

    /**
     * Show contact company
     */
    fun showContactCompany(company: String)

    /**
     * Show contact industry
     */
    fun showContactIndustry(industry: String)

    /**
     * Show contact title
     */
    fun showContactTitle(title: String)

    /**
     * Show contact website
     */
    fun showWebsite(website: String)

}
