/*
 * Contract for asking whether the app is currently in the background.
 */
package com.jalvifen.agent.telephone.notification.sms

interface AppStatusProvider {

    fun isOnBackground(): Boolean
}
