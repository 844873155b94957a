/*
 * Keeps decoded theme asset bitmaps in an LruCache keyed by asset, decoding the raw bytes on store
 * and handing them back on load.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import android.graphics.BitmapFactory
import android.util.LruCache
import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.BitmapAssetImage
import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ThemeResource

internal class JalvifenWhitelabelAssetsInMemory(cacheSize: Int = 7 * 1024 * 1024)
    : WhitelabelAssetsInMemory {

    private val assets = LruCache<ThemeResource.ThemeAsset, BitmapAssetImage>(cacheSize)

    /**
     * Returns null when the asset was never stored or has been evicted.
     */
    override fun load(resource: ThemeResource.ThemeAsset): AssetImage<Any>? =
        assets[resource] as? AssetImage<Any>

    override fun store(asset: ThemeResource.ThemeAsset, cacheableAsset: CacheableAsset) {
        // rawAsset must be set; a null value throws here, before anything is cached.
        val rawAsset = cacheableAsset.rawAsset!!
        val bitmap = BitmapFactory.decodeByteArray(rawAsset, 0, rawAsset.size)
        assets.put(asset, BitmapAssetImage(bitmap))
    }

    override fun clearAll() {
        assets.evictAll()
    }
}
