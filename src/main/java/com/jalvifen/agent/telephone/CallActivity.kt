/*
 * Activity that shows the call flow. It picks a tablet or phone navigator by device type and
 * accepts the call when the intent carries the accept action. It then opens the agent-to-agent or
 * the regular pre-call screen. Later intents delivered to the running activity only trigger the
 * accept check.
 */
package com.jalvifen.agent.telephone

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.jalvifen.agent.BaseActivity
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.databinding.ActivityContainerBinding
import com.jalvifen.agent.navigation.CallNavigator
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.TabletCallNavigator

class CallActivity : BaseActivity() {

    /**
     * Chosen once, on first access, by device type. Both branches pass the same converter and the
     * same AUTHORIZATION_REQUEST_CODE.
     */
    override val navigator: Navigator by lazy {
        if (deviceConfigurationProvider.isTablet()) {
            val authorizationIntentConverter = (applicationContext as DependencyManager).authorizationIntentConverter
            TabletCallNavigator(
                this, authorizationIntentConverter, AUTHORIZATION_REQUEST_CODE, supportFragmentManager
            )
        } else {
            val authorizationIntentConverter = (applicationContext as DependencyManager).authorizationIntentConverter
            CallNavigator(
                this, authorizationIntentConverter, AUTHORIZATION_REQUEST_CODE, supportFragmentManager
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These screen-on and show-when-locked window flags are only added below O_MR1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }

        // Only on a fresh start, so a recreated activity does not accept again or push a second
        // pre-call screen.
        if (savedInstanceState == null) {
            acceptCall(intent)
            selectPreCallScreen(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent may accept the call but never changes the shown screen.
        acceptCall(intent)
    }

    private fun acceptCall(intent: Intent?) {
        if (intent?.action == ACTION_ACCEPT_CALL) {
            telephoneManager.accept()
        }
    }

    private fun selectPreCallScreen(intent: Intent?) {
        val bundle = intent?.extras
        // A null intent, no extras or a missing extra all fall through to the regular pre-call
        // view.
        if (bundle?.getBoolean(EXTRA_IS_AGENT_TO_AGENT_CALL) == true) {
            navigator.navigateToPreCallAgentToAgentView()
        } else {
            navigator.navigateToPreCallView()
        }
    }

    companion object {
        const val ACTION_ACCEPT_CALL = "com.jalvifen.action.ACCEPT_CALL"
        const val EXTRA_IS_AGENT_TO_AGENT_CALL = "com.jalvifen.agent.extra.IS_AGENT_TO_AGENT_CALL"
    }
}
