package com.jalvifen.agent.account.http

/**
 * An error that the backend answers with: {"code": ..., "message": ...}.
 */
data class JalvifenError(val code: String, val message: String)
