/*
 * Narrows AgentNavigator so that both the main view and the dialer view show a fresh
 * DialerFragment in the activity container; all other destinations keep AgentNavigator's
 * behaviour.
 */
package com.jalvifen.agent.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.telephone.dialer.DialerFragment

class PhoneDialerNavigator(
    context: AppCompatActivity,
    authorizationIntentConverter: AuthorizationIntentConverter,
    authorizationRequestCode: Int,
    private val fragmentManager: FragmentManager
) :
    AgentNavigator(context, authorizationIntentConverter, authorizationRequestCode, fragmentManager) {
    /**
     * The replacement is not added to the back stack, so back navigation cannot restore the
     * fragment it removes.
     */
    override fun navigateToMainView() {
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, DialerFragment())
            .commit()
    }
    override fun navigateToDialerView() {
        fragmentManager.beginTransaction()
            .replace(R.id.activity_agent_container, DialerFragment())
            .commit()
    }
}
