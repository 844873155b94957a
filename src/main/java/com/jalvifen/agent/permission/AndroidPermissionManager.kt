/*
 * Decides whether to prompt for microphone access, combining the stored "user denied" flag with
 * the live RECORD_AUDIO grant. Once the flag is set, no prompt is asked for even while the
 * permission is still missing.
 */
package com.jalvifen.agent.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class AndroidPermissionManager(private val context: Context,
                               private val permissionPersistence: PermissionPersistence) : PermissionManager {

    override fun shouldRequestPermissions(): Boolean {
        // True only if the flag is false and the permission is not granted, so a granted
        // permission never triggers a prompt.
        return !permissionPersistence.userDeniedPermissions &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
    }

    override fun setUserDeniedPermissions(userDeniedPermissions: Boolean) {
        permissionPersistence.userDeniedPermissions = userDeniedPermissions
    }
}
