/*
 * Keys a resource by its type and id; the same type and id give equal keys.
 */
package com.jalvifen.agent.ui.theme.data

data class CustomizableResourceKey(
        val type: CustomizableResourceType,
        val id: String
)
