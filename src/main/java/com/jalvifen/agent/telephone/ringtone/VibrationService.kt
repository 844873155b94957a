/*
 * Starts and stops the vibration used as the alert in vibrate mode.
 */
package com.jalvifen.agent.telephone.ringtone

interface VibrationService {
    fun startVibration()
    fun stopVibration()
}
