/*
 * Drives the proximity sensor through an Android proximity-screen-off wake lock, which blanks the
 * screen while something is near the sensor.
 */
package com.jalvifen.agent.telephone.proximity

import android.os.PowerManager

internal class PowerManagerProximityService(private val powerManager: PowerManager) : ProximityService {
    /**
     * The lock exists only when the device supports that level. Otherwise both the on and off
     * methods do nothing.
     */
    private val proximityWakeLock: PowerManager.WakeLock? = if (isProximitySensorAvailable()) {
        powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, PowerManagerProximityService::class.java.simpleName)
    } else {
        null
    }

    override fun isProximitySensorAvailable(): Boolean {
        return powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)
    }

    override fun turnOnProximitySensor() {
        if (proximityWakeLock?.isHeld == false) {
            proximityWakeLock.acquire()
        }
    }

    override fun turnOffProximitySensor() {
        if (proximityWakeLock?.isHeld == true) {
            // With this flag, the screen stays off until the object moves away from the sensor.
            proximityWakeLock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
        }
    }
}
