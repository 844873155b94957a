/*
 * Lists the dispatcher, navigator and post-call manager that an implementer must supply to the
 * disposition list screen.
 */
package com.jalvifen.agent.postcall.disposition

import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.postcall.PostCallManager
import com.jalvifen.agent.state.Dispatcher

interface DispositionListViewContainer {
    val mainDispatcher: Dispatcher
    val navigator: Navigator
    val postCallManager: PostCallManager
}
