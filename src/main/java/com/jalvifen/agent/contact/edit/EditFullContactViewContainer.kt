package com.jalvifen.agent.contact.edit

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

/**
 * Supplies the dependencies for the edit contact screen.
 */
interface EditFullContactViewContainer {

    /**
     * Returns the navigation handler
     */
    val navigator: Navigator

    /**
     * Returns the contact manager
     */
    val contactManager: ContactManager

    /**
     * Returns the main thread Dispatcher
     */
    val mainDispatcher: Dispatcher

    /**
     * Returns the Agent Manager
     */
    val agentManager: AgentManager

    /**
     * Returns the back button
     */
    val backButton: BackButton

}
