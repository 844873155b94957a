/*
 * Supplies the base URL that other components build their request paths on.
 */
package com.jalvifen.agent.regionalconfiguration

interface BaseURLProvider {
    fun getBaseUrl(): String
}
