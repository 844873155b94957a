/*
 * Answers device-shape questions for an Activity: tablet from a boolean resource, and multi-window
 * from the Activity.
 */
package com.jalvifen.agent.device

import android.app.Activity
import android.os.Build
import com.jalvifen.agent.R

class AndroidDeviceConfigurationProvider(val activity: Activity) :
  DeviceConfigurationProvider {
  override fun isTablet(): Boolean {
    return activity.resources.getBoolean(R.bool.isTablet)
  }

  override fun isInMultiWindow(): Boolean {
    // Multi-window mode exists only from API 24 (N), so older devices report false.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      activity.isInMultiWindowMode
    } else {
      false
    }
  }
}
