/*
 * Inflates the container layout and, on a fresh start only, records the requested main tab before
 * navigating to the company account view. While the activity is resumed, a call listener built
 * from the navigator and main dispatcher is registered with the telephone manager. Later intents
 * update only the target tab.
 */
package com.jalvifen.agent

import android.content.Intent
import android.os.Bundle
import com.jalvifen.agent.databinding.ActivityContainerBinding
import com.jalvifen.agent.mainscreen.MainScreenTab
import com.jalvifen.agent.telephone.OnCallNavigatorPresenter

class AgentActivity : BaseActivity() {

    /**
     * Lazy, so the same instance is registered and unregistered.
     */
    private val listener: OnCallNavigatorPresenter by lazy {
        OnCallNavigatorPresenter(navigator, mainDispatcher)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Skipped when restoring state, so recreation does not repeat the navigation.
        if (savedInstanceState == null) {
            setMainTargetScreen(intent?.extras)
            navigator.navigateToCompanyAccountView()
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

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setMainTargetScreen(intent?.extras)
    }

    // The extra holds the ordinal of the MainScreenTab to show.
    private fun setMainTargetScreen(extras: Bundle?) {
        if (extras != null && extras.containsKey(EXTRA_TARGET_SCREEN)) {
            // Value 0 selects the first declared tab, and the int must lie within the enum's
            // ordinal range.
            targetScreen = MainScreenTab.values()[extras.getInt(EXTRA_TARGET_SCREEN)]
        }
    }

    companion object {
        const val EXTRA_TARGET_SCREEN = "com.jalvifen.agent.extra.EXTRA_TARGET_SCREEN"
    }
}
