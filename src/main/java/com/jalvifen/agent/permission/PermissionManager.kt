/*
 * Contract for recording a denial and deciding whether to prompt.
 */
package com.jalvifen.agent.permission

interface PermissionManager {
    fun setUserDeniedPermissions(userDeniedPermissions: Boolean)
    fun shouldRequestPermissions(): Boolean
}
