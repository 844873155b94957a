package com.jalvifen.agent.authorization

/**
 * Holds one current Authorization; updateAuthorization returns the updated value.
 */
interface AuthorizationPersistence {
    /**
     * Clears the current [Authorization]
     */
    fun clearAuthorization()

    /**
     * Creates an [Authorization] for an account
     */
    fun createAuthorization(account: String): Authorization

    /**
     * Retrieves the current [Authorization]
     */
    fun getAuthorization(): Authorization

    /**
     * Updates a given [Authorization] with a [Token]
     */
    fun updateAuthorization(authorization: Authorization, token: Token): Authorization
}
