// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging), written from this app's
// calls (telephone/firebase). The push token is made once per install and kept in SharedPreferences; no push server
// is involved. Pushes reach the app through FirebaseMessagingService (see there).
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.security.SecureRandom

class FirebaseMessaging private constructor(private val context: Context) {

    /** The install's token, "<22-char install id>:<140-char key>" in URL-safe characters, like an FCM token. */
    val token: Task<String>
        get() = Task.of {
            synchronized(this) {
                val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                preferences.getString(KEY_TOKEN, null) ?: (randomChars(22) + ":" + randomChars(140)).also {
                    preferences.edit().putString(KEY_TOKEN, it).apply()
                }
            }
        }

    private fun randomChars(count: Int): String {
        val random = SecureRandom()
        return (1..count).map { CHARS[random.nextInt(CHARS.length)] }.joinToString("")
    }

    companion object {
        private const val PREFERENCES = "com.google.firebase.messaging.standin"
        private const val KEY_TOKEN = "token"
        private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

        @Volatile
        private var instance: FirebaseMessaging? = null

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance ?: synchronized(this) {
            instance ?: FirebaseMessaging(FirebaseApp.getInstance().applicationContext).also { instance = it }
        }
    }
}
