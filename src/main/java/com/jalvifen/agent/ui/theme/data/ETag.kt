package com.jalvifen.agent.ui.theme.data

/**
 * The entity tag a server gave for an asset; sent back in If-None-Match.
 */
data class ETag(val value: String)
