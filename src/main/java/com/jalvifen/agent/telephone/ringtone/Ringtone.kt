/*
 * The alert sound held by the manager, with a flag saying whether it was started.
 */
package com.jalvifen.agent.telephone.ringtone

interface Ringtone {
    val playing: Boolean
}
