/*
 * Checks the cold start: with the backend up, the launched activity must show the company-account
 * fragment and nothing else. The decor view is then drawn into a bitmap, and NATIVE graphics mode
 * makes that draw produce real pixels for the PNG.
 */
package com.jalvifen.agent.run

import android.graphics.Bitmap
import android.graphics.Canvas
import com.jalvifen.agent.authorization.CompanyAccountFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its host here: the stand-ins up, AgentApplication created, AgentActivity launched, and a
 * screenshot of what it shows saved as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = RunApplication::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Before
    fun start() {
        AppRun.startBackend()
    }

    @After
    fun stop() = AppRun.stopBackend()

    @Test
    fun `the app starts on the company-account screen`() {
        val activity = AppRun.launch()
        // single() also fails if more than one fragment is attached.
        assertTrue(activity.supportFragmentManager.fragments.single() is CompanyAccountFragment)

        val screen = activity.window.decorView
        // The bitmap takes the decor view's size; a width or height of zero would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // mkdirs creates the folder on the first run, and the path is relative to the test's
        // working directory.
        val file = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        // use closes the stream even if compress throws, and PNG is lossless, so the quality of
        // 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
