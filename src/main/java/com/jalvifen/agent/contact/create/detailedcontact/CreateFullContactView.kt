/*
 * Screen operations the presenter calls: showing each field section, loading, success and error
 * states, the name error, the discard dialog, the keyboard and the chosen country.
 */
package com.jalvifen.agent.contact.create.detailedcontact

import com.jalvifen.agent.country.Country

interface CreateFullContactView {

    fun showAddressView()
    fun showIndustryView()
    fun showCompanyView()
    fun showTitleView()
    fun showTagsView()
    fun showEmailView()
    fun showPhoneView()
    fun hideEmptyNameError()
    fun showLoading()
    fun hideLoading()
    fun showEmptyNameError()
    fun hideKeyboard()
    fun showSuccess()
    fun showError()
    fun dismissDialog()
    fun showDialog()
    fun showWebsiteView()
    fun updateCountry(selectedCountry: Country)
}
