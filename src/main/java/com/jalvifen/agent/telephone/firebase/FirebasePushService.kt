package com.jalvifen.agent.telephone.firebase

import android.os.ConditionVariable
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.jalvifen.agent.state.ServiceException
import com.jalvifen.agent.telephone.PushService

class FirebasePushService(private val firebase: FirebaseMessaging) : PushService {

    // Blocks the calling thread until the token task completes
    override fun getPushToken(): String {
        val token: Task<String> = firebase.token
        // Each call gets its own lock, created closed before adding the listener, so a task that
        // has already finished still opens the lock.
        val lock = ConditionVariable(false)
        token.addOnCompleteListener { lock.open() }
        // Must not run on the main thread, where Task listeners run by default, or this never
        // returns.
        lock.block()
        // A failed or cancelled task throws ServiceException.
        if (token.isSuccessful) {
            return token.result!!
        }
        throw ServiceException()
    }
}
