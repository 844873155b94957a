/*
 * Keeps downloaded theme assets as files in an assets folder under the app cache directory, and
 * tracks each file's ETag through AssetsCachePersistence. persist writes the raw bytes and then
 * records the ETag, load decodes the file back into a bitmap, and clearAll removes both files and
 * ETags. hasEnoughSpaceInCache is a separate check that callers can run before persist.
 */
package com.jalvifen.agent.ui.theme.data.persistence

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.StatFs
import com.jalvifen.agent.ui.theme.data.AssetImage
import com.jalvifen.agent.ui.theme.data.BitmapAssetImage
import com.jalvifen.agent.ui.theme.data.CacheableAsset
import com.jalvifen.agent.ui.theme.data.ETag
import com.jalvifen.agent.ui.theme.data.ThemeResource
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class JalvifenWhitelabelAssetsPersistence(
    private val context: Context,
    private val assetsCachePersistence: AssetsCachePersistence,
    private val cacheBufferSizeInBytes: Int = 10 * 1024 * 1024
    ) : WhitelabelAssetsPersistence {
    override fun getCacheRef(resource: ThemeResource.ThemeAsset): ETag? =
        assetsCachePersistence.getCacheRef(resource)

    override fun load(resource: ThemeResource.ThemeAsset): AssetImage<Any>? {
        val assetFileName = getAssetFileName(resource)
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = bitmapConfig
        }
        // decodeFile yields null when the file is missing or cannot be decoded, so load returns
        // null in that case.
        val bitmap = BitmapFactory.decodeFile(assetFileName, options)

        return bitmap?.let(::BitmapAssetImage)
    }

    @Throws(IOException::class)
    override fun persist(asset: ThemeResource.ThemeAsset, cacheableAsset: CacheableAsset) {
        File(cacheDir()).also { folder ->
            if (!folder.exists()) {
                folder.mkdir()
            }
        }

        FileOutputStream(getAssetFileName(asset)).use { stream ->
            stream.write(cacheableAsset.rawAsset!!)
            stream.flush()
        }

        // Reached only after the write succeeded; an IOException above leaves no ETag stored for
        // this asset.
        assetsCachePersistence.storeCacheRef(asset, cacheableAsset.eTag)
    }

    override fun hasEnoughSpaceInCache(cacheableAsset: CacheableAsset): Boolean {
        val statFs = StatFs(rootCacheDir())
        // Example: 50 MB free minus the 10 MB default buffer leaves 40 MB, which is enough for a 2
        // MB raw asset counted as 8 MB.
        val availableBytes = statFs.availableBlocksLong * statFs.blockSizeLong
        // Keeps a free-space buffer and compares against the raw size scaled by bytes per pixel
        return availableBytes - cacheBufferSizeInBytes >=
                (BITMAP_PIXEL_SIZE_IN_BYTES * cacheableAsset.rawAsset!!.size)
    }

    override fun clearAll() {
        File(cacheDir()).deleteRecursively()
        assetsCachePersistence.clearAll()
    }

    private fun getAssetFileName(asset: ThemeResource.ThemeAsset): String {
        // Slashes in the URL become underscores, so img/logo.png is stored as assets/img_logo.png
        // under the cache directory.
        return cacheDir() + "/" + asset.url.replace('/', '_')
    }

    private fun rootCacheDir(): String = context.cacheDir.absolutePath

    private fun cacheDir(): String = "${rootCacheDir()}/assets"

    companion object {

        private val bitmapConfig = Bitmap.Config.ARGB_8888
        private const val BITMAP_PIXEL_SIZE_IN_BYTES = 4
    }
}
