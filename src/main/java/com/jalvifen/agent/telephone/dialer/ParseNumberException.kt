package com.jalvifen.agent.telephone.dialer

/**
 * Thrown by ParseNumberService when a typed number cannot be parsed; errorType says why.
 */
class ParseNumberException(
    val errorType: ErrorType,
    message: String?
) : Exception(message) {

    enum class ErrorType {
        INVALID_COUNTRY_CODE,
        NOT_A_NUMBER,
        TOO_SHORT_AFTER_IDD,
        TOO_SHORT_NSN,
        TOO_LONG
    }
}
