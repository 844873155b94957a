/*
 * Declares a single method that returns a voice token as a String.
 */
package com.jalvifen.agent.telephone

interface VoiceTokenService {
    fun getVoiceToken(): String
}
