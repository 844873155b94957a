/*
 * Turns one contact's phone numbers into flagged list cards and handles the user's choice.
 * Rendering starts whenever a view is attached through addListener. A choice reports a copy of the
 * contact to the callback, with the chosen number moved first and marked selected, then clears the
 * search results and returns to the root view. Flag lookups that fail leave a card without an
 * icon.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.conversations.SMSContactSearchManager
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag
import com.jalvifen.agent.navigation.Navigator

class SMSMultipleContactSelectionNumberPresenter(
    private val callback: SelectSMSContactCallback?,
    private val contact: Contact,
    private val navigator: Navigator,
    private val countryPersistence: CountryPersistence,
    private val smsContactSearchManager: SMSContactSearchManager
) :
    BasePresenter<SMSMultipleContactSelectionNumberView>() {

    /**
     * Every card uses the number as both title and originalItem. A separate card for the selected
     * number is passed so the adapter can mark it.
     */
    private fun parseContactToListCardItem(phones: List<String>, selectedPhoneNumber: String) {
        view?.showPhoneNumberList(
            phones.map { phone ->
                CobaltListCardItem(
                    title = phone,
                    iconResId = getCountryFlag(phone),
                    originalItem = phone
                )
            },
            CobaltListCardItem(
                title = selectedPhoneNumber,
                iconResId = getCountryFlag(selectedPhoneNumber),
                originalItem = selectedPhoneNumber
            )
        )
    }

    private fun showContactData() {
        // A null phone list shows an empty list, and a null name throws.
        parseContactToListCardItem(contact.phones ?: emptyList(), contact.selectedPhoneNumber)
        view?.showContactInfo(contact.name!!)
    }

    /**
     * Example: [A, B, C] with top B becomes [A, C] after remove and [B, A, C] after the insert. A
     * number not in the list is simply prepended. remove drops only the first copy, so any
     * duplicates stay later in the list.
     */
    private fun reOrderPhoneList(phones: List<String>, topPhoneNumber: String): List<String> {
        val reOrderedList = phones.toMutableList()
        reOrderedList.remove(topPhoneNumber)
        reOrderedList.add(0, topPhoneNumber)
        return reOrderedList.toList()
    }

    override fun addListener(view: SMSMultipleContactSelectionNumberView) {
        super.addListener(view)
        showContactData()
    }

    fun onNumberSelected(phoneNumberSelected: String) {
        val reOrderedPhones =
            reOrderPhoneList(contact.phones ?: throw IllegalArgumentException("Required value was null."), phoneNumberSelected)

        val newContact = contact.copy(phones = reOrderedPhones, selectedPhoneNumber = phoneNumberSelected)

        callback?.onSMSContactSelected(newContact)

        // Clears the search first, so the root view does not show stale results.
        navigateBackToNewSmsView()
    }

    /**
     * Gives null when no country matches, when the flag is not a DrawableFlag, or when the lookup
     * throws.
     */
    private fun getCountryFlag(number: String): Int? {
        return try {
            (countryPersistence.getCountryByPhoneNumber(number)?.flag as? DrawableFlag)?.drawableResource
        } catch (e: Exception) {
            null
        }
    }

    fun navigateBack() {
        navigator.navigateBack()
    }

    fun navigateBackToNewSmsView() {
        clearSearchResultsOnSMSContactSelectionScreen()
        navigator.navigateToRootView()
    }

    private fun clearSearchResultsOnSMSContactSelectionScreen() {
        smsContactSearchManager.clearSearchResults()
    }
}
