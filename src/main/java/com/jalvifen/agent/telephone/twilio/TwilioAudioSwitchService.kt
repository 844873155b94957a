/*
 * Drives the AudioSwitch library: starting begins listening while ignoring device changes and then
 * activates routing, and stopping undoes both steps in reverse order.
 */
package com.jalvifen.agent.telephone.twilio

import com.twilio.audioswitch.AudioSwitch

internal class TwilioAudioSwitchService(val audioSwitch: AudioSwitch) : AudioSwitchService {
    override fun startAudioSwitch() {
        // Device changes are ignored
        audioSwitch.start { _, _ -> }
        audioSwitch.activate()
    }

    override fun stopAudioSwitch() {
        audioSwitch.deactivate()
        audioSwitch.stop()
    }
}
