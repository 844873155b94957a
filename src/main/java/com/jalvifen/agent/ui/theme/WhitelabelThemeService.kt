/*
 * Fetches the whitelabel configuration and downloads single assets by URL, passing an optional
 * ETag and receiving a CacheableAsset.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration

interface WhitelabelThemeService {

    fun getWhitelabelConfiguration(): WhitelabelConfiguration

    fun loadAsset(assetUrl: String, assetETag: ETag?): CacheableAsset
}
