package com.jalvifen.agent.run

import com.jalvifen.agent.AgentActivity
import com.jalvifen.agent.R
import com.jalvifen.agent.mainscreen.MainScreenFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import android.view.View
import android.widget.EditText
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class SignInTest {

    @Before
    fun start() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `sign-in reaches the main screen`() {
        val activity = Robolectric.buildActivity(AgentActivity::class.java).setup().get()
        activity.view<EditText>(R.id.accountText).setText("acme")
        activity.view<View>(R.id.submitButton).performClick()
        waitUntil("the authorization request starts") { org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null }
        AppRun.playBrowser(activity)
        waitUntil("the main screen shows") { activity.supportFragmentManager.fragments.any { it is MainScreenFragment } }
    }
}
