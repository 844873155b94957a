/*
 * Lets a back control take an OnBackClickListener, or null.
 */
package com.jalvifen.agent.navigation

interface BackButton {
    fun setOnClickListener(listener: OnBackClickListener?)
}
