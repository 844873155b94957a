/*
 * Prepares the number-selection list for a contact and builds the updated contact when a number is
 * chosen, reporting both to the attached view.
 */
package com.jalvifen.agent.contactprecall.numberselection

import com.jalvifen.agent.BasePresenter
import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact
import com.jalvifen.agent.country.CountryPersistence
import com.jalvifen.agent.country.drawable.DrawableFlag

class ContactPreCallNumberSelectPresenter(
    private val contact: Contact,
    private val countryPersistence: CountryPersistence
) : BasePresenter<ContactPreCallNumberSelectView>() {

    override fun addListener(listener: ContactPreCallNumberSelectView) {
        super.addListener(listener)

        // Pushing the data at attach time means each new listener gets the list at once.
        showContactData()
    }

    fun selectNumber(phoneNumberSelected: String) {
        // Assumes phones is non-null. With phones [A, B, C] and B chosen, the list becomes [B, A,
        // C], and a number not in the list is simply put first.
        val orderedPhoneList: List<String> = this.contact.phones!!.reOrderPhoneList(phoneNumberSelected)

        val updatedContact = contact.copy(phones = orderedPhoneList, selectedPhoneNumber = phoneNumberSelected)
        getView()?.navigateToContactPreCall(updatedContact)
    }

    //region Private functions
    private fun showContactData() {
        val phoneNumbers: List<String> = contact.phones.orEmpty()
        parseToCobaltListCardItem(phoneNumbers, contact.selectedPhoneNumber)
        getView()?.showContactName(contact.name)
    }

    private fun List<String>.reOrderPhoneList(topPhoneNumber: String): List<String> {
        val mutableList = this.toMutableList()
        // remove drops only the first match, so a duplicated number keeps its later copies.
        mutableList.remove(topPhoneNumber)
        mutableList.add(0, topPhoneNumber)
        return mutableList.toList()
    }

    private fun parseToCobaltListCardItem(phoneNumbers: List<String>, selectedPhoneNumber: String) {
        // The selected item is built separately from selectedPhoneNumber rather than picked out of
        // the list.
        val selected = CobaltListCardItem(
            originalItem = selectedPhoneNumber,
            iconResId = getCountryFlag(selectedPhoneNumber),
            title = selectedPhoneNumber
        )

        val items = phoneNumbers.asSequence()
            .map { phoneNumber ->
                CobaltListCardItem(
                    originalItem = phoneNumber,
                    iconResId = getCountryFlag(phoneNumber),
                    title = phoneNumber,
                )
            }
            .toList()

        getView()?.showPhoneNumbersList(items, selected)
    }

    private fun getCountryFlag(number: String): Int? {
        // Yields no icon when no country matches, when its flag is not a DrawableFlag, or when the
        // lookup throws.
        return try {
            val country = countryPersistence.getCountryByPhoneNumber(number)
            val drawableFlag = country?.flag as? DrawableFlag
            drawableFlag?.drawableResource
        } catch (e: Exception) {
            null
        }
    }
    //endregion
}
