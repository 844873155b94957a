package com.jalvifen.agent.device

import android.content.Context

/**
 * Reads the screen size in pixels from the display metrics, as "{width}x{height}".
 */
class AndroidDeviceInformationProvider(private val context: Context) : DeviceInformationProvider {

  override fun screenResolution(): String {
    val displayMetrics = context.resources.displayMetrics
    return "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}"
  }
}
