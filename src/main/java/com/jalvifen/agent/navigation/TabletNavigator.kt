/*
 * Opens the app's screens on tablets by driving the activity's FragmentManager directly. Dialogs
 * (dialer, feedback, pre-call, remote filters) get a back-stack entry and an uncommitted
 * transaction passed to show, so Back dismisses them. The two search views replace whatever is in
 * the list pane and push a back-stack entry, so Back restores the prior list. The contact profile
 * replaces the detail pane with no back-stack entry, so each new profile simply takes the old
 * one's place.
 */
package com.jalvifen.agent.navigation

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.search.AgentSearchListFragment
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.contact.profile.ContactProfileFragment
import com.jalvifen.agent.contactlist.ContactListViewModel
import com.jalvifen.agent.contactlist.search.ContactSearchListFragment
import com.jalvifen.agent.contactprecall.TabletContactPreCallDialog
import com.jalvifen.agent.feedback.TabletFeedbackDialog
import com.jalvifen.agent.history.remote.filters.TabletCallHistoryRemoteFiltersDialog
import com.jalvifen.agent.telephone.dialer.TabletDialerDialog

class TabletNavigator(context: AppCompatActivity,
                      authorizationIntentConverter: AuthorizationIntentConverter,
                      authorizationRequestCode: Int,
                      private val fragmentManager: FragmentManager) :
        AgentNavigator(context, authorizationIntentConverter, authorizationRequestCode, fragmentManager) {

    override fun navigateToDialerView() {
        val dialogPhoneDialer = TabletDialerDialog()
        // The back-stack name only labels the entry for debugging and popping by name; show is
        // handed the transaction uncommitted, with a null tag.
        val transaction = fragmentManager.beginTransaction().addToBackStack("MainScreenFragment->TabletDialerDialog")
        dialogPhoneDialer.show(transaction, null)
    }

    override fun navigateToFeedbackView() {
        val dialogSubmitFeedback = TabletFeedbackDialog()
        val transaction = fragmentManager.beginTransaction().addToBackStack("MainScreenFragment->TabletFeedbackDialog")
        dialogSubmitFeedback.show(transaction, null)
    }

    override fun navigateToContactSearchView() {
        fragmentManager.beginTransaction()
                .replace(R.id.listContainer, ContactSearchListFragment())
                .addToBackStack("ContactListFragment->ContactSearchListFragment")
                .commit()
    }

    override fun navigateToContactProfileView(contact: Bundle) {
        val contactProfileFragment = ContactProfileFragment()
        // The caller's bundle becomes the fragment's arguments as is, so any keys the profile
        // screen reads must already be in it.
        contactProfileFragment.arguments = contact
        // Without addToBackStack, Back leaves the detail pane as is rather than stepping through
        // earlier profiles.
        fragmentManager.beginTransaction()
                .replace(R.id.detailContainer, contactProfileFragment)
                .commit()
    }

    override fun navigateToContactPreCallView(key: String, contact: ContactListViewModel.Contact) {
        val arguments = Bundle()
        // The caller picks the key, so it must match the key the pre-call dialog reads the contact
        // back with.
        arguments.putParcelable(key, contact)
        val dialog = TabletContactPreCallDialog()
        dialog.arguments = arguments
        val transaction = fragmentManager.beginTransaction().addToBackStack("ContactListView->ContactPreCallFragment")
        dialog.show(transaction, null)
    }

    override fun navigateToAgentSearchView() {
        fragmentManager.beginTransaction()
                .replace(R.id.listContainer, AgentSearchListFragment())
                .addToBackStack("AgentListFragment->AgentSearchListFragment")
                .commit()
    }

    override fun navigateToCallHistoryRemoteFiltersView() {
        val frag = TabletCallHistoryRemoteFiltersDialog()
        val transaction = fragmentManager.beginTransaction().addToBackStack("CallHistoryRemoteTabsFragment->CallHistoryRemoteFiltersFragment")
        frag.show(transaction, null)
    }
}
