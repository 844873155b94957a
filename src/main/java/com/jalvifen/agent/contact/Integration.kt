/*
 * Holds a raw integration name and its external URL, which the list view model maps to icons.
 */
package com.jalvifen.agent.contact

data class Integration(
    val integrationName: String,
    val externalUrl: String
)
