/*
 * Drives sign-in through the real activity under Robolectric and checks two things after each
 * step: the screen the app reaches and the session the backend records for the agent. The backend
 * is started before each test and stopped after it. Each test launches the activity through
 * AppRun, acts on views by id, and waits for the expected state before it acts again.
 */
package com.jalvifen.agent.run

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalvifen.agent.R
import com.jalvifen.agent.authorization.CompanyAccountFragment
import com.jalvifen.agent.authorization.whitelist.WhitelistFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.standin.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class SignInTest {

    /**
     * Set in start before each test, and then asked whether an agent id holds a session.
     */
    private lateinit var backend: BackendStandIn

    @Before
    fun start() {
        backend = AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `signing in reaches the main screen, and signing out ends the session and returns to the company account`() {
        val activity = AppRun.launch()
        AppRun.signIn(activity)
        // The session must exist on the backend itself, not only on the screen.
        assertTrue(backend.signedIn("agent-1"))

        activity.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigationAgentAccount
        // The ?. is needed because the account tab's view may not exist yet, and the button only
        // counts once it is enabled.
        waitUntil("the account tab shows") { activity.findViewById<View>(R.id.logoutButton)?.isEnabled == true }
        activity.view<View>(R.id.logoutButton).performClick()

        // Signing out must swap the fragment back and also end the backend session that the next
        // line checks.
        waitUntil("the company-account screen shows") { activity.supportFragmentManager.fragments.any { it is CompanyAccountFragment } }
        assertFalse(backend.signedIn("agent-1"))
    }

    @Test
    fun `an agent who is not whitelisted ends on the whitelist screen`() {
        val activity = AppRun.launch()
        activity.view<EditText>(R.id.accountText).setText("acme-eu")
        activity.view<View>(R.id.submitButton).performClick()
        // The browser step is played only after the app has started an activity for a result.
        waitUntil("the authorization request starts") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        AppRun.playBrowser(activity)

        waitUntil("the whitelist screen shows") { activity.supportFragmentManager.fragments.any { it is WhitelistFragment } }
        // The title is compared with the string resource, so the check does not depend on the
        // wording.
        assertEquals(activity.getString(R.string.fragment_whitelist_title), activity.view<TextView>(R.id.noPermissionText).text.toString())
    }

    @Test
    fun `an empty field cannot be sent, a refused account is told, an invalid one is marked, and a good one signs in`() {
        val activity = AppRun.launch()
        // Checked before any text is set, so this covers the empty field.
        assertFalse(activity.view<View>(R.id.submitButton).isEnabled)

        activity.view<EditText>(R.id.accountText).setText("hooli")
        activity.view<View>(R.id.submitButton).performClick()
        // The refusal is read from the toast's own toastText view, so a toast without that view
        // counts as not shown yet.
        waitUntil("the refusal is told") {
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastText)?.text == activity.getString(R.string.fragment_authorization_error_message)
        }
        // After a refusal the field stays editable, no authorization activity starts, and the
        // company-account fragment is the only fragment.
        assertTrue(activity.view<EditText>(R.id.accountText).isEnabled)
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
        assertTrue(activity.supportFragmentManager.fragments.single() is CompanyAccountFragment)

        activity.view<EditText>(R.id.accountText).setText("globex corp")
        activity.view<View>(R.id.submitButton).performClick()
        waitUntil("the account is marked invalid") {
            // An invalid account differs from a refused one: the error shows inline and the field
            // is enabled again.
            activity.view<View>(R.id.errorText).visibility == View.VISIBLE && activity.view<EditText>(R.id.accountText).isEnabled
        }
        // After both failures, signing in must still work from this same screen.
        AppRun.signIn(activity)
    }
}
