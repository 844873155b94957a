/*
 * Wraps a decoded image; the type is covariant, so AssetImage<Bitmap> can be used as an
 * AssetImage<Any>.
 */
package com.jalvifen.agent.ui.theme.data

interface AssetImage<out T> {
    val bitmap: T
}
