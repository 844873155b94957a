/*
 * Supplies a string-to-string parameter map for a given audience.
 */
package com.jalvifen.agent.authorization

interface ClientAssertionParameters {

    fun getParameters(audience: String): Map<String, String>
}
