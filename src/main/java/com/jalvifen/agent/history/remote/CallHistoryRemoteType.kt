package com.jalvifen.agent.history.remote

/**
 * Kinds of remote call history entries, split by direction and outcome.
 */
enum class CallHistoryRemoteType {
    /**
     * Inbound
     */
    INBOUND,
    /**
     *
     * Missed Inbound
     */
    MISSED_INBOUND,
    /**
     * Voicemail
     */
    VOICEMAIL,
    /**
     * Abandoned
     */
    ABANDONED,
    /**
     * Outbound
     */
    OUTBOUND,
    /**
     * Unanswered Outbound
     */
    UNANSWERED_OUTBOUND
}
