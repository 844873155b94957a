/*
 * Receives input from a CobaltDialerView, for both taps and long presses.
 */
package com.jalvifen.agent.cobalt.dialer

interface CobaltDialerViewListener {
    fun onInput(dialerView: CobaltDialerView, input: String)
    fun onInputLongPressed(dialerView: CobaltDialerView, input: String)
}
