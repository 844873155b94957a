/*
 * Fetches every dark and light theme asset of a whitelabel configuration through the dispatcher
 * and stores each download. Assets go to persistent storage when it has room, and to an in-memory
 * store otherwise. The shared state moves to loading, then to loaded with the configuration once
 * all assets are processed, or to error if the work fails. ETags saved with persisted assets are
 * sent on each fetch so unchanged assets are not stored again. loadAsset later reads an asset back
 * from whichever store holds it.
 */
package com.jalvifen.agent.ui.theme

import com.jalvifen.agent.state.Dispatcher
import com.jalvifen.agent.state.ErrorFactory
import com.jalvifen.agent.state.State
import com.jalvifen.agent.state.State.Name.IDLE
import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.ThemeResource.ThemeAsset
import com.jalvifen.agent.ui.theme.data.WhitelabelAssetsConfiguration
import com.jalvifen.agent.ui.theme.data.WhitelabelConfiguration
import com.jalvifen.agent.ui.theme.data.persistence.WhitelabelAssetsInMemory
import com.jalvifen.agent.ui.theme.data.persistence.WhitelabelAssetsPersistence
import com.jalvifen.woodstock.Logger.LogLevel.ERROR
import com.jalvifen.woodstock.Logger.LogLevel.TRACE
import com.jalvifen.woodstock.Woodstock

/**
 * The state starts as IDLE unless a caller passes in another State.
 */
class JalvifenThemeAssetManager(
    private val whitelabelThemeService: WhitelabelThemeService,
    private val assetsInMemory: WhitelabelAssetsInMemory,
    private val assetsPersistence: WhitelabelAssetsPersistence,
    private val dispatcher: Dispatcher,
    errorFactory: ErrorFactory,
    currentState: State<WhitelabelAssetsConfiguration> = State(IDLE)
) : ThemeAssetManager(errorFactory, currentState) {

	/**
	 * Download the whitelabel's image asset providing ETag cache control.
     * Store in the application cache if needed
	 */
	override fun load(whitelabelConfiguration: WhitelabelConfiguration) {
		// The first block is the work, and the second block receives the failure it raised.
		dispatcher.dispatch({
            moveToLoading()

            for (asset in whitelabelConfiguration.themes.dark.assets + whitelabelConfiguration.themes.light.assets) {
                val assetUrl = getAssetRemoteUrl(whitelabelConfiguration, asset)
                // Only persisted assets have an ETag here, so assets kept in memory are requested
                // with null each time.
                val eTag = getCacheRef(asset)
                val cacheableAsset = whitelabelThemeService.loadAsset(assetUrl, eTag)

                // A null raw asset is logged as already cached, and nothing is stored for it.
                if (cacheableAsset.rawAsset == null) {
                    Woodstock.log(TAG, TRACE, "Asset -> $assetUrl already cached - ETag -> ${cacheableAsset.eTag.value}")
                } else {
                    Woodstock.log(TAG, TRACE, "Asset -> $assetUrl downloaded with size of -> ${cacheableAsset.rawAsset?.size} - ETag -> ${cacheableAsset.eTag.value}")
                    storeAsset(asset, cacheableAsset)
                }
            }

            // This is reached only if every asset in the loop completes. Assets stored before a
            // failure stay stored.
            moveToLoaded(WhitelabelAssetsConfiguration(whitelabelConfiguration))
        },
        {
            moveToError(it)
            Woodstock.log(TAG, TRACE, "Failed to load whitelabel")
            Woodstock.log(TAG, ERROR, it)
        })

	}

    /**
     * The two strings are joined with no separator added, so base "assets/" and url "logo.png"
     * give "assets/logo.png".
     */
    private fun getAssetRemoteUrl(whitelabelConfiguration: WhitelabelConfiguration, asset: ThemeAsset) =
        "${whitelabelConfiguration.assetsBaseUrl}${asset.url}"

    /**
     * Load the asset from the persistence layer when it is cached there, otherwise from the in memory cache
     */
	override fun loadAsset(resource: ThemeAsset):AssetImage<Any>? {
        // A persisted ETag for the resource decides the source, so an asset with no cache
        // reference is read from memory.
        return if(assetsPersistence.getCacheRef(resource) != null){
            assetsPersistence.load(resource)
        } else{
            assetsInMemory.load(resource)
        }
	}

    private fun getCacheRef(resource: ThemeAsset): ETag? {
        return assetsPersistence.getCacheRef(resource)
    }

    /**
     * Persisting returns early only on success. Too little space, or any exception from
     * persistence, falls through to the in-memory store.
     */
    private fun storeAsset(asset: ThemeAsset, cacheableAsset: CacheableAsset) {
        try {
            if(assetsPersistence.hasEnoughSpaceInCache(cacheableAsset)) {
                assetsPersistence.persist(asset,  cacheableAsset)
                return
            }
        } catch (exception: Exception) {
            Woodstock.log(TAG, TRACE, "Failed to store in cache whitelabel asset")
            Woodstock.log(TAG, ERROR, exception)
        }

        assetsInMemory.store(asset, cacheableAsset)
    }

    companion object {

		const val TAG = "ThemeAssetManager"

	}

}
