/*
 * Pairs a brand icon drawable resource with the integration's external link.
 */
package com.jalvifen.agent.contact

data class ContactIntegrationViewModel(
    val iconResId: Int,
    val url: String
)
