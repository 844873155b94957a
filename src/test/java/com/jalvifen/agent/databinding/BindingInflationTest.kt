/*
 * Finds every generated binding class in the compiled output and inflates each one under the app
 * theme. Every failure is collected before asserting, so one run names all broken layouts.
 */
package com.jalvifen.agent.databinding

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.viewbinding.ViewBinding
import com.jalvifen.agent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Inflates every layout through its binding class, so that a layout that lacks a bound view, or holds one of another
 * class, fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingInflationTest {

    // surefire runs in the project's folder
    private fun bindingClasses(): List<Class<*>> =
            File("target/classes/com/jalvifen/agent/databinding").list()!!.filter { it.endsWith("Binding.class") }.sorted()
                    .map { Class.forName("com.jalvifen.agent.databinding." + it.removeSuffix(".class")) }

    @Test
    fun `every binding inflates its layout`() {
        // The app theme supplies the attributes that layouts resolve while inflating.
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        val failures = mutableListOf<String>()
        val classes = bindingClasses()
        classes.forEach { type ->
            try {
                // Uses the one-argument inflate where a binding has one. Otherwise it uses the
                // two-argument form with a FrameLayout parent.
                val binding = type.methods.firstOrNull { it.name == "inflate" && it.parameterTypes.size == 1 }
                        ?.invoke(null, inflater)
                        ?: type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                                .invoke(null, inflater, FrameLayout(inflater.context))
                assertTrue((binding as ViewBinding).root != null)
            } catch (e: InvocationTargetException) {
                // The reflective call wraps whatever inflate threw, and its target is the real
                // cause. Any other exception ends the test at once.
                failures.add("${type.simpleName}: ${e.targetException}")
            }
        }
        // Guards against a listing that found few or no classes and would otherwise pass
        // trivially.
        assertTrue(classes.size > 100)
        // Comparing against an empty string prints every collected failure in the message.
        assertEquals("", failures.joinToString("\n"))
    }
}
