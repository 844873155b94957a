/*
 * Adapts AgentNavigator to tablets for call screens. Pre-call, on-call and agent-to-agent screens
 * replace the content of the activity container, while contact creation, contact selection and
 * disposition open as dialogs. Full-screen swaps are committed without back-stack entries, so
 * popping cannot undo them. Each dialog is shown through a transaction added to the back stack, so
 * popping that entry dismisses the dialog. Destinations not overridden here keep AgentNavigator's
 * behaviour.
 */
package com.jalvifen.agent.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.call.OnCallAgentToAgentFragment
import com.jalvifen.agent.agenttoagent.precall.PreCallAgentToAgentFragment
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.contact.CallContactTabletDialog
import com.jalvifen.agent.postcall.disposition.TabletDispositionListDialog
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import com.jalvifen.agent.telephone.precall.PreCallFragment

class TabletCallNavigator(
    context: AppCompatActivity,
    authorizationIntentConverter: AuthorizationIntentConverter,
    authorizationRequestCode: Int,
    private val fragmentManager: FragmentManager
) : AgentNavigator(context, authorizationIntentConverter, authorizationRequestCode, fragmentManager) {

    /**
     * On tablets the main view is the pre-call screen, the same fragment navigateToPreCallView
     * shows.
     */
    override fun navigateToMainView() {
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, PreCallFragment())
            .commit()
    }

    override fun navigateToPreCallView() {
        fragmentManager.beginTransaction()
                .replace(R.id.activity_agent_container, PreCallFragment())
                .commit()
    }

    override fun navigateToOnCallView() {
        fragmentManager.beginTransaction()
                .replace(R.id.activity_agent_container, OnCallFragment())
                .commit()
    }

    override fun navigateToCreateNewContactView() {
        // DialogFragment.show with a transaction adds the dialog and commits that transaction
        // itself, so no commit call follows; the null argument gives the dialog no fragment tag.
        CallContactTabletDialog.forSingleContact().show(
                fragmentManager
                        .beginTransaction()
                        .addToBackStack("OnCallFragment->CallContactTabletDialog"), null)
    }

    /**
     * The three contact dialogs share one back-stack name and differ only in the factory used:
     * empty, single or select contact.
     */
    override fun navigateToCreateFirstContactView() {
        CallContactTabletDialog.forEmptyContact().show(
                fragmentManager
                        .beginTransaction()
                        .addToBackStack("OnCallFragment->CallContactTabletDialog"),
                null
        )
    }

    override fun navigateToSelectContactView() {
        CallContactTabletDialog.forSelectContact().show(
            fragmentManager
                .beginTransaction()
                .addToBackStack("OnCallFragment->CallContactTabletDialog"),
            null
        )
    }

    override fun navigateToDispositionView() {
        TabletDispositionListDialog().show(
            fragmentManager
                    .beginTransaction()
                    .addToBackStack("PostCallFragment->TabletDispositionListDialog"),
            null
        )
    }

    override fun navigateToOnCallAgentToAgentView() {
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, OnCallAgentToAgentFragment())
            .commit()
    }

    override fun navigateToPreCallAgentToAgentView() {
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, PreCallAgentToAgentFragment())
            .commit()
    }
}
