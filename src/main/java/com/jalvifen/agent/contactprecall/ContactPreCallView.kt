/*
 * Declares what the contact pre-call screen must render for its presenter: contact details, a
 * phone-number list and an outbound caller-ID list with their selections, see-all buttons, an
 * invalid-number message and navigation to the full number list.
 */
package com.jalvifen.agent.contactprecall

import com.jalvifen.agent.cobalt.listcard.CobaltListCardItem
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.telephone.dialer.outboundcallerid.CallerId

interface ContactPreCallView {

    fun showContactInitials(initials: String?)

    fun showContactName(name: String?)

    fun showContactTitle(title: String?)

    fun hideContactTitle()

    fun showContactCompany(company: String?)

    fun hideContactCompany()

    /**
     * Receives the already shortened list; the presenter sets the selection separately through
     * selectPhoneNumber.
     */
    fun showPhoneNumberList(phoneNumberList: List<CobaltListCardItem<String>>)

    fun selectPhoneNumber(phoneNumber: CobaltListCardItem<String>)

    fun showOutboundCallerIdList(outboundCallerIdList: List<CobaltListCardItem<CallerId>>)

    fun selectOutboundCallerId(outboundCallerId: CobaltListCardItem<CallerId>)

    fun showInvalidNumberException()

    fun hideContactName()

    fun navigateToAllPhoneNumbersView(contact: ContactListViewModel.Contact)

    fun showAllPhoneNumbersButton()

    fun hidePhoneNumbersButton()

    fun showAllOutboundCallerIdsButton()
}
