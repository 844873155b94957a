/*
 * Callbacks the presenter uses to draw the profile, where each show method adds or reveals one
 * element. The divider flag says whether a separator follows that row. Methods taking cellTitle
 * receive a string resource id for the row's label.
 */
package com.jalvifen.agent.contact.profile

import androidx.annotation.DrawableRes

interface ContactProfileView {
    fun showContactTitle(title: String?)
    fun hideContactTitle()
    fun showContactName(name: String?)
    fun showContactFullName(cellTitle: Int, name: String?, divider: Boolean)
    fun hideContactName()
    fun showContactAvatar()
    fun hideEditContactButton()
    fun showEditContactButton()
    fun showContactInitials(initials: String?)
    fun showContactTags(tags: List<String>, divider: Boolean)
    fun showNameInToolbar(name: String?)
    fun hideNameInToolbar()
    /**
     * flagResId is nullable in the signature, but the presenter calls this only after checking
     * that the id is non-null.
     */
    fun showNumbersWithFlag(
        number: String,
        @DrawableRes
        flagResId: Int?,
        divider: Boolean
    )

    fun showNumbersWithoutFlag(number: String, divider: Boolean)
    fun clearProfileDetails()
    fun showEmails(cellTitle: Int, email: String, divider: Boolean)
    fun showCompany(cellTitle: Int, company: String?, divider: Boolean)
    fun showIndustry(cellTitle: Int, company: String?, divider: Boolean)
    fun showWebsite(cellTitle: Int, website: String, divider: Boolean)
    fun showAddress(cellTitle: Int, address: String?, divider: Boolean)
    fun toolbarBackgroundColor(color: Int)
    fun showIntegrations(cellTitle: Int, integrationsViewModel: ContactProfileIntegrationsViewModel)
}
