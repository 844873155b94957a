/*
 * The presenter uses this to show the phone cards and the contact's title.
 */
package com.jalvifen.agent.conversations.newsms

import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem

interface SMSMultipleContactSelectionNumberView {
    fun showPhoneNumberList(cardListItems: List<CobaltListCardItem<String>>, selectedItem: CobaltListCardItem<String>)
    fun showContactInfo(contactName: String)
}
