package com.jalvifen.agent.device

/** Provides methods to verify mobile device configuration states. */
interface DeviceConfigurationProvider {
  /** Retrieves if the current mobile app context resources belong to a tablet device. */
  fun isTablet(): Boolean

  /** Retrieves if the current mobile app screen is on multi-window mode, (ie. split screen). */
  fun isInMultiWindow(): Boolean
}
