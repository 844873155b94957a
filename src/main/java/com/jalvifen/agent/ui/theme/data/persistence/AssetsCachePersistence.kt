/*
 * Stores, looks up and wipes the ETag kept for each cached theme asset; lookup returns null when
 * none is stored.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.ThemeResource

internal interface AssetsCachePersistence {
    fun storeCacheRef(themeAsset: ThemeResource.ThemeAsset, eTag: ETag)
    fun getCacheRef(themeAsset: ThemeResource.ThemeAsset): ETag?
    fun clearAll()
}
