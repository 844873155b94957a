/*
 * Kotlin View extensions that show or hide the soft keyboard and toggle visibility. There are also
 * top-level wrappers that Java code can call by distinct names.
 */
package com.jalvifen.agent.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

fun View.showSoftInput(){
    // The !! throws if no InputMethodManager service is returned for this context.
    ContextCompat.getSystemService(context, InputMethodManager::class.java)!!.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.showForcedKeyboard(){
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // This toggles rather than shows, so the outcome depends on whether the keyboard is already
    // visible.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun View.hideSoftInput(){
    val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token ties the hide request to this view's window, and flags 0 requests no
    // special hide behaviour.
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.visible() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

/**
 * The extension compiles to a static showSoftInput(View), which has the same JVM signature as this
 * function, so a distinct JvmName avoids the clash.
 */
@JvmName("showSoftInputOf")
fun showSoftInput(view: View) = view.showSoftInput()

@JvmName("hideSoftInputOf")
fun hideSoftInput(view: View) = view.hideSoftInput()
