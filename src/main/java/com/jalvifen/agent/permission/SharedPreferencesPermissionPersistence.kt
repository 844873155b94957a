package com.jalvifen.agent.permission

import android.content.SharedPreferences

/**
 * Backs the denial flag with one boolean preference under a key the caller supplies.
 */
class SharedPreferencesPermissionPersistence(private val sharedPreferences: SharedPreferences,
                                             private val userDeniedPermissionsKey: String) : PermissionPersistence {

    override var userDeniedPermissions: Boolean
        get() = sharedPreferences.getBoolean(userDeniedPermissionsKey, false)
        set(value) {
            // commit writes synchronously, so the value is stored before the setter returns.
            sharedPreferences.edit().putBoolean(userDeniedPermissionsKey, value).commit()
        }
}
