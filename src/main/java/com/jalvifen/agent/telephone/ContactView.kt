/*
 * Display contract for a contact screen, covering initials or avatar, toolbar title and subtitle,
 * a phone number with an optional flag resource id, and detail fields; the email and website
 * fields take a last flag that defaults to false.
 */
package com.jalvifen.agent.telephone

interface ContactView {
    fun showInitials(initials: String)
    fun hideInitials()
    fun showAvatar()
    fun hideAvatar()
    fun hideToolbarSubtitle()
    fun showToolbarTitle(text: String)
    fun showToolbarSubtitle(text: String)
    fun hidePhoneNumber()
    fun showPhoneNumber(phoneNumber: String, countryFlagId: Int? = null)
    fun showEmailField(email: String, last: Boolean = false)
    fun showTitleField(title: String)
    fun showCompanyField(company: String)
    fun showIndustryField(industry: String)
    fun showAddressField(address: String)
    fun showWebsiteField(url: String, last: Boolean = false)
    fun clearDetailsContainer()
}
