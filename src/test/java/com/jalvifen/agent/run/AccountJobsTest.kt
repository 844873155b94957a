/*
 * Drives the whole app through Robolectric against BackendStandIn and a local MQTT broker, with
 * one test per job. Before each test a fresh backend starts from the seed and the recorded
 * analytics events are cleared; after it, AppRun destroys the started activities and stops the
 * backend. Each test signs in through AppRun, switches screens with the bottom navigation and
 * polls with AppRun.waitUntil, because the app posts results back to the main looper. The checks
 * read the views, SharedPreferences keys, the requests the backend recorded and the analytics
 * events.
 */
package com.jalvifen.agent.run

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import com.jalvifen.agent.AgentActivity
import com.jalvifen.agent.R
import com.jalvifen.agent.country.CountriesListFragment
import com.jalvifen.agent.mainscreen.MainScreenFragment
import com.jalvifen.agent.run.AppRun.view
import com.jalvifen.agent.telephone.dialer.DialerActivity
import com.jalvifen.agent.ui.WhitelabelImageView
import com.jalvifen.standin.BackendStandIn
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext

/** Jobs 3, 5-8: staying signed in, the account tab and presence, flags/heartbeat/analytics, the theme, the country list. */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
class AccountJobsTest {

    /**
     * Set anew in start for each test; AppRun.startBackend stops any backend left from before.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Getters, so each use reads the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val analytics get() = FirebaseAnalytics.getInstance(app)

    @Before
    fun start() {
        backend = AppRun.startBackend()
        // Cleared so that the exact counts checked below, such as size == 1, count only this
        // test's events.
        analytics.events.clear()
    }

    @After
    fun stop() = AppRun.stopBackend()

    /**
     * Filters the backend's received pairs on their first element and returns the second, reading
     * under the backend's monitor because the list belongs to it.
     */
    private fun received(kind: String) = synchronized(backend) { backend.received.filter { it.first == kind }.map { it.second } }

    /**
     * Takes a copy with toList before filtering, so the result does not change while it is being
     * read.
     */
    private fun events(name: String) = analytics.events.toList().filter { it.name == name }

    /**
     * Null until a sign-in has stored a token; job 3 compares successive values to see each
     * refresh.
     */
    private fun accessToken() = app.getSharedPreferences("AUTH_TOKEN_PREFERENCE", Context.MODE_PRIVATE)
        .getString("ACCESS_TOKEN_PREFERENCE_KEY", null)

    /**
     * Launches AgentActivity and runs the full sign-in with the account "acme", returning once the
     * main screen shows.
     */
    private fun signedIn(): AgentActivity = AppRun.launch().also { AppRun.signIn(it) }

    private fun openTab(activity: AgentActivity, tab: Int) {
        // Setting selectedItemId switches the screen through the main looper, so the looper is
        // idled before the caller reads any views.
        activity.view<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab
        ShadowLooper.idleMainLooper()
    }

    /** The account tab's status rows: description to whether it is the selected one. */
    private fun statuses(activity: AgentActivity): Map<String, Boolean> {
        // Measures and lays out the list by hand so its rows exist as children before they are
        // read; a height of up to 2000 leaves room for every row.
        val list = activity.view<RecyclerView>(R.id.statusesList)
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 320, list.measuredHeight)
        // associate keeps insertion order, so the keys follow row order, which job 5 compares
        // against a list.
        return (0 until list.childCount).map { list.getChildAt(it) }.associate {
            it.findViewById<TextView>(R.id.item_agent_status_name)!!.text.toString() to
                (it.findViewById<View>(R.id.item_agent_status_done)!!.visibility == View.VISIBLE)
        }
    }

    /**
     * Null when no row is marked or more than one is, so a wait on it holds only while exactly one
     * status is selected.
     */
    private fun selected(activity: AgentActivity) = statuses(activity).filterValues { it }.keys.singleOrNull()

    /**
     * Uses the rows laid out by an earlier statuses call; first throws if no visible row shows
     * that description.
     */
    private fun clickStatus(activity: AgentActivity, description: String) {
        val list = activity.view<RecyclerView>(R.id.statusesList)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.item_agent_status_name)!!.text == description }.performClick()
    }

    @Test
    fun `job 3 - a 401 refreshes the token and retries, and the scheduled worker refreshes it again`() {
        // Job 3 walks the token life cycle in order: a 401 refresh, the scheduled worker refresh,
        // and revocation leading to a new sign-in.
        val activity = signedIn()
        openTab(activity, R.id.navigationAgentAccount)
        AppRun.waitUntil("the statuses show") { selected(activity) == "Available" }
        val first = accessToken()

        // the token expires; the next call (a status change) is refused with 401, refreshed and retried
        backend.expireAccessTokens()
        // This status change is the first call after expiry; it succeeds only if the refresh and
        // retry happened, and the token must have changed.
        clickStatus(activity, "Away")
        AppRun.waitUntil("the status change goes through") { selected(activity) == "Away" }
        val second = accessToken()
        assertNotEquals(first, second)
        // Exactly one refresh event, which relies on the events cleared in start.
        AppRun.waitUntil("the refresh is logged") { events("refresh_token_success").size == 1 }

        // the agent's refresh period (the seed's 30 minutes) is scheduled with WorkManager
        val workManager = WorkManager.getInstance(app)
        var work: WorkInfo? = null
        // The unique work may not be enqueued yet, so the lookup is polled; singleOrNull also
        // keeps the wait going if more than one entry exists.
        AppRun.waitUntil("the refresh is scheduled") {
            work = workManager.getWorkInfosForUniqueWork("REFRESH_TOKEN_TASK").get(5, TimeUnit.SECONDS).singleOrNull(); work != null
        }
        assertEquals(WorkInfo.State.ENQUEUED, work!!.state)
        // Thirty minutes is 1,800,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(30), work!!.periodicityInfo!!.repeatIntervalMillis)

        // WorkManager's run: the worker class (the request's tag) built by the configuration's factory with the app context
        val configuration = (app as Configuration.Provider).workManagerConfiguration
        // The worker's class name is taken from the request's tags by its suffix, as WorkManager
        // keeps it there.
        val workerClass = work!!.tags.single { it.endsWith("RefreshTokenWorker") }
        // Builds WorkerParameters by reflection through its single constructor: the work id, empty
        // input data, the tags, zeros for the two int arguments, the app's task executor and the
        // configuration's factory. The arguments must match that constructor exactly.
        val parameters = WorkerParameters::class.java.constructors.single().newInstance(work!!.id, Data.EMPTY, work!!.tags,
            WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), EmptyCoroutineContext,
            WorkManagerImpl.getInstance(app).workTaskExecutor, configuration.workerFactory, null, null) as WorkerParameters
        // createWorkerWithDefaultFallback tries the app's own factory first and falls back to
        // creating the class by name, as WorkManager does.
        val worker = configuration.workerFactory.createWorkerWithDefaultFallback(app.applicationContext, workerClass, parameters)!!
        val result = worker.startWork()
        // startWork returns a future, so the wait idles the main looper until it is done.
        AppRun.waitUntil("the worker finishes") { result.isDone }
        assertEquals(ListenableWorker.Result.success(), result.get())
        // The worker must replace the token that the 401 refresh produced.
        assertNotEquals(second, accessToken())
        AppRun.waitUntil("the scheduled refresh is logged") { events("scheduled_refresh_success").size == 1 }

        // the refreshed token is good for the next call
        clickStatus(activity, "Available")
        AppRun.waitUntil("the next status change goes through") { selected(activity) == "Available" }

        // the server ends the session: the refresh is refused, and the agent signs in again from the company account
        backend.revokeTokens("agent-1")
        // Takes every pending for-result start, such as the microphone request, so that the later
        // peek sees only the new authorization request.
        while (shadowOf(activity).nextStartedActivityForResult != null) Unit // the main screen's microphone request
        clickStatus(activity, "Away")
        AppRun.waitUntil("the authorization request starts again") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The main screen is gone and the account field still holds "acme" from the first sign-in.
        assertTrue(activity.supportFragmentManager.fragments.none { it is MainScreenFragment })
        assertEquals("acme", activity.view<EditText>(R.id.accountText).text.toString())
        // The browser step is replayed by hand; without it the pending authorization request is
        // never answered.
        AppRun.playBrowser(activity)
        AppRun.waitUntil("the main screen shows again") { activity.supportFragmentManager.fragments.any { it is MainScreenFragment } }
        openTab(activity, R.id.navigationAgentAccount)
        AppRun.waitUntil("the statuses show again") { selected(activity) == "Available" }
    }

    @Test
    fun `job 5 - the account tab shows the agent and statuses, changes the status, and follows the broker`() {
        val activity = signedIn()
        // the seed's flags switch the conversations tab on
        val menu = activity.view<BottomNavigationView>(R.id.bottomNavigationView).menu
        // Polled because the flags that show the tab are applied some time after sign-in.
        AppRun.waitUntil("the conversations tab shows") { menu.findItem(R.id.navigationConversations).isVisible }

        openTab(activity, R.id.navigationAgentAccount)
        AppRun.waitUntil("the agent shows") { activity.view<TextView>(R.id.agentName).text == "Ada Lovelace" }
        // The initials "AL" come from the name "Ada Lovelace" shown above.
        assertEquals("AL", activity.view<TextView>(R.id.agentInitials).text.toString())
        assertEquals("agent", activity.view<TextView>(R.id.agentRole).text.toString())
        assertTrue(activity.view<TextView>(R.id.versionText).text.contains("5.0.0-2277"))
        // the manual statuses only, the current one selected
        AppRun.waitUntil("the statuses show") { selected(activity) == "Available" }
        // The key order is the row order; only these five statuses appear, with Available
        // selected.
        assertEquals(listOf("Available", "Away", "Lunch", "Busy", "Offline"), statuses(activity).keys.toList())

        clickStatus(activity, "Lunch")
        AppRun.waitUntil("Lunch is selected") { selected(activity) == "Lunch" }

        // a supervisor sets the agent busy: the broker's message reaches the screen
        backend.setPresence("agent-1", "busy")
        // No click happens here, so the change can reach the screen only through the broker
        // subscription.
        AppRun.waitUntil("Busy is selected") { selected(activity) == "Busy" }
    }

    @Test
    fun `job 6 - flags gate the conversations tab, heartbeats reach the server, analytics events reach Firebase`() {
        // Set before sign-in so that the flags the app reads already have the switch off.
        backend.setFeatureFlag("MOB_digital_channels", false)
        val activity = signedIn()
        val menu = activity.view<BottomNavigationView>(R.id.bottomNavigationView).menu
        AppRun.waitUntil("the heartbeat arrives") { received("heartbeat").isNotEmpty() }
        assertEquals(604800, received("heartbeat").first().getInt("duration"))
        // With the flag off the item stays hidden, while job 5 shows that the seed's flags make it
        // visible.
        assertFalse(menu.findItem(R.id.navigationConversations).isVisible)
        AppRun.waitUntil("the heartbeat event is logged") { events("heartbeat_sent").isNotEmpty() }

        openTab(activity, R.id.navigationAgentAccount)
        // The account screen is logged as a view_item event whose item_name is "AgentAccount".
        AppRun.waitUntil("the account screen is tracked") {
            events("view_item").any { it.params?.getString("item_name") == "AgentAccount" }
        }
        // The analytics user id is the agent's id from the backend.
        assertEquals("agent-1", analytics.userId)
    }

    @Test
    fun `job 7 - the company theme is downloaded, its logo cached, and its colours and logo shown`() {
        // a device with free space in its cache
        ShadowStatFs.registerStats(app.cacheDir, 100_000, 100_000, 100_000)
        val theme = JSONObject(File("stubs/server/seed.json").readText()).getJSONObject("theme").getJSONObject("colors")
        val primary600 = Color.parseColor(theme.getJSONObject("primary").getString("600"))
        // The seed's colour must differ from the bundled one, or the logout button check would
        // pass without the theme being applied.
        assertNotEquals(app.getColor(R.color.primary600), primary600)

        val activity = signedIn()
        // Sign-in alone has cached the logo file and written entries to the assets cache
        // preferences.
        assertTrue(File(app.cacheDir, "assets/logo.png").isFile)
        assertTrue(app.getSharedPreferences("ASSETS_CACHE_PREFERENCE", Context.MODE_PRIVATE).all.isNotEmpty())

        openTab(activity, R.id.navigationAgentAccount)
        AppRun.waitUntil("the agent shows") { activity.view<TextView>(R.id.agentName).text == "Ada Lovelace" }
        val logo = activity.view<WhitelabelImageView>(R.id.logoImageView).drawable
        assertTrue("logo is $logo", logo is BitmapDrawable)
        // The cached logo is shown as a bitmap 16 pixels wide.
        assertEquals(16, (logo as BitmapDrawable).bitmap.width)
        // The downloaded primary colour, not R.color.primary600, colours the logout button's text.
        assertEquals(primary600, activity.view<Button>(R.id.logoutButton).currentTextColor)
    }

    @Test
    fun `job 8 - the dialling country is chosen from the list, and a refused microphone is not asked again`() {
        val activity = signedIn()
        // the main screen asks for the microphone; the user refuses for good
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // Answers the request with a denial, as the system would after a permanent refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val permissions = app.getSharedPreferences("PERMISSIONS_PREFERENCE", Context.MODE_PRIVATE)
        // The refusal is kept under USER_DENIED_PERMISSIONS_KEY; the wait allows for it being
        // written asynchronously.
        AppRun.waitUntil("the refusal is kept") { permissions.getBoolean("USER_DENIED_PERMISSIONS_KEY", false) }

        // the dialer from the call history tab, its country button, the list, a search, a pick
        activity.view<View>(R.id.dialButton).performClick()
        // The dial button only starts an intent, so the dialer is built from that intent and
        // registered for teardown.
        val dialer = AppRun.start(DialerActivity::class.java, shadowOf(activity).nextStartedActivity)
        val countryButton = dialer.view<TextView>(R.id.countryButton)
        // "+1" is the country code shown before any choice.
        AppRun.waitUntil("the default country shows") { countryButton.text == "+1" }
        countryButton.performClick()
        AppRun.waitUntil("the country list shows") { dialer.supportFragmentManager.fragments.any { it is CountriesListFragment } }
        val list = dialer.view<RecyclerView>(R.id.countryList)
        // The adapter fills asynchronously, so the wait asks only for more than 100 rows.
        AppRun.waitUntil("the countries show") { (list.adapter?.itemCount ?: 0) > 100 }
        // The SearchView is expanded before the query is set, and setQuery does not submit it.
        dialer.view<SearchView>(R.id.searchView).apply { isIconified = false; setQuery("Portugal", false) }
        // The query "Portugal" leaves exactly one row.
        AppRun.waitUntil("the search narrows the list") { list.adapter!!.itemCount == 1 }
        // The list is laid out by hand so that the single remaining row exists as child 0 to be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 470)
        list.getChildAt(0).performClick()
        AppRun.waitUntil("the dialer shows Portugal") {
            // Both must hold: the country list has closed and the button shows "+351".
            dialer.supportFragmentManager.fragments.none { it is CountriesListFragment } && dialer.view<TextView>(R.id.countryButton).text == "+351"
        }
        // The choice is stored as the code "PT" under SELECTED_COUNTRY_PREFERENCE_KEY.
        assertEquals("PT", app.getSharedPreferences("SELECTED_COUNTRY_PREFERENCE", Context.MODE_PRIVATE).getString("SELECTED_COUNTRY_PREFERENCE_KEY", null))

        // the app opened again: the main screen, and no second question
        val again = AppRun.start(AgentActivity::class.java)
        // The second start reaches the main screen without signing in again, as the stored tokens
        // are kept.
        AppRun.waitUntil("the main screen shows") { again.supportFragmentManager.fragments.any { it is MainScreenFragment } }
        // No permission request on the second start, because the stored refusal stops the app from
        // asking again.
        assertNull(shadowOf(again).lastRequestedPermission)
    }
}
