/*
 * Declares a no-argument onClick callback that implementers supply to handle a back click.
 */
package com.jalvifen.agent.navigation

interface OnBackClickListener {
    fun onClick()
}
