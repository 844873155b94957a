package com.jalvifen.agent.run

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.jalvifen.agent.AgentActivity
import com.jalvifen.agent.R
import com.jalvifen.agent.mainscreen.MainScreenFragment
import androidx.appcompat.app.AppCompatActivity
import com.jalvifen.standin.BackendStandIn
import net.openid.appauth.AuthorizationManagementActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.Socket

/**
 * Runs the app as a user does, against the stand-ins: the backend stand-in (a new one, with the seed's state, for each
 * run) and an MQTT broker (Debian's mosquitto, started once if none listens). The surefire configuration maps the
 * stand-in's host names to this machine and trusts its certificate.
 */
object AppRun {

    private var backend: BackendStandIn? = null

    /** The activities that a run starts, destroyed when it stops so that none draws into the next test. */
    private val started = mutableListOf<ActivityController<out Activity>>()

    /** The loopback address that the stand-ins serve on (pom.xml's standin.address), where the hosts file points. */
    private val address = System.getProperty("standin.address", "127.0.0.1")

    fun startBackend(): BackendStandIn {
        startBroker()
        backend?.stop()
        return BackendStandIn(File("stubs/server/seed.json"), File("target/standin"), address).start().also { backend = it }
    }

    fun stopBackend() {
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        started.clear()
        ShadowLooper.idleMainLooper()
        backend?.stop()
        backend = null
    }

    /** A browser for AppAuth to find, installed before the app starts: the run plays its part (playBrowser). */
    fun installBrowser(application: Application) {
        val browser = ComponentName("org.example.browser", "org.example.browser.BrowserActivity")
        shadowOf(application.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = browser.packageName
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
                @Suppress("DEPRECATION")
                signatures = arrayOf(Signature("0102"))
            })
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_BROWSABLE)
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("https")
                addDataScheme("http")
            })
        }
    }

    private fun startBroker() {
        if (listening(1883)) return
        val config = File("target/standin/mosquitto.conf")
        config.writeText("listener 1883 $address\nallow_anonymous true\n")
        ProcessBuilder("mosquitto", "-c", config.path).redirectErrorStream(true).redirectOutput(File("target/mosquitto.log")).start()
        waitUntil("the MQTT broker listens") { listening(1883) }
    }

    private fun listening(port: Int) = try {
        Socket(address, port).close(); true
    } catch (e: Exception) {
        false
    }

    /** Runs the main looper until the condition holds: the app's work goes on its own threads and posts back. */
    fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting until $what" }
            Thread.sleep(50)
        }
    }

    /**
     * The browser's part of the sign-in: AppAuth's activity opens the authorize URL, the stand-in answers with the
     * redirect, and AppAuth's answer goes back to the activity that asked.
     */
    fun playBrowser(activity: AppCompatActivity) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val management = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, started.intent).setup()
        val browser = shadowOf(management.get()).nextStartedActivity
        val redirect = backend!!.authorize(browser.data.toString())
        management.newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(management.get(), Uri.parse(redirect)))
            .resume()
        val result = shadowOf(management.get())
        shadowOf(activity).receiveResult(started.intent, result.resultCode, result.resultIntent ?: Intent())
    }

    /** Starts the app at AgentActivity, as the launcher does. */
    fun launch(): AgentActivity = start(AgentActivity::class.java)

    /** Starts an activity as the system does, to be destroyed when the run stops. */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    /** Signs in with the company account as a user does, and waits for the main screen. */
    fun signIn(activity: AgentActivity, account: String = "acme") {
        activity.view<EditText>(R.id.accountText).setText(account)
        activity.view<View>(R.id.submitButton).performClick()
        waitUntil("the authorization request starts") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        playBrowser(activity)
        waitUntil("the main screen shows") { activity.supportFragmentManager.fragments.any { it is MainScreenFragment } }
    }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!
}
