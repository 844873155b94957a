/*
 * Stores whether the user turned down the permission prompt.
 */
package com.jalvifen.agent.permission

interface PermissionPersistence {
    var userDeniedPermissions: Boolean
}
