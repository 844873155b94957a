/*
 * Checks when the permission manager asks for the microphone: while RECORD_AUDIO is not granted
 * and no denial is stored. A stored denial lives in shared preferences under DENIED, so it carries
 * across the separate manager instances built here.
 */
package com.jalvifen.agent.permission

import android.Manifest
import android.app.Application
import android.content.Context
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidPermissionManagerTest {

    private val application = RuntimeEnvironment.getApplication()
    /**
     * A new instance for each use, which shows the answer comes from preferences and the app's
     * granted permissions rather than from state held in one manager.
     */
    private fun manager() = AndroidPermissionManager(
        application,
        SharedPreferencesPermissionPersistence(application.getSharedPreferences("PERMISSIONS", Context.MODE_PRIVATE), "DENIED")
    )

    @Test
    fun `the microphone is asked for until granted or once denied, and a denial is remembered`() {
        assertTrue(manager().shouldRequestPermissions())

        manager().setUserDeniedPermissions(true)
        assertFalse(manager().shouldRequestPermissions())

        manager().setUserDeniedPermissions(false)
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        assertFalse(manager().shouldRequestPermissions())
    }
}
