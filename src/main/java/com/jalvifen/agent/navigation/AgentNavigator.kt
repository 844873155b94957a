/*
 * Implements Navigator by swapping fragments in the container R.id.activity_agent_container of one
 * activity, starting CallActivity or DialerActivity for call screens, and launching the login flow
 * for a result. Most screens are shown with replace. Those given a back-stack name can be undone
 * by navigateBack, which pops one entry and finishes the activity once the stack is empty. Screens
 * that hand a choice back to their caller get that caller as target fragment before the
 * transaction is committed. Arguments travel in a Bundle set on the new fragment before commit, so
 * they are kept when the FragmentManager recreates it.
 */
package com.jalvifen.agent.navigation

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.search.AgentSearchListFragment
import com.jalvifen.agent.authorization.Authorization
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.authorization.CompanyAccountFragment
import com.jalvifen.agent.authorization.whitelist.WhitelistFragment
import com.jalvifen.agent.contact.create.CreateContactFragment
import com.jalvifen.agent.contact.create.detailedcontact.CreateFullContactFragment
import com.jalvifen.agent.contact.edit.EditFullContactFragment
import com.jalvifen.agent.contact.list.SelectContactFragment
import com.jalvifen.agent.contact.profile.ContactProfileFragment
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.search.ContactSearchListFragment
import com.jalvifen.agent.contactprecall.ContactPreCallFragment
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectCallback
import com.jalvifen.agent.contactprecall.numberselection.ContactPreCallNumberSelectFragment
import com.jalvifen.agent.contactprecall.outboundidselection.ContactPreCallOutboundCallerIdSelectionFragment
import com.jalvifen.agent.conversations.SelectSMSContactCallback
import com.jalvifen.agent.conversations.contactselection.SMSContactSelectionFragment
import com.jalvifen.agent.conversations.conversationdetails.ConversationDetailsFragment
import com.jalvifen.agent.conversations.models.SingleConversation
import com.jalvifen.agent.conversations.newsms.NewSmsFragment
import com.jalvifen.agent.conversations.newsms.SMSMultipleContactSelectionNumberFragment
import com.jalvifen.agent.conversations.newsms.SMSOutboundCallerIdSelectionFragment
import com.jalvifen.agent.conversations.newsms.nosmsoutboundcallerid.NoSmsOutboundCallerIdFragment
import com.jalvifen.agent.conversations.onconversation.OnConversationFragment
import com.jalvifen.agent.country.CountriesListFragment
import com.jalvifen.agent.country.SelectCountryCallback
import com.jalvifen.agent.feedback.FeedbackFragment
import com.jalvifen.agent.history.remote.filters.CallHistoryRemoteFiltersFragment
import com.jalvifen.agent.mainscreen.MainScreenFragment
import com.jalvifen.agent.postcall.PostCallFragment
import com.jalvifen.agent.postcall.disposition.DispositionListFragment
import com.jalvifen.agent.telephone.CallActivity
import com.jalvifen.agent.telephone.dialer.DialerActivity
import com.jalvifen.agent.telephone.dialer.outboundcalleridlist.OutboundCallerIdListFragment
import com.jalvifen.agent.telephone.transfer.OnTransferFragment
import com.jalvifen.agent.transfer.externalnumber.ExternalNumberFragment
import com.jalvifen.agent.transfer.pretransfer.PreTransferFragment

/**
 * Open, and its overrides stay open, so a subclass can change single destinations and inherit the
 * rest. Every fragment transaction goes through the injected fragmentManager. context is used only
 * to build Intents and to start or finish activities.
 */
open class AgentNavigator(private val context: AppCompatActivity,
                          private val authorizationIntentConverter: AuthorizationIntentConverter,
                          private val authorizationRequestCode: Int,
                          private val fragmentManager: FragmentManager) : Navigator {

    companion object {
        /**
         * Used both by show and by findFragmentByTag below, so the dismiss path finds the dialog
         * that was shown. Changing one use without the other leaves the dialog open.
         */
        private const val outboundCallerIdListTag = "DialerFragment->OutboundCallerIdListFragment"
    }

    /**
     * With an empty back stack, the whitelist screen replaces the container content. Otherwise the
     * top entry is popped and no whitelist fragment is created, so the caller returns to whatever
     * lies beneath the current screen.
     */
    override fun navigateToWhitelistView() {
        if (fragmentManager.backStackEntryCount == 0)
            fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, WhitelistFragment())
                .commit()
        else
            fragmentManager.popBackStack()
    }

    /**
     * Same rule as navigateToWhitelistView: replace only when nothing is on the back stack, else
     * pop one entry.
     */
    override fun navigateToCompanyAccountView() {
        if (fragmentManager.backStackEntryCount == 0)
            fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, CompanyAccountFragment())
                .commit()
        else
            fragmentManager.popBackStack()
    }

    /**
     * Replaced without a back-stack entry, so no pop undoes this change. Any entries already on
     * the stack stay there.
     */
    override fun navigateToMainView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, MainScreenFragment())
            .commit()
    }

    override fun navigateToMainView(selectTab: Int) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and the Immediate variant
        // does so before the replace is queued. The new main screen therefore starts with an empty
        // stack, and navigateBack from it finishes the activity.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, MainScreenFragment.withTabId(selectTab))
            .commit()
    }

    /**
     * The three create-contact methods differ only in the CreateContactFragment factory they call,
     * and all three share one back-stack name.
     */
    override fun navigateToCreateFirstContactView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, CreateContactFragment.forEmptyContact())
            .addToBackStack("OnCallFragment->CreateContactFragment")
            .commit()
    }

    override fun navigateToCreateNewContactView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, CreateContactFragment.forSingleContact())
            .addToBackStack("OnCallFragment->CreateContactFragment")
            .commit()
    }

    /**
     * count is passed straight to forMultipleContact, with no range check here.
     */
    override fun navigateToCreateListContactView(count: Int) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, CreateContactFragment.forMultipleContact(count))
            .addToBackStack("OnCallFragment->CreateContactFragment")
            .commit()
    }

    override fun navigateToContactProfileView(contact: Bundle) {
        val contactProfileFragment = ContactProfileFragment()
        // The caller's Bundle becomes the fragment's arguments as it is, so the caller must supply
        // whatever keys ContactProfileFragment reads.
        contactProfileFragment.arguments = contact

        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, contactProfileFragment)
            .addToBackStack("ContactListView->ContactProfileFragment")
            .commit()
    }

    override fun navigateToSelectContactView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, SelectContactFragment())
            .addToBackStack("OnCallFragment->SelectContactFragment")
            .commit()
    }

    /**
     * Pre-call and on-call both start CallActivity with an identical plain Intent, so this Intent
     * does not choose between the two screens. CallNavigator overrides both to swap fragments
     * instead.
     */
    override fun navigateToPreCallView() {
        context.startActivity(Intent(context, CallActivity::class.java))
    }

    override fun navigateToOnCallView() {
        context.startActivity(Intent(context, CallActivity::class.java))
    }

    override fun navigateToOnCallAgentToAgentView() {
        val intent = Intent(context, CallActivity::class.java)
        // The agent-to-agent variants add this boolean extra set to true. The pre-call and on-call
        // agent-to-agent Intents are otherwise identical.
        intent.putExtra("com.jalvifen.agent.extra.IS_AGENT_TO_AGENT_CALL", true)
        context.startActivity(intent)
    }

    override fun navigateToPreCallAgentToAgentView() {
        val intent = Intent(context, CallActivity::class.java)
        intent.putExtra("com.jalvifen.agent.extra.IS_AGENT_TO_AGENT_CALL", true)
        context.startActivity(intent)
    }

    /**
     * Replaces the current screen without a back-stack entry, so no pop returns to it.
     */
    override fun navigateToNewSmsView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, NewSmsFragment())
            .commit()
    }

    override fun <T> navigateToSMSContactSelectionScreen(selectSmsContactCallback: T?) where T : Fragment,
                                                                                            T : SelectSMSContactCallback {
        val contactSelection = SMSContactSelectionFragment()
        // The bounds T : Fragment and T : SelectSMSContactCallback let the caller serve as target
        // fragment, so the selection screen can report back to it. With null, no target is set.
        // The request code is always 0.
        if (selectSmsContactCallback != null)
            contactSelection.setTargetFragment(selectSmsContactCallback, 0)

        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, contactSelection)
            .addToBackStack("NewSmsFragment->SMSContactSelectionFragment")
            .commit()
    }

    override fun navigateToSMSOutboundCallerIdSelectionView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, SMSOutboundCallerIdSelectionFragment())
            .addToBackStack("NewSmsFragment->SMSOutboundCallerIdSelectionFragment")
            .commit()
    }

    override fun <T> navigateToSMSMultipleContactSelectionView(contact: ContactListViewModel.Contact,
                                                               selectSMSContactCallback: T?) where T : Fragment,
                                                                                                  T : SelectSMSContactCallback {

        // Follows the same target-fragment pattern as the single selection. withArgs packs contact
        // into the new fragment's arguments.
        val smsMultipleContactFragment = SMSMultipleContactSelectionNumberFragment.withArgs(contact)
        if (selectSMSContactCallback != null)
            smsMultipleContactFragment.setTargetFragment(selectSMSContactCallback, 0)

        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, smsMultipleContactFragment)
            .addToBackStack("SMSContactSelectionFragment->SMSMultipleContactSelectionNumberFragment")
            .commit()
    }

    override fun navigateToNoSmsOutboundCallerIdView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, NoSmsOutboundCallerIdFragment())
            .addToBackStack("ConversationsTabFragment->NoSmsOutboundCallerIdFragment")
            .commit()
    }

    /**
     * Committed without a back-stack entry, so back from the conversation pops whatever entry was
     * already on top, or finishes the activity when there is none.
     */
    override fun navigateToOnConversation(singleConversation: SingleConversation) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, OnConversationFragment.withArgs(singleConversation))
            .commit()
    }

    override fun navigateToConversationDetails(interactionId: String) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, ConversationDetailsFragment.withArgs(interactionId))
            .addToBackStack("OnConversationFragment->ConversationDetailsFragment")
            .commit()
    }

    override fun navigateToDialerView() {
        // The dialer runs as a separate activity, so this activity's fragment stack is left as it
        // is.
        context.startActivity(Intent(context, DialerActivity::class.java))
    }

    override fun navigateToDispositionView() {
        // Pushed onto the back stack, so navigateBack returns to the screen shown before it.
        // PostCallFragment below, by contrast, is committed without an entry.
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, DispositionListFragment())
            .addToBackStack("PostCallFragment->DispositionListFragment")
            .commit()
    }

    override fun navigateToPostCallView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, PostCallFragment())
            .commit()
    }

    override fun navigateToOutboundCallerIdListView() {
        // Shown as a dialog under the shared tag. It is not placed in the container, and no
        // back-stack entry is added here.
        OutboundCallerIdListFragment().show(fragmentManager, outboundCallerIdListTag)
    }

    override fun navigateBackFromOutboundCallerIdListView() {
        // Looks up the dialog by tag. The safe cast makes the dismiss a no-op when no dialog is
        // shown or the tag belongs to a fragment of another type.
        val outboundCallerIdListFragment = fragmentManager.findFragmentByTag(outboundCallerIdListTag)
        (outboundCallerIdListFragment as? OutboundCallerIdListFragment)?.dismiss()
    }

    override fun navigateToFeedbackView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, FeedbackFragment())
            .addToBackStack("AgentAccountFragment->FeedbackFragment")
            .commit()
    }

    override fun navigateToContactSearchView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, ContactSearchListFragment())
            .addToBackStack("ContactListFragment->ContactSearchListFragment")
            .commit()
    }

    override fun navigateToCountriesListView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, CountriesListFragment())
            .addToBackStack("DialerFragment->CountriesListFragment")
            .commit()
    }

    override fun <T> navigateToCountriesListViewFromCreateContact(countryCallback: T?) where T : Fragment,
                                                                                             T : SelectCountryCallback {
        // Uses add instead of replace, so the calling fragment stays in the container beneath the
        // list and keeps its view while it waits for the country callback. Popping the entry
        // removes only the list.
        val countriesList = CountriesListFragment()
        if (countryCallback != null)
            countriesList.setTargetFragment(countryCallback, 0)

        fragmentManager
            .beginTransaction()
            .add(R.id.activity_agent_container, countriesList)
            .addToBackStack("CreateFullContactFragment->CountriesListFragment")
            .commit()
    }

    override fun <T> navigateToCountriesListViewFromExternalNumber(countryCallback: T?) where T : Fragment,
                                                                                              T : SelectCountryCallback {
        // Same as the create-contact variant except for the back-stack name.
        val countriesList = CountriesListFragment()
        if (countryCallback != null)
            countriesList.setTargetFragment(countryCallback, 0)

        fragmentManager
            .beginTransaction()
            .add(R.id.activity_agent_container, countriesList)
            .addToBackStack("ExternalNumberFragment->CountriesListFragment")
            .commit()
    }

    override fun navigateToLoginView(authorization: Authorization) {
        // The request code lets the activity match the login result when it comes back. The Intent
        // itself is built by authorizationIntentConverter from authorization.
        context.startActivityForResult(
                authorizationIntentConverter.convert(authorization),
                authorizationRequestCode)
    }

    override fun navigateToCreateFullContact() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, CreateFullContactFragment())
            .addToBackStack("ContactListFragment->CreateFullContactFragment")
            .commit()
    }

    override fun navigateToEditFullContact(contact: Bundle) {
        val editFullContactFragment = EditFullContactFragment()
        // Same Bundle rule as the profile screen: the caller's keys pass through unchanged.
        editFullContactFragment.arguments = contact

        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, editFullContactFragment)
            .addToBackStack("ContactProfileFragment->EditFullContactFragment")
            .commit()
    }

    override fun navigateToPreWarmTransferView() {
        // Warm and blind pre-transfer differ only in the IS_BLIND_TRANSFER flag. Both go through
        // navigateToPreTransferView, which adds no back-stack entry.
        val preTransferFragment = PreTransferFragment()
        val bundle = Bundle()
        bundle.putBoolean("IS_BLIND_TRANSFER", false)
        preTransferFragment.arguments = bundle

        navigateToPreTransferView(preTransferFragment)
    }

    override fun navigateToPreBlindTransferView() {
        val preTransferFragment = PreTransferFragment()
        val bundle = Bundle()
        bundle.putBoolean("IS_BLIND_TRANSFER", true)
        preTransferFragment.arguments = bundle

        navigateToPreTransferView(preTransferFragment)
    }

    override fun navigateToOnTransferView() {
        // Committed without a back-stack entry, so the screen shown before the transfer cannot be
        // restored by a pop.
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, OnTransferFragment())
            .commit()
    }

    override fun navigateToPreTransferAgentsListView() {
        // Sets AGENTS_TAB but no IS_BLIND_TRANSFER key. It commits directly rather than through
        // navigateToPreTransferView, with the same replace and no back-stack entry.
        val bundle = Bundle()
        bundle.putBoolean("AGENTS_TAB", true)
        val preTransferFragment = PreTransferFragment()
        preTransferFragment.arguments = bundle
        fragmentManager.beginTransaction().replace(R.id.activity_agent_container, preTransferFragment).commit()
    }

    override fun navigateToPreBlindTransferExternalNumberView() {
        // The blind and warm external-number methods build the flag Bundle themselves and pass the
        // fragment to the private overload below.
        val bundle = Bundle()
        bundle.putBoolean("IS_BLIND_TRANSFER", true)
        val externalNumber = ExternalNumberFragment()
        externalNumber.arguments = bundle

        navigateToPreTransferExternalNumberView(externalNumber)
    }

    override fun navigateToPreWarmTransferExternalNumberView() {
        val bundle = Bundle()
        bundle.putBoolean("IS_BLIND_TRANSFER", false)
        val externalNumber = ExternalNumberFragment()
        externalNumber.arguments = bundle

        navigateToPreTransferExternalNumberView(externalNumber)
    }

    /**
     * This public overload takes a number and builds the fragment through withPhoneNumber, with no
     * blind-transfer flag set here.
     */
    override fun navigateToPreTransferExternalNumberView(externalPhoneNumber: String) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, ExternalNumberFragment.withPhoneNumber(externalPhoneNumber))
            .commit()
    }

    override fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact) {
        val bundle = Bundle()
        // The caller chooses key, and the contact is stored under it, so ContactPreCallFragment
        // can only find the contact under that same key.
        bundle.putParcelable(key, contact)
        val contactPreCallFragment = ContactPreCallFragment()
        contactPreCallFragment.arguments = bundle
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, contactPreCallFragment)
            .addToBackStack("ContactListView->ContactPreCallFragment")
            .commit()
    }

    override fun <T> navigateToContactPhoneNumberSelect(contact: ContactListViewModel.Contact,
                                                        numberSelectCallback: T?) where T : Fragment,
                                                                                        T : ContactPreCallNumberSelectCallback {
        // Same target-fragment pattern as the SMS selection screens. With a null callback, the
        // number screen has no target to report to.
        val contactPreCallNumberSelectFragment = ContactPreCallNumberSelectFragment.withContact(contact)
        if (numberSelectCallback != null)
            contactPreCallNumberSelectFragment.setTargetFragment(numberSelectCallback, 0)
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, contactPreCallNumberSelectFragment)
            .addToBackStack("ContactPreCallFragment->ContactPreCallNumberFragment")
            .commit()
    }

    override fun navigateToContactPreCallOutboundIdSelectionView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, ContactPreCallOutboundCallerIdSelectionFragment())
            .addToBackStack("ContactPreCallFragment->ContactPreCallOutboundIdSelectionFragment")
            .commit()
    }

    override fun navigateToAgentSearchView() {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, AgentSearchListFragment())
            .addToBackStack("AgentListFragment->AgentSearchListFragment")
            .commit()
    }

    override fun navigateToCallHistoryRemoteFiltersView() {
        // Shown as a dialog under a literal tag rather than placed in the container, so it adds no
        // back-stack entry here.
        CallHistoryRemoteFiltersFragment().show(fragmentManager, "CallHistoryRemoteTabsFragment->CallHistoryRemoteFiltersFragment")
    }

    override fun navigateBack() {
        // The activity finishes only once nothing is left to pop. popBackStack is asynchronous, so
        // the previous screen appears after pending transactions run.
        when (fragmentManager.backStackEntryCount) {
            0 -> context.finish()
            else -> fragmentManager.popBackStack()
        }
    }

    override fun navigateToRootView() {
        // Pops the first entry and everything above it, restoring the state before any back-stack
        // transaction. It expects at least one entry, because entry 0 is read without a check.
        val entry = fragmentManager.getBackStackEntryAt(0)
        fragmentManager.popBackStack(entry.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Shared by the warm and blind pre-transfer methods. The fragment already carries its flag
     * Bundle, and no back-stack entry is added.
     */
    private fun navigateToPreTransferView(preTransferFragment: PreTransferFragment) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, preTransferFragment)
            .commit()
    }

    /**
     * Shared by the blind and warm external-number methods. Like the public overload, it adds no
     * back-stack entry.
     */
    private fun navigateToPreTransferExternalNumberView(externalNumberFragment: ExternalNumberFragment) {
        fragmentManager
            .beginTransaction()
            .replace(R.id.activity_agent_container, externalNumberFragment)
            .commit()
    }
}
