/*
 * Wraps a white-label configuration in a distinct type of its own.
 */
package com.jalvifen.agent.ui.theme.data

data class WhitelabelAssetsConfiguration(val whitelabelConfiguration: WhitelabelConfiguration)
