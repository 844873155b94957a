/*
 * Declares the contract for starting and stopping audio device routing.
 */
package com.jalvifen.agent.telephone.twilio

internal interface AudioSwitchService {
    fun startAudioSwitch()

    fun stopAudioSwitch()
}
