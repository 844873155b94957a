/*
 * Contract for an on-disk asset cache: look up an asset's ETag, load or persist its image, check
 * free space before persisting, and wipe everything; persist may throw IOException.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.ThemeResource
import java.io.IOException

interface WhitelabelAssetsPersistence {

    fun getCacheRef(resource: ThemeResource.ThemeAsset): ETag?
    fun load(resource: ThemeResource.ThemeAsset): AssetImage<Any>?
    @Throws(IOException::class)
    fun persist(asset: ThemeResource.ThemeAsset, cacheableAsset: CacheableAsset)
    fun hasEnoughSpaceInCache(cacheableAsset: CacheableAsset): Boolean
    fun clearAll()
}
