/*
 * Holds the sensor status, and a fresh instance reports UNAVAILABLE.
 */
package com.jalvifen.agent.telephone.proximity

data class ProximitySensor(val status: Status = Status.UNAVAILABLE) {
    enum class Status {
        UNAVAILABLE, ENABLED, DISABLED
    }
}
