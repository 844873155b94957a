/*
 * Specializes AgentNavigator so that main, pre-call and on-call destinations, including the
 * agent-to-agent ones, replace the fragment in the shared container instead of starting
 * CallActivity. Every other destination is inherited unchanged. None of these overrides adds a
 * back-stack entry, so navigateBack after them finishes the activity unless entries were already
 * stacked. The same fragmentManager is passed to the superclass and kept here as well.
 */
package com.jalvifen.agent.navigation

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.jalvifen.agent.R
import com.jalvifen.agent.agenttoagent.call.OnCallAgentToAgentFragment
import com.jalvifen.agent.agenttoagent.precall.PreCallAgentToAgentFragment
import com.jalvifen.agent.authorization.AuthorizationIntentConverter
import com.jalvifen.agent.telephone.oncall.OnCallFragment
import com.jalvifen.agent.telephone.precall.PreCallFragment

class CallNavigator(context: AppCompatActivity,
                    authorizationIntentConverter: AuthorizationIntentConverter,
                    authorizationRequestCode: Int,
                    private val fragmentManager: FragmentManager) :
        AgentNavigator(context, authorizationIntentConverter, authorizationRequestCode, fragmentManager) {

    /**
     * Here the main view is the pre-call screen, the same as navigateToPreCallView.
     * navigateToMainView(selectTab) is not overridden, so it still clears the stack and shows
     * MainScreenFragment.
     */
    override fun navigateToMainView() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, PreCallFragment())
                .commit()
    }

    override fun navigateToPreCallView() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, PreCallFragment())
                .commit()
    }

    override fun navigateToOnCallView() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, OnCallFragment())
                .commit()
    }

    /**
     * The agent-to-agent screens use dedicated fragments in place of the boolean Intent extra that
     * the superclass sets.
     */
    override fun navigateToOnCallAgentToAgentView() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, OnCallAgentToAgentFragment())
                .commit()
    }

    override fun navigateToPreCallAgentToAgentView() {
        fragmentManager
                .beginTransaction()
                .replace(R.id.activity_agent_container, PreCallAgentToAgentFragment())
                .commit()
    }
}
