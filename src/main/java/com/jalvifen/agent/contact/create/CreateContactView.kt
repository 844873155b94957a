/*
 * Display operations the create-contact presenter calls for loading, errors and the number.
 */
package com.jalvifen.agent.contact.create

interface CreateContactView {

    fun showError()

    fun showNumber(phoneNumber: String)

    fun showLoading()

    fun showEmptyNameError()

    fun hideLoading()

    fun hideEmptyNameError()
}
