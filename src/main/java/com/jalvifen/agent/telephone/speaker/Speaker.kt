package com.jalvifen.agent.telephone.speaker

/**
 * Speaker defaults to off, which the idle initial state in JalvifenSpeakerManager relies on.
 */
data class Speaker(val speakerOn: Boolean = false)
