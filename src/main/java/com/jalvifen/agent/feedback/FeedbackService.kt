/*
 * Contract for sending one feedback text. Implementations decide how it is delivered.
 */
package com.jalvifen.agent.feedback

interface FeedbackService {

    fun send(content: String)
}
