/*
 * Contract for turning a view's dialpad off and back on.
 */
package com.jalvifen.agent.cobalt.dialer.phone

interface DialerView {
    fun disableDialPad()
    fun enableDialPad()
}
