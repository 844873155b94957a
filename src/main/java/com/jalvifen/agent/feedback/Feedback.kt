/*
 * Holds the text of a feedback message, which defaults to empty.
 */
package com.jalvifen.agent.feedback

data class Feedback(val content: String = "")
