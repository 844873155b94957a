/*
 * Hosts the dialer screen and places a call when it is launched, or launched again, with a tel or
 * td+tel URI holding a plain number. On phones it uses a dialer-specific navigator, while tablets
 * keep the base navigator and open the main view before the dialer. The call listener is
 * registered only while the activity is resumed.
 */
package com.jalvifen.agent.telephone.dialer

import android.content.Intent
import android.os.Bundle
import com.jalvifen.agent.BaseActivity
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.databinding.ActivityContainerBinding
import com.jalvifen.agent.navigation.Navigator
import com.jalvifen.agent.navigation.PhoneDialerNavigator
import com.jalvifen.agent.telephone.OnCallNavigatorPresenter
import java.util.regex.Pattern

class DialerActivity : BaseActivity() {

    private val listener by lazy {
        OnCallNavigatorPresenter(navigator, mainDispatcher)
    }

    override val navigator: Navigator by lazy {
        if (deviceConfigurationProvider.isTablet()) {
            super.navigator
        } else {
            PhoneDialerNavigator(
                this,
                (applicationContext as DependencyManager).authorizationIntentConverter,
                AUTHORIZATION_REQUEST_CODE,
                supportFragmentManager,
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        dialNumber(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs only on first creation, so a rotation or a restore neither redials nor stacks the
        // views again.
        if (savedInstanceState == null) {
            dialNumber(intent)
            if (deviceConfigurationProvider.isTablet()) {
                navigator.navigateToMainView()
            }
            navigator.navigateToDialerView()
        }
    }

    override fun onResume() {
        super.onResume()
        telephoneManager.registerListener(listener)
    }

    override fun onPause() {
        telephoneManager.unregisterListener(listener)
        super.onPause()
    }

    private fun dialNumber(intent: Intent?) {
        val scheme = intent?.data?.scheme
        val schemeSpecificPart = intent?.data?.schemeSpecificPart.orEmpty()
        // Accepts only an optional leading plus followed by digits, spaces and dashes, e.g. "+1
        // 212-555" matches and "555abc" does not. The untrimmed text is what gets dialed.
        val matcher = Pattern.compile("^(\\+?[\\d\\s-]+)$").matcher(schemeSpecificPart.trim())

        val isTelIntent = (scheme == "tel" || scheme == "td+tel") && matcher.find()

        if (isTelIntent) {
            telephoneManager.dial(schemeSpecificPart)
        }
    }
}
