package com.jalvifen.agent.run

import android.app.Notification
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.jalvifen.agent.DependencyManager
import com.jalvifen.agent.run.AppRun.waitUntil
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.StateListener
import com.jalvifen.agent.state.StateMachine
import com.jalvifen.agent.telephone.firebase.FirebaseReceiverService
import com.jalvifen.agent.telephone.notification.voice.NotificationForegroundService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// What the call tests share: the device's side of a call (pushes, the call notification) and reading the screen.

/** The state machine's current state, as a new listener is handed it. */
internal fun <T> StateMachine<T>.now(): State<T> {
    var seen: State<T>? = null
    val listener = object : StateListener<T> { override fun onStateUpdate(state: State<T>) { seen = state } }
    registerListener(listener)
    unregisterListener(listener)
    return seen!!
}

/** Starts the app, signs in and waits until the phone is registered for calls. */
internal fun signedInReadyForCalls(): AppCompatActivity {
    val activity = AppRun.launch()
    AppRun.signIn(activity)
    val telephoneManager = (RuntimeEnvironment.getApplication() as DependencyManager).telephoneManager
    waitUntil("the phone is registered for calls") { telephoneManager.now().value!!.readyToRing }
    return activity
}

/** A push as FCM delivers it: the app's messaging service started with the data as string extras. */
internal fun push(vararg data: Pair<String, String>) {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setClass(app, FirebaseReceiverService::class.java)
    data.forEach { (k, v) -> intent.putExtra(k, v) }
    Robolectric.buildService(FirebaseReceiverService::class.java, intent).create().startCommand(0, 1)
}

/** The call notification: the foreground service that the app starts, as the system runs it. */
internal fun callNotification(): Notification {
    var started: Intent? = null
    waitUntil("the call notification's service starts") {
        started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
            ?.takeIf { it.action == NotificationForegroundService.ACTION_START_FOREGROUND_NOTIFICATION_SERVICE }
        started != null
    }
    val service = Robolectric.buildService(NotificationForegroundService::class.java, started).create().startCommand(0, 1).get()
    return shadowOf(service).lastForegroundNotification
}

internal fun View.hasText(text: String): Boolean = (this is TextView && this.text.toString() == text) ||
    (this is ViewGroup && (0 until childCount).any { getChildAt(it).hasText(text) })

internal fun AppCompatActivity.shownText(text: String): Boolean {
    fun find(view: View): Boolean = (view.isShown && view is TextView && view.text.toString() == text) ||
        (view is ViewGroup && (0 until view.childCount).any { find(view.getChildAt(it)) })
    return find(window.decorView)
}
