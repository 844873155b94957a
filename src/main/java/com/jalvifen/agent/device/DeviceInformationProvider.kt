/*
 * Supplies a description of the device's screen resolution as text.
 */
package com.jalvifen.agent.device

interface DeviceInformationProvider {
  fun screenResolution(): String
}
