/*
 * Calls the number-selection presenter makes on its screen: fill the list with one highlighted
 * item, show the contact name, and hand back the updated contact.
 */
package com.jalvifen.agent.contactprecall.numberselection

import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel.Contact

interface ContactPreCallNumberSelectView {

    fun showPhoneNumbersList(cardListItems: List<CobaltListCardItem<String>>, selectedItem: CobaltListCardItem<String>)

    fun showContactName(contactName: String?)

    fun navigateToContactPreCall(updatedContact: Contact)
}
