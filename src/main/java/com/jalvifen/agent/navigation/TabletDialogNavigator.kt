/*
 * Decorates another Navigator so that a tablet dialog can host its own navigation. The countries
 * list, dialer, feedback, outbound caller ID list, contact creation and selection, disposition,
 * contact pre-call and call-history filters replace the content of tablet_dialog_container through
 * fragmentManager. Every other destination is forwarded unchanged to the wrapped navigator. Some
 * replacements are added to the back stack and others are not, which sets how far navigateBack can
 * unwind inside the dialog before handing control to the wrapped navigator.
 */
package com.jalvifen.agent.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.contact.create.CreateContactFragment
import com.jalvifen.agent.contact.list.SelectContactFragment
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactprecall.ContactPreCallFragment
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectCallback
import com.jalvifen.agent.contactprecall.outboundidselection.ContactPreCallOutboundCallerIdSelectionFragment
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.country.CountriesListFragment
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.feedback.FeedbackFragment
import com.jalvifen.agent.history.remote.filters.CallHistoryRemoteFiltersTabletFragment
import com.jalvifen.agent.postcall.disposition.DispositionListFragment
import com.jalvifen.agent.telephone.dialer.DialerFragment
import com.jalvifen.agent.telephone.dialer.outboundcalleridlist.OutboundCallerIdListTabletFragment

/**
 * navigator handles every destination outside the dialog, plus back presses once fragmentManager
 * has no back-stack entries. fragmentManager must host a view with id tablet_dialog_container for
 * the replacements below to run.
 */
class TabletDialogNavigator(
    val navigator: Navigator,
    private val fragmentManager: FragmentManager
) : Navigator {

    companion object {
        private const val outboundCallerIdListTag = "DialerFragment->OutboundCallerIdListFragment"
    }

    /**
     * Added to the back stack: after navigateToDialerView and then this call, one navigateBack
     * pops back to the dialer instead of leaving the dialog.
     */
    override fun navigateToCountriesListView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, CountriesListFragment())
            .addToBackStack("DialerFragment->CountriesListFragment")
            .commit()
    }

    /**
     * No back-stack entry, so navigateBack cannot return to what this replaced; with an empty
     * stack the next back goes straight to the wrapped navigator.
     */
    override fun navigateToDialerView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, DialerFragment())
            .commit()
    }

    override fun navigateToFeedbackView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, FeedbackFragment())
            .commit()
    }

    override fun navigateToOutboundCallerIdListView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, OutboundCallerIdListTabletFragment())
            .addToBackStack("DialerFragment->OutboundCallerIdTabletFragment")
            .commit()
    }

    /**
     * Leaving the caller ID list is plain back navigation here: the entry added by
     * navigateToOutboundCallerIdListView is popped, restoring the previous dialog content.
     */
    override fun navigateBackFromOutboundCallerIdListView() {
        navigateBack()
    }

    /**
     * Unlike navigateToCreateNewContactView, the empty-contact form is not recorded on the back
     * stack, so it acts as the base of the dialog rather than a step that back can undo.
     */
    override fun navigateToCreateFirstContactView() {
        fragmentManager.beginTransaction()
                .replace(R.id.tablet_dialog_container, CreateContactFragment.forEmptyContact())
                .commit()
    }

    override fun navigateToCreateNewContactView() {
        fragmentManager.beginTransaction()
                .replace(R.id.tablet_dialog_container, CreateContactFragment.forSingleContact())
                .addToBackStack("OnCallFragment->CreateContactFragment")
                .commit()
    }

    /**
     * count goes to CreateContactFragment.forMultipleContact; the entry shares its back-stack name
     * with navigateToCreateNewContactView, so the two cannot be told apart by name.
     */
    override fun navigateToCreateListContactView(count: Int) {
        fragmentManager.beginTransaction()
                .replace(
                        R.id.tablet_dialog_container,
                        CreateContactFragment.forMultipleContact(count)
                )
                .addToBackStack("OnCallFragment->CreateContactFragment")
                .commit()
    }

    override fun navigateToSelectContactView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, SelectContactFragment())
            .commit()
    }

    // Pops the dialog's own back stack first; once it is empty, the wrapped navigator handles it
    override fun navigateBack() {
        // Example: after navigateToContactPreCallView (no entry) and
        // navigateToContactPreCallOutboundIdSelectionView (one entry), the first back finds a
        // count of 1 and pops to the pre-call screen; the next finds 0 and passes control to
        // navigator.
        if (fragmentManager.backStackEntryCount != 0) {
            fragmentManager.popBackStack()
        } else {
            navigator.navigateBack()
        }
    }

    override fun navigateToDispositionView() {
        fragmentManager.beginTransaction()
            .replace(R.id.tablet_dialog_container, DispositionListFragment())
            .commit()
    }

    override fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact) {
        // The contact is stored under the caller's key, so ContactPreCallFragment finds it only by
        // reading that same key; Contact must be Parcelable for putParcelable to accept it.
        val bundle = Bundle()
        bundle.putParcelable(key, contact)
        val fragment = ContactPreCallFragment()
        // Arguments are attached before the transaction is committed, so they are in place when
        // the fragment is created.
        fragment.arguments = bundle
        fragmentManager.beginTransaction()
                .replace(R.id.tablet_dialog_container, fragment)
                .commit()
    }

    /**
     * Added to the back stack so that navigateBack returns to the contact pre-call screen
     * underneath.
     */
    override fun navigateToContactPreCallOutboundIdSelectionView() {
        fragmentManager.beginTransaction()
                .replace(
                        R.id.tablet_dialog_container,
                        ContactPreCallOutboundCallerIdSelectionFragment()
                )
                .addToBackStack("ContactPreCallFragment->ContactPreCallOutboundIdSelectionFragment")
                .commit()
    }

    /**
     * Also pushed onto the back stack, so back from the filters returns to the previous dialog
     * content rather than closing the dialog.
     */
    override fun navigateToCallHistoryRemoteFiltersView() {
        fragmentManager.beginTransaction()
                .replace(R.id.tablet_dialog_container, CallHistoryRemoteFiltersTabletFragment())
                .addToBackStack("CallHistoryRemoteTabsFragment->CallHistoryRemoteFiltersFragment")
                .commit()
    }

    /**
     * From here on each override forwards its arguments to navigator unchanged, so these
     * destinations open wherever the wrapped navigator puts them, not in the dialog container.
     */
    override fun navigateToAgentSearchView() = navigator.navigateToAgentSearchView()
    override fun navigateToCompanyAccountView() = navigator.navigateToCompanyAccountView()
    /**
     * The generic overrides restate the bounds as T : Fragment plus a where clause, equivalent to
     * the interface's two bounds. They omit the null defaults because Kotlin overrides inherit
     * defaults and may not redeclare them.
     */
    override fun <T : Fragment> navigateToContactPhoneNumberSelect(
        contact: ContactListViewModel.Contact,
        numberSelectCallback: T?
    ) where T : ContactPreCallNumberSelectCallback = navigator.navigateToContactPhoneNumberSelect(contact, numberSelectCallback)
    override fun navigateToContactProfileView(contact: Bundle) = navigator.navigateToContactProfileView(contact)
    override fun navigateToContactSearchView() = navigator.navigateToContactSearchView()
    override fun navigateToConversationDetails(interactionId: String) = navigator.navigateToConversationDetails(interactionId)
    override fun <T : Fragment> navigateToCountriesListViewFromCreateContact(countryCallback: T?) where T : SelectCountryCallback = navigator.navigateToCountriesListViewFromCreateContact(countryCallback)
    override fun <T : Fragment> navigateToCountriesListViewFromExternalNumber(countryCallback: T?) where T : SelectCountryCallback = navigator.navigateToCountriesListViewFromExternalNumber(countryCallback)
    override fun navigateToCreateFullContact() = navigator.navigateToCreateFullContact()
    override fun navigateToEditFullContact(contact: Bundle) = navigator.navigateToEditFullContact(contact)
    override fun navigateToLoginView(authorization: Authorization) = navigator.navigateToLoginView(authorization)
    /**
     * Both main-view calls are forwarded too, so the wrapped navigator, not this dialog, decides
     * what the main view is.
     */
    override fun navigateToMainView() = navigator.navigateToMainView()
    override fun navigateToMainView(selectTab: Int) = navigator.navigateToMainView(selectTab)
    override fun navigateToNewSmsView() = navigator.navigateToNewSmsView()
    override fun navigateToNoSmsOutboundCallerIdView() = navigator.navigateToNoSmsOutboundCallerIdView()
    override fun navigateToOnCallAgentToAgentView() = navigator.navigateToOnCallAgentToAgentView()
    override fun navigateToOnCallView() = navigator.navigateToOnCallView()
    override fun navigateToOnConversation(singleConversation: SingleConversation) = navigator.navigateToOnConversation(singleConversation)
    override fun navigateToOnTransferView() = navigator.navigateToOnTransferView()
    override fun navigateToPostCallView() = navigator.navigateToPostCallView()
    override fun navigateToPreBlindTransferExternalNumberView() = navigator.navigateToPreBlindTransferExternalNumberView()
    override fun navigateToPreBlindTransferView() = navigator.navigateToPreBlindTransferView()
    override fun navigateToPreCallAgentToAgentView() = navigator.navigateToPreCallAgentToAgentView()
    override fun navigateToPreCallView() = navigator.navigateToPreCallView()
    override fun navigateToPreTransferAgentsListView() = navigator.navigateToPreTransferAgentsListView()
    override fun navigateToPreTransferExternalNumberView(externalPhoneNumber: String) = navigator.navigateToPreTransferExternalNumberView(externalPhoneNumber)
    override fun navigateToPreWarmTransferExternalNumberView() = navigator.navigateToPreWarmTransferExternalNumberView()
    override fun navigateToPreWarmTransferView() = navigator.navigateToPreWarmTransferView()
    override fun navigateToRootView() = navigator.navigateToRootView()
    override fun <T : Fragment> navigateToSMSContactSelectionScreen(selectSmsContactCallback: T?) where T : SelectSMSContactCallback = navigator.navigateToSMSContactSelectionScreen(selectSmsContactCallback)
    override fun <T : Fragment> navigateToSMSMultipleContactSelectionView(contact: ContactListViewModel.Contact, selectSMSContactCallback: T?) where T : SelectSMSContactCallback = navigator.navigateToSMSMultipleContactSelectionView(contact, selectSMSContactCallback)
    override fun navigateToSMSOutboundCallerIdSelectionView() = navigator.navigateToSMSOutboundCallerIdSelectionView()
    override fun navigateToWhitelistView() = navigator.navigateToWhitelistView()
}
