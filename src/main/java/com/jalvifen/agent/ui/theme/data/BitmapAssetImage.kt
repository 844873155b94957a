/*
 * Uses an Android Bitmap as the concrete image held by an asset image.
 */
package com.jalvifen.agent.ui.theme.data

import android.graphics.Bitmap

data class BitmapAssetImage(override val bitmap: Bitmap) : AssetImage<Bitmap>
