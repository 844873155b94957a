/*
 * Hardware boundary for checking sensor support and switching the sensor on or off.
 */
package com.jalvifen.agent.telephone.proximity

internal interface ProximityService {

    fun isProximitySensorAvailable(): Boolean

    fun turnOnProximitySensor()

    fun turnOffProximitySensor()
}
