/*
 * Declares what a voice backend must offer: registration with push and voice tokens, placing and
 * controlling calls, and adding or removing ProviderCallListener callbacks.
 */
package com.jalvifen.agent.telephone

/**
 * Abstraction for a voice service.
 */
interface VoiceService {
    fun register(pushToken: String, voiceToken: String)
    fun unregister(pushToken: String, voiceToken: String)
    fun call(agentId: String, voiceToken: String, phoneNumber: String)
    fun sendDigit(digit: String)
    fun accept()
    fun reject()
    fun hangUp()
    fun unmute()
    fun mute()
    fun callToAgent(agentId: String, voiceToken: String, contactAgentId: String)

    fun registerListener(listener: ProviderCallListener)
    fun unregisterListener(listener: ProviderCallListener)
}
