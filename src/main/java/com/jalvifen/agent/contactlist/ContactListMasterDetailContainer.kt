/*
 * Host contract that lets the master-detail fragment read the device configuration provider from
 * the context it attaches to.
 */
package com.jalvifen.agent.contactlist

import com.jalvifen.agent.device.DeviceConfigurationProvider

interface ContactListMasterDetailContainer {

    val deviceConfigurationProvider: DeviceConfigurationProvider
}
