/*
 * Wraps another Navigator so that the contact list can open a contact profile inside the current
 * window. Only navigateToContactProfileView does its own work: it swaps a ContactProfileFragment
 * into the agent container through the FragmentManager given at construction and records the
 * change on the back stack. Every other navigation call is forwarded unchanged, with the same
 * arguments, to the wrapped navigator. Behaviour outside the profile path is therefore whatever
 * that navigator does.
 */
package com.jalvifen.agent.contactlist

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.contact.profile.ContactProfileFragment
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectCallback
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.navigation.Navigator

/**
 * navigator receives every forwarded call. fragmentManager is used only for the profile
 * transaction, and replace needs R.id.activity_agent_container to exist in the views that
 * manager's host holds.
 */
class ContactSearchListMultiWindowNavigator(
    private val navigator: Navigator,
    private val fragmentManager: FragmentManager
) : Navigator {
    /**
     * The bundle becomes the fragment's arguments as-is, so it must already hold whatever
     * ContactProfileFragment reads from its arguments.
     */
    override fun navigateToContactProfileView(contact: Bundle) {
        val fragment = ContactProfileFragment()
        fragment.arguments = contact
        // replace removes any fragment now in the container before adding the profile. Named
        // addToBackStack lets a back press undo the transaction and restore the earlier fragment.
        // commit schedules the transaction instead of running it at once.
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, fragment)
            .addToBackStack("ContactListView->ContactProfileFragment")
            .commit()
    }

    /**
     * Back navigation is not routed through fragmentManager here; the wrapped navigator decides
     * how to go back.
     */
    override fun navigateBack() {
        navigator.navigateBack()
    }

    override fun navigateBackFromOutboundCallerIdListView() {
        navigator.navigateBackFromOutboundCallerIdListView()
    }

    override fun navigateToAgentSearchView() {
        navigator.navigateToAgentSearchView()
    }

    override fun navigateToCallHistoryRemoteFiltersView() {
        navigator.navigateToCallHistoryRemoteFiltersView()
    }

    override fun navigateToCompanyAccountView() {
        navigator.navigateToCompanyAccountView()
    }

    /**
     * The callback must be a Fragment that also implements the number selection callback. It may
     * be null and is passed through untouched together with the contact.
     */
    override fun <T> navigateToContactPhoneNumberSelect(
        contact: ContactListViewModel.Contact,
        numberSelectCallback: T?
    ) where T : Fragment, T : ContactPreCallNumberSelectCallback {
        navigator.navigateToContactPhoneNumberSelect(contact, numberSelectCallback)
    }

    override fun navigateToContactPreCallOutboundIdSelectionView() {
        navigator.navigateToContactPreCallOutboundIdSelectionView()
    }

    /**
     * The key string and the contact row are handed on unchanged; nothing here reads or checks
     * them.
     */
    override fun navigateToContactPreCallView(
        key: String,
        contact: ContactListViewModel.Contact
    ) {
        navigator.navigateToContactPreCallView(key, contact)
    }

    override fun navigateToContactSearchView() {
        navigator.navigateToContactSearchView()
    }

    override fun navigateToConversationDetails(interactionId: String) {
        navigator.navigateToConversationDetails(interactionId)
    }

    override fun navigateToCountriesListView() {
        navigator.navigateToCountriesListView()
    }

    /**
     * The country list reached from contact creation uses the same
     * Fragment-plus-SelectCountryCallback bound, and the possibly null callback is forwarded as
     * given.
     */
    override fun <T> navigateToCountriesListViewFromCreateContact(countryCallback: T?)
            where T : Fragment, T : SelectCountryCallback {
        navigator.navigateToCountriesListViewFromCreateContact(countryCallback)
    }

    /**
     * Same bound and pass-through as the create-contact variant; the two differ only in which
     * wrapped method is called.
     */
    override fun <T> navigateToCountriesListViewFromExternalNumber(countryCallback: T?)
            where T : Fragment, T : SelectCountryCallback {
        navigator.navigateToCountriesListViewFromExternalNumber(countryCallback)
    }

    override fun navigateToCreateFirstContactView() {
        navigator.navigateToCreateFirstContactView()
    }

    override fun navigateToCreateFullContact() {
        navigator.navigateToCreateFullContact()
    }

    /**
     * count is forwarded without any range check.
     */
    override fun navigateToCreateListContactView(count: Int) {
        navigator.navigateToCreateListContactView(count)
    }

    override fun navigateToCreateNewContactView() {
        navigator.navigateToCreateNewContactView()
    }

    override fun navigateToDialerView() {
        navigator.navigateToDialerView()
    }

    override fun navigateToDispositionView() {
        navigator.navigateToDispositionView()
    }

    /**
     * Although this also takes a contact Bundle, editing is not shown in this window; it goes to
     * the wrapped navigator like the rest.
     */
    override fun navigateToEditFullContact(contact: Bundle) {
        navigator.navigateToEditFullContact(contact)
    }

    override fun navigateToFeedbackView() {
        navigator.navigateToFeedbackView()
    }

    /**
     * The authorization object is passed straight through.
     */
    override fun navigateToLoginView(authorization: Authorization) {
        navigator.navigateToLoginView(authorization)
    }

    override fun navigateToMainView() {
        navigator.navigateToMainView()
    }

    /**
     * This overload forwards the tab index as given, with no range check here.
     */
    override fun navigateToMainView(selectTab: Int) {
        navigator.navigateToMainView(selectTab)
    }

    override fun navigateToNewSmsView() {
        navigator.navigateToNewSmsView()
    }

    override fun navigateToNoSmsOutboundCallerIdView() {
        navigator.navigateToNoSmsOutboundCallerIdView()
    }

    override fun navigateToOnCallAgentToAgentView() {
        navigator.navigateToOnCallAgentToAgentView()
    }

    override fun navigateToOnCallView() {
        navigator.navigateToOnCallView()
    }

    override fun navigateToOnConversation(singleConversation: SingleConversation) {
        navigator.navigateToOnConversation(singleConversation)
    }

    override fun navigateToOnTransferView() {
        navigator.navigateToOnTransferView()
    }

    override fun navigateToOutboundCallerIdListView() {
        navigator.navigateToOutboundCallerIdListView()
    }

    override fun navigateToPostCallView() {
        navigator.navigateToPostCallView()
    }

    override fun navigateToPreBlindTransferExternalNumberView() {
        navigator.navigateToPreBlindTransferExternalNumberView()
    }

    override fun navigateToPreBlindTransferView() {
        navigator.navigateToPreBlindTransferView()
    }

    override fun navigateToPreCallAgentToAgentView() {
        navigator.navigateToPreCallAgentToAgentView()
    }

    override fun navigateToPreCallView() {
        navigator.navigateToPreCallView()
    }

    override fun navigateToPreTransferAgentsListView() {
        navigator.navigateToPreTransferAgentsListView()
    }

    /**
     * The phone number string is forwarded without validation or formatting.
     */
    override fun navigateToPreTransferExternalNumberView(externalPhoneNumber: String) {
        navigator.navigateToPreTransferExternalNumberView(externalPhoneNumber)
    }

    override fun navigateToPreWarmTransferExternalNumberView() {
        navigator.navigateToPreWarmTransferExternalNumberView()
    }

    override fun navigateToPreWarmTransferView() {
        navigator.navigateToPreWarmTransferView()
    }

    override fun navigateToRootView() {
        navigator.navigateToRootView()
    }

    /**
     * The callback must be a Fragment implementing SelectSMSContactCallback; null is allowed and
     * forwarded.
     */
    override fun <T> navigateToSMSContactSelectionScreen(selectSmsContactCallback: T?)
            where T : Fragment, T : SelectSMSContactCallback {
        navigator.navigateToSMSContactSelectionScreen(selectSmsContactCallback)
    }

    /**
     * Both the contact and the possibly null callback go to the wrapped navigator unchanged.
     */
    override fun <T> navigateToSMSMultipleContactSelectionView(
        contact: ContactListViewModel.Contact,
        selectSMSContactCallback: T?
    ) where T : Fragment, T : SelectSMSContactCallback {
        navigator.navigateToSMSMultipleContactSelectionView(contact, selectSMSContactCallback)
    }

    override fun navigateToSMSOutboundCallerIdSelectionView() {
        navigator.navigateToSMSOutboundCallerIdSelectionView()
    }

    override fun navigateToSelectContactView() {
        navigator.navigateToSelectContactView()
    }

    /**
     * The last forwarded call; like the others, it adds nothing to fragmentManager's back stack.
     */
    override fun navigateToWhitelistView() {
        navigator.navigateToWhitelistView()
    }

}
