/*
 * Declares every destination the agent app can move to, one method per screen or dialog, plus back
 * and root navigation. Each implementation decides where a destination appears. The tablet call
 * and phone dialer navigators replace the activity container's content or show dialogs.
 * TabletDialogNavigator wraps another Navigator: it shows some destinations inside its dialog
 * container and forwards the rest. Callers depend only on this interface, so the same call can
 * open a full screen or a dialog depending on the implementation supplied.
 */
package com.jalvifen.agent.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectCallback
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.country.SelectCountryCallback

interface Navigator {
    fun navigateToMainView()
    fun navigateToMainView(selectTab: Int)
    fun navigateToPreCallAgentToAgentView()
    fun navigateToPreTransferExternalNumberView(externalPhoneNumber: String)
    fun navigateToOnCallAgentToAgentView()
    fun navigateToPreCallView()
    fun navigateToWhitelistView()
    fun navigateToOnCallView()
    fun navigateToCompanyAccountView()
    fun navigateToPostCallView()
    fun navigateToFeedbackView()
    fun navigateToDialerView()
    fun navigateToCountriesListView()
    /**
     * Generic over T so that a given callback must be both a Fragment and a SelectCountryCallback.
     * The null default lets callers open the list with no result receiver, and overriding
     * implementations inherit that default without restating it.
     */
    fun <T> navigateToCountriesListViewFromCreateContact(countryCallback: T? = null) where T : Fragment, T : SelectCountryCallback
    fun <T> navigateToCountriesListViewFromExternalNumber(countryCallback: T? = null) where T : Fragment, T : SelectCountryCallback
    fun navigateToLoginView(authorization: Authorization)
    /**
     * Takes the contact whose numbers are offered; numberSelectCallback, when given, must be a
     * Fragment that also implements ContactPreCallNumberSelectCallback.
     */
    fun <T> navigateToContactPhoneNumberSelect(
            contact: ContactListViewModel.Contact,
            numberSelectCallback: T? = null
    ) where T : Fragment, T : ContactPreCallNumberSelectCallback

    fun navigateToPreBlindTransferExternalNumberView()
    fun navigateToPreBlindTransferView()
    fun navigateToOnTransferView()
    fun navigateToPreTransferAgentsListView()
    fun navigateToDispositionView()
    /**
     * The contact arrives already packed in a Bundle, unlike navigateToContactPreCallView, which
     * takes the Contact and a key.
     */
    fun navigateToContactProfileView(contact: Bundle)
    fun navigateToCreateFullContact()
    fun navigateToEditFullContact(contact: Bundle)
    fun navigateToPreWarmTransferExternalNumberView()
    fun navigateToPreWarmTransferView()
    fun navigateToOutboundCallerIdListView()
    /**
     * TabletDialogNavigator implements this as a plain navigateBack, so there it pops the dialog's
     * back stack first.
     */
    fun navigateBackFromOutboundCallerIdListView()
    fun navigateToContactSearchView()
    fun navigateToCreateFirstContactView()
    fun navigateToCreateNewContactView()
    fun navigateToOnConversation(singleConversation: SingleConversation)
    fun <T> navigateToSMSContactSelectionScreen(selectSmsContactCallback: T? = null) where T : Fragment, T : SelectSMSContactCallback
    fun navigateToConversationDetails(interactionId: String)
    fun navigateToNoSmsOutboundCallerIdView()
    fun navigateToNewSmsView()
    fun <T> navigateToSMSMultipleContactSelectionView(contact: ContactListViewModel.Contact, selectSMSContactCallback: T? = null) where T : Fragment, T : SelectSMSContactCallback
    /**
     * In TabletDialogNavigator this pops that navigator's own fragment back stack before deferring
     * to the wrapped navigator.
     */
    fun navigateBack()
    fun navigateToRootView()
    fun navigateToAgentSearchView()
    fun navigateToCallHistoryRemoteFiltersView()
    fun navigateToCreateListContactView(count: Int)
    /**
     * key is the argument name under which TabletDialogNavigator stores the contact in the new
     * fragment's Bundle, so it must match what the receiving screen reads.
     */
    fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact)
    fun navigateToContactPreCallOutboundIdSelectionView()
    fun navigateToSelectContactView()
    fun navigateToSMSOutboundCallerIdSelectionView()
}
