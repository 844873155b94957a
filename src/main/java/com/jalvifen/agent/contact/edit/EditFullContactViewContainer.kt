package com.jalvifen.agent.contact.edit

import com.jalvifen.agent.account.AgentManager
import com.jalvifen.agent.contact.ContactManager
import com.jalvifen.agent.navigation.BackButton
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.state.Dispatcher

/**
 * Supplies the dependencies for the edit contact screen. The navigator and agent manager may be
 * absent, so callers must handle null.
 */
internal interface EditFullContactViewContainer {

    /**
     * Returns the navigation handler
     */
    fun getNavigator(): Navigator?

    /**
     * Returns the contact manager
     */
    fun getContactManager(): ContactManager

    /**
     * Returns the main thread Dispatcher
     */
    fun getMainDispatcher(): Dispatcher

    /**
     * Returns the Agent Manager
     */
    fun getAgentManager(): AgentManager?

    /**
     * Returns the back button
     */
    fun getBackButton(): BackButton

}
