/*
 * Stores each asset's ETag in SharedPreferences, using the asset URL as the key.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import android.content.SharedPreferences
import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.ThemeResource

internal class SharedPreferencesAssetsCachePersistence(
    private val sharedPreferences: SharedPreferences
) : AssetsCachePersistence {

    override fun storeCacheRef(themeAsset: ThemeResource.ThemeAsset, eTag: ETag) {
        // commit writes synchronously, so the ETag is on disk when the call returns.
        sharedPreferences.edit()
            .putString(themeAsset.url, eTag.value)
            .commit()
    }

    override fun getCacheRef(themeAsset: ThemeResource.ThemeAsset): ETag? =
        sharedPreferences.getString(themeAsset.url, null)?.let(::ETag)

    override fun clearAll() {
        // Removes every entry in this preferences file, not only the ETag keys.
        sharedPreferences.edit().clear().commit()
    }
}
