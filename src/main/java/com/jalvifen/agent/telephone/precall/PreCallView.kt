/*
 * Screen contract for ringing and dialing modes and for showing or hiding ring controls.
 */
package com.jalvifen.agent.telephone.precall

interface PreCallView {

    fun showRingingMode()

    fun showDialingMode()

    fun showRingControls()

    fun hideRingControls()
}
