// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), written from this app's calls
// (analytics/JalvifenAnalyticsService). It sends nothing: events, the user id and user properties are kept in memory,
// where a test can read them (events, userId, userProperties).
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.Collections

class FirebaseAnalytics private constructor() {

    class Event(val name: String, val params: Bundle?)

    val events: MutableList<Event> = Collections.synchronizedList(ArrayList())

    @Volatile
    var userId: String? = null
        private set

    val userProperties: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    fun logEvent(name: String, params: Bundle?) {
        events.add(Event(name, params?.let { Bundle(it) }))
    }

    fun setUserId(id: String?) {
        userId = id
    }

    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: synchronized(this) {
            instance ?: FirebaseAnalytics().also { instance = it }
        }
    }
}
