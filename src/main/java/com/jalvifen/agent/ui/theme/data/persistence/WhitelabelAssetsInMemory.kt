/*
 * Contract for an in-memory asset cache: store decodes a cacheable asset for a later load, and
 * load returns null on a miss.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ThemeResource

interface WhitelabelAssetsInMemory {
    fun load(resource: ThemeResource.ThemeAsset): AssetImage<Any>?
    fun store(asset: ThemeResource.ThemeAsset, cacheableAsset: CacheableAsset)
    fun clearAll()
}
